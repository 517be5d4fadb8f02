/*
 * Builds an object from a flat JSON object. It creates the instance, then for each key calls the
 * public one-argument setter named "set" plus the key with its first letter capitalised,
 * converting the JSON text to the setter's String, int or long type. Keys with no matching setter
 * are skipped. Most failures give null.
 */
package com.elvoria.common.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassUtil {
    public static <T> T getObjectFromJSONString(String json, Class<T> clazz) {
        try {
            JSONObject data = new JSONObject(json);
            // Needs an accessible no-argument constructor; otherwise InstantiationException or
            // IllegalAccessException is caught and the method returns null.
            T t = clazz.newInstance();
            //获取clazz 里所有的public方法
            Map<String, Method> methodsByName = new HashMap<>();
            Method[] methods = clazz.getMethods();
            for (Method method : methods) {
                // Overloads share a name, so only the last one that getMethods returns is kept,
                // and that order is not specified.
                methodsByName.put(method.getName(), method);
            }
            Iterator<String> dataIterator = data.keys();
            while (dataIterator.hasNext()) {
                String jsonKey = dataIterator.next();
                // Every value is read as text; for example, 42 becomes "42". Keys whose text is
                // empty are skipped.
                String strValue = data.optString(jsonKey);
                if (strValue.isEmpty()) {
                    continue;
                }
                // Example: "userId" becomes "setUserId". An empty key makes substring throw an
                // exception that no catch clause here handles.
                jsonKey = jsonKey.substring(0, 1).toUpperCase() + jsonKey.substring(1);
                String setMethodName = "set" + jsonKey;
                Method setMethod = methodsByName.get(setMethodName);
                if (setMethod == null) {
                    continue;
                }
                try {
                    invokeSetMethod(t, setMethod, strValue);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return t;
        } catch (InstantiationException | IllegalAccessException | SecurityException | IllegalArgumentException | InvocationTargetException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void invokeSetMethod(Object t, Method setMethod, Object data) throws
            IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Class<?>[] argTypes = setMethod.getParameterTypes();
        if (argTypes != null && argTypes.length == 1) {
            Class<?> argType = argTypes[0];
            // data is always a String here, so String setters take this branch. Setters of any
            // type other than String, int and long are silently left uncalled.
            if (data.getClass() == argType) {
                setMethod.invoke(t, data);
            } else if (argType == String.class) {
                setMethod.invoke(t, String.valueOf(data));
            } else if (argType == Integer.class || argType == int.class) {
                // "3000000000" is outside the int range and throws NumberFormatException, which is
                // handled by the catch in getObjectFromJSONString.
                Integer integerData = Integer.valueOf(String.valueOf(data));
                setMethod.invoke(t, integerData);
            } else if (argType == Long.class || argType == long.class) {
                Long longData = Long.valueOf(String.valueOf(data));
                setMethod.invoke(t, longData);
            }
        }
    }

}
