/*
 * Calls public static methods by class name and method name through reflection. invoke derives the
 * lookup types from its arguments' runtime classes via getClass and returns the method's result.
 * invokeInitMethod looks up a method that takes exactly one Activity. Both log the four checked
 * reflection exceptions and return null or false instead of throwing.
 */
package com.elvoria.common.utils;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;

public class ReflectUtil {
    private static final String LOGGER_TAG = ReflectUtil.class.getName();

    /**
     * Returns null when the class or method is not found, when methodName is null or empty, or
     * when the target returns void; a null element in params fails in getClass with a
     * NullPointerException.
     */
    public static Object invoke(String className,String methodName,Object... params) {

        Class<?> clazz = null;
        // With no arguments, the empty array selects a method with no parameters.
        Class[] paramsTypes = new Class[]{};
        Object result = null;

        try {
            clazz = Class.forName(className);
            if (params.length > 0) {
                paramsTypes = new Class[params.length];
                for (int i = 0; i < params.length; i++) {
                    paramsTypes[i] = getClass(params[i]);
                }
            }

            if (methodName != null && methodName.length() > 0) {
                // Passing null as the receiver means the target method must be static.
                result = clazz.getMethod(methodName,paramsTypes).invoke(null,params);
            }

        } catch (NoSuchMethodException e) {
            CommonLogUtil.e(LOGGER_TAG,"Class ["+className+"] has no method ["+methodName+"]");
        } catch (ClassNotFoundException e) {
            CommonLogUtil.e(LOGGER_TAG,"Has no class ["+className+"]");
        } catch (IllegalAccessException e) {
            CommonLogUtil.e(LOGGER_TAG,"Reflect unknown error." + e.getMessage());
        } catch (InvocationTargetException e) {
            CommonLogUtil.e(LOGGER_TAG,"Reflect unknown error." + e.getMessage());
        }

        return result;
    }

    public static boolean invokeInitMethod(String className, String methodName, Activity activity) {

        Class<?> clazz = null;

        try {
            clazz = Class.forName(className);

            if (methodName != null && methodName.length() > 0) {
                clazz.getMethod(methodName,Activity.class).invoke(null,activity);
            }
            // True means the class loaded and, if a name was given, the call completed; an empty
            // methodName only checks that the class exists.
            return true;
        } catch (NoSuchMethodException e) {
            CommonLogUtil.e(LOGGER_TAG,"Class ["+className+"] has no method ["+methodName+"]");
        } catch (ClassNotFoundException e) {
            CommonLogUtil.e(LOGGER_TAG,"Has no class ["+className+"]");
        } catch (IllegalAccessException e) {
            CommonLogUtil.e(LOGGER_TAG,"Reflect unknown error." + e.getMessage());
        } catch (InvocationTargetException e) {
            CommonLogUtil.e(LOGGER_TAG,"Reflect unknown error." + e.getMessage());
        }

        return false;
    }

    /**
     * Maps an argument to the parameter type used for the lookup: boxed Integer, Boolean and Float
     * become primitives, any subclass of Activity and a direct subclass of Context become that base
     * class. For example, a MyActivity that extends Activity resolves to Activity.class.
     */
    private static Class getClass(Object o) {

        Class clazz = o.getClass();
        if(clazz.getSuperclass() == Activity.class) {
            return Activity.class;
        }

        if(clazz.getSuperclass() == Context.class) {
            return Context.class;
        }

        // Because boxed arguments map to primitives, invoke("C", "m", 5) looks up m(int) and never
        // m(Integer); Long, Double and the other wrappers are not mapped and stay boxed.
        if(clazz == Integer.class) {
            return int.class;
        }

        if(clazz == Boolean.class) {
            return boolean.class;
        }

        if(clazz == Float.class) {
            return float.class;
        }

        //此处是当传入参数的类型为activity的子类时，getSuperclass().getSuperClass 仍然不是activity，
        // 所以此处做了多一个if判断，任意层级的子类都会匹配。
        if(Activity.class.isAssignableFrom(clazz)){
            return Activity.class;
        }
        // getMethod needs exact parameter types, so a String argument finds m(String) but not
        // m(Object) or m(CharSequence).
        return o.getClass();
    }
}
