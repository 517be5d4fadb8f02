/*
 * Reads and writes whole text files as a simple cache store. writeFile creates missing parent
 * directories and replaces the file's contents with a string. readFile returns the file's text
 * with its line breaks removed. Both methods swallow every exception, so a failed write gives no
 * signal and a failed read yields an empty string. test builds a sample JSON array, logs it and
 * sends it through writeFile.
 */
package com.elvoria.common.utils;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUtil {

    private static final String CONTENT = "[\n" +
            "    {\n" +
            "        \"key\": \"1001\",\n" +
            "        \"value\": \"{\\\"first\\\":\\\"1\\\"}\",\n" +
            "        \"ts\": \"1501020301\",\n" +
            "        \"ad_mediation\": \"topon\",\n" +
            "        \"mediation_unit_id\": \"abc\",\n" +
            "        \"ad_type\": 1,\n" +
            "        \"real_ad_type\": 1\n" +
            "    },\n" +
            "    {\n" +
            "        \"key\": \"1002\",\n" +
            "        \"value\": \"{ \\\"second\\\":\\\"2\\\"}\",\n" +
            "        \"ts\": \"1501020302\",\n" +
            "        \"ad_mediation\": \"topon\",\n" +
            "        \"mediation_unit_id\": \"abc\",\n" +
            "        \"ad_type\": 1,\n" +
            "        \"real_ad_type\": 1\n" +
            "    },\n" +
            "    {\n" +
            "        \"key\": \"1002\",\n" +
            "        \"value\": \"{ \\\"second\\\":\\\"2\\\"}\",\n" +
            "        \"ts\": \"1501020302\",\n" +
            "        \"ad_mediation\": \"topon\",\n" +
            "        \"mediation_unit_id\": \"abc\",\n" +
            "        \"ad_type\": 1,\n" +
            "        \"real_ad_type\": 1\n" +
            "    },\n" +
            "    {\n" +
            "        \"key\": \"1002\",\n" +
            "        \"value\": \"{ \\\"second\\\":\\\"2\\\"}\",\n" +
            "        \"ts\": \"1501020302\",\n" +
            "        \"ad_mediation\": \"topon\",\n" +
            "        \"mediation_unit_id\": \"abc\",\n" +
            "        \"ad_type\": 1,\n" +
            "        \"real_ad_type\": 1\n" +
            "    },\n" +
            "    {\n" +
            "        \"key\": \"1002\",\n" +
            "        \"value\": \"{ \\\"second\\\":\\\"2\\\"}\",\n" +
            "        \"ts\": \"1501020302\",\n" +
            "        \"ad_mediation\": \"topon\",\n" +
            "        \"mediation_unit_id\": \"abc\",\n" +
            "        \"ad_type\": 1,\n" +
            "        \"real_ad_type\": 1\n" +
            "    },\n" +
            "    {\n" +
            "        \"key\": \"1002\",\n" +
            "        \"value\": \"{ \\\"second\\\":\\\"2\\\"}\",\n" +
            "        \"ts\": \"1501020302\",\n" +
            "        \"ad_mediation\": \"topon\",\n" +
            "        \"mediation_unit_id\": \"abc\",\n" +
            "        \"ad_type\": 1,\n" +
            "        \"real_ad_type\": 1\n" +
            "    },\n" +
            "    {\n" +
            "        \"key\": \"1002\",\n" +
            "        \"value\": \"{ \\\"second\\\":\\\"2\\\"}\",\n" +
            "        \"ts\": \"1501020302\",\n" +
            "        \"ad_mediation\": \"topon\",\n" +
            "        \"mediation_unit_id\": \"abc\",\n" +
            "        \"ad_type\": 1,\n" +
            "        \"real_ad_type\": 1\n" +
            "    },\n" +
            "    {\n" +
            "        \"key\": \"1002\",\n" +
            "        \"value\": \"{ \\\"second\\\":\\\"2\\\"}\",\n" +
            "        \"ts\": \"1501020302\",\n" +
            "        \"ad_mediation\": \"topon\",\n" +
            "        \"mediation_unit_id\": \"abc\",\n" +
            "        \"ad_type\": 1,\n" +
            "        \"real_ad_type\": 1\n" +
            "    }\n" +
            "]";

    /**
     * Log tag passed to CommonLogUtil by test.
     */
    private static final String TAG = "FileUtil";

    /**
     * 写入缓存文件
     *
     * @param file    文件
     * @param content 写入内容
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void writeFile(File file, final String content) {
        // Directory creation and createNewFile are best-effort: an IOException here is ignored and
        // the write below still runs. FileOutputStream creates the file itself when its directory
        // exists.
        try {
            // getParentFile() returns null for a bare name with no directory part, so file must
            // carry a parent path.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
        }
        // Start time for the elapsed milliseconds that are logged after the write.
        final long startTime = System.currentTimeMillis();
        // FileOutputStream opens in truncate mode, so earlier contents are replaced rather than
        // appended. Try-with-resources closes the writer and then the stream, and closing the
        // writer flushes its buffered characters.
        try (FileOutputStream outputStream = new FileOutputStream(file);
             OutputStreamWriter stream = new OutputStreamWriter(outputStream);) {
            // OutputStreamWriter without a charset uses the platform default, which on Android is
            // UTF-8, the same charset readFile decodes with.
            stream.write(content);
            // Logged only after a successful write; any exception skips this line and is dropped.
            CommonLogUtil.e("FileUtil", "写入时间: " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
        }
    }

    public static void test(File file) {
        try {
            // Twenty identical objects, each with seven string keys, make up the sample payload.
            JSONArray array = new JSONArray();
            for (int i = 0; i < 20; i++) {
                JSONObject object = new JSONObject();
                object.put("key", "1001");
                object.put("key1", "1002");
                object.put("key2", "1003");
                object.put("key3", "1004");
                object.put("key4", "1005");
                object.put("key5", "1006");
                object.put("key6", "1007");
                array.put(object);
            }
            CommonLogUtil.e(TAG, array.toString());
            // JSONArray.toString() already yields compact output, so after trim() the written text
            // equals the logged text.
            writeFile(file, array.toString().trim());
        } catch (JSONException e) {
        }
    }

    /**
     * 读取缓存文件
     *
     * @param file 文件
     * @return 内容
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String readFile(File file) {
        // Collects the lines. readLine strips line terminators, so a file holding "a\nb" comes
        // back as "ab".
        final StringBuilder builder = new StringBuilder();
        // Decodes the bytes as UTF-8; the three readers are closed automatically in reverse order.
        try (InputStream instream = new FileInputStream(file);
             InputStreamReader inputStreamReader = new InputStreamReader(instream, StandardCharsets.UTF_8);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader);) {
            String content;
            while ((content = bufferedReader.readLine()) != null) {
                builder.append(content);
            }
            // Returned inside the try, so a read error falls through to the empty string below.
            return builder.toString();
        } catch (Exception e) {
        }
        // Reached only when opening or reading failed, for example when the file does not exist;
        // callers cannot tell this apart from an empty file.
        return "";
    }
}
