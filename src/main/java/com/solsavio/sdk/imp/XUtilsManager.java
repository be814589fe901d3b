/*
 * Runs GET or form-encoded POST requests on a shared thread pool with HttpURLConnection, then
 * hands the outcome to the main thread. request drives the work: encode builds the query or body,
 * execute sends it and reads the reply as UTF-8 text, and fill can map a JSON reply onto a bean by
 * reflection, with convert handling each field's type. Any exception, a non-200 status included,
 * becomes a failure message. deliver then calls onResponse or onFailure, and after that onFinish,
 * on the main looper.
 */
package com.solsavio.sdk.imp;

import android.os.Handler;
import android.os.Looper;

import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.SolsaVioThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求：在线程池中执行 GET / POST（表单），结果在主线程交给回调：
 * onResponse(taskId, 返回内容或解析后的 bean) 或 onFailure(taskId, 原因)，随后 onFinish(taskId)。回调可为 null。
 */
public class XUtilsManager {
    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static XUtilsManager instance;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever pool thread finished
     * the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static XUtilsManager getInstance() {
        if (instance == null) {
            instance = new XUtilsManager();
        }
        return instance;
    }

    public void getHttp(int taskId, String url, Map<String, Object> params, HttpCallBack callBack) {
        // For GET the parameters go into the query string, and the result handed to the callback
        // is the raw body string.
        request(taskId, "GET", url, params, null, callBack);
    }

    public void postHttp(int taskId, String url, Map<String, Object> params, HttpCallBack callBack) {
        request(taskId, "POST", url, params, null, callBack);
    }

    /**
     * 返回的 JSON 按字段名填入 beanClass 的实例
     */
    public void postHttp(int taskId, String url, Map<String, Object> params, Class<?> beanClass, HttpCallBack callBack) {
        // A null beanClass behaves like the other postHttp overload and yields the raw body
        // string.
        request(taskId, "POST", url, params, beanClass, callBack);
    }

    private void request(final int taskId, final String method, final String url, final Map<String, Object> params,
                         final Class<?> beanClass, final HttpCallBack callBack) {
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // On success, result is either the body string or the filled bean; on any
                // exception it is nulled and error holds the message.
                Object result;
                String error = null;
                try {
                    // A null params map throws inside encode and is reported through onFailure, so
                    // pass an empty map when there are no parameters.
                    String body = execute(method, url, encode(params));
                    // A body that is not a JSON object throws here and is reported as a failure,
                    // the same way as a network error.
                    result = beanClass == null ? body : fill(beanClass, new JSONObject(body));
                } catch (Exception e) {
                    LogUtil.e("request " + url + " failed:" + e);
                    result = null;
                    // String.valueOf keeps error non-null even when the exception has no message
                    // (it becomes the text null), and deliver relies on that to choose onFailure.
                    error = String.valueOf(e.getMessage());
                }
                deliver(taskId, result, error, callBack);
            }
        });
    }

    private void deliver(final int taskId, final Object result, final String error, final HttpCallBack callBack) {
        // Without a callback the request still runs, but its outcome is dropped.
        if (callBack == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callBack.onResponse(taskId, result);
                } else {
                    callBack.onFailure(taskId, error);
                }
                // onFinish runs after either branch, inside the same posted task, so it always
                // follows the result call.
                callBack.onFinish(taskId);
            }
        });
    }

    /**
     * Joins k=v pairs with &, URL-encoding each side as UTF-8, and sends values through
     * String.valueOf, so a null value goes out as the text null. Example: {a=1, b=x y} becomes
     * a=1&b=x+y, in the map's iteration order.
     */
    private static String encode(Map<String, Object> params) throws Exception {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return builder.toString();
    }

    private static String execute(String method, String url, String form) throws Exception {
        boolean get = "GET".equals(method);
        // For GET with a non-empty form, the query is appended after a question mark; an empty
        // form leaves the URL unchanged.
        HttpURLConnection connection = (HttpURLConnection) new URL(get && !form.isEmpty() ? url + "?" + form : url).openConnection();
        // Connect and read each time out after 10 seconds; the timeout is thrown and reported as a
        // failure.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod(method);
        // POST writes the same encoded form as the request body, with the form content type.
        if (!get) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        int code = connection.getResponseCode();
        // Only status 200 counts as success; any other code, other 2xx codes included, is thrown
        // as http followed by the code.
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IllegalStateException("http " + code);
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // The whole body is collected in 1 KB chunks before decoding, so a multi-byte UTF-8
        // character split across chunks still decodes correctly.
        while ((len = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, len);
        }
        in.close();
        connection.disconnect();
        return bytes.toString("UTF-8");
    }

    /**
     * 按字段名把 JSON 填入新建的 type 实例（嵌套对象与 List 递归填入）
     */
    public static Object fill(Class<?> type, JSONObject json) throws Exception {
        // Needs an accessible no-argument constructor, because the constructor is not made
        // accessible here.
        Object bean = type.getDeclaredConstructor().newInstance();
        // Walks the class and then each superclass up to Object. Static fields, and keys that are
        // missing or JSON null, are skipped, so those fields keep their constructor values. JSON
        // keys with no matching field are ignored.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName()) || json.isNull(field.getName())) {
                    continue;
                }
                // Allows private fields to be written.
                field.setAccessible(true);
                field.set(bean, convert(field.getType(), field.getGenericType(), json.get(field.getName())));
            }
        }
        return bean;
    }

    /**
     * Converts one JSON value to a field's declared type. Numeric types narrow any Number and
     * parse anything else from its text, so "5" fills an int with 5 and 12.7 fills it with 12. A
     * value like "abc" throws NumberFormatException, which fails the whole fill. A boolean field
     * accepts true, "true" in any case, "1" or the number 1; anything else becomes false.
     */
    private static Object convert(Class<?> type, Type generic, Object value) throws Exception {
        if (type == String.class) {
            // Any value, numbers and nested objects included, becomes its text form.
            return String.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
        }
        if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(String.valueOf(value));
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
        }
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : "1".equals(String.valueOf(value)) || Boolean.parseBoolean(String.valueOf(value));
        }
        // The element type comes from the field's generic argument. A raw List, or an argument
        // that is not a plain class, falls back to Object, and then the elements stay as raw JSON
        // values.
        if (List.class.isAssignableFrom(type) && value instanceof JSONArray) {
            Type item = generic instanceof ParameterizedType ? ((ParameterizedType) generic).getActualTypeArguments()[0] : Object.class;
            Class<?> itemClass = item instanceof Class ? (Class<?>) item : Object.class;
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(itemClass, itemClass, array.get(i)));
            }
            return list;
        }
        // A nested object is filled recursively into the field's type; a field declared as Object
        // keeps the JSONObject itself.
        if (value instanceof JSONObject && type != Object.class) {
            return fill(type, (JSONObject) value);
        }
        // Anything else is assigned unchanged; if the type does not fit, field.set throws and the
        // request is reported as failed.
        return value;
    }
}
