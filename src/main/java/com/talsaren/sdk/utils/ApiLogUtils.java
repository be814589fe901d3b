/*
 * Sends JSON log records to the API report endpoint in Constants on a shared pool of four
 * background threads. postApiLog builds the record on the caller's thread from ZgSdk's static
 * game, user and device fields, then queues the HTTP POST. reportLogToServer packs device details
 * and a message into the param field and delegates to postApiLog. The optional CallBackListener
 * gets onSuccess with the body on HTTP 200, or onFaild with the status code, -1 for a send error
 * or -2 for a build error. ZgSdk.userInfo and ZgSdk.infoBean must be set before either call.
 */
package com.talsaren.sdk.utils;

import android.os.Build;

import com.talsaren.sdk.ZgSdk;
import com.talsaren.sdk.listener.CallBackListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class ApiLogUtils {

    /**
     * Volatile is required for the double-checked locking below, so other threads never see a
     * partly constructed instance whose pool is still null.
     */
    private volatile static ApiLogUtils apiLogUtils = null;

    /**
     * Created once in the private constructor and never shut down. It runs at most four uploads at
     * once, and further uploads wait in its unbounded queue.
     */
    private ExecutorService fixedThreadPool;

    public static ApiLogUtils getInstance() {
        if (apiLogUtils == null) {
            synchronized (ApiLogUtils.class) {
                if (apiLogUtils == null) {
                    apiLogUtils = new ApiLogUtils();
                }
            }
        }
        return apiLogUtils;
    }

    private ApiLogUtils() {
        fixedThreadPool = Executors.newFixedThreadPool(4);
    }

    /**
     * 上传接口数据
     *
     * @param path      请求路径
     * @param param     请求参数
     * @param resp      返回值
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param status    请求结果内部编码
     */
    public void postApiLog(final String path, final String param, final String resp, final String startTime,
                           final String endTime, final String status, final CallBackListener<String> callback) {
        // This read sits outside the try, so an exception here propagates to the caller and the
        // callback is not called.
        int uid = ZgSdk.userInfo.getUid();
        final JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("tgid", ZgSdk.topGameId);
            jsonData.put("gid", ZgSdk.gameId);
            // aid is a constant 0 in every record.
            jsonData.put("aid", 0);
            jsonData.put("uid", uid);
            jsonData.put("openId", "");
            jsonData.put("unionId", "");
            jsonData.put("sdkVer", Constants.version);
            jsonData.put("did", ZgSdk.infoBean.getAndroidId());
            jsonData.put("path", path);
            jsonData.put("param", param);
            jsonData.put("resp", resp);
            jsonData.put("status", status);
            jsonData.put("startAt", startTime);
            jsonData.put("endAt", endTime);
            jsonData.put("reportTime", getNowTime());
            // The record is built now but sent later, so reportTime reflects when postApiLog was
            // called, not when the POST goes out.
            if (fixedThreadPool != null) {
                fixedThreadPool.execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // getBytes uses the platform default charset, which is UTF-8 on
                            // Android, matching the JSON content type.
                            byte[] bytes = jsonData.toString().getBytes();
                            URL url = new URL(Constants.API_REPORT_URL);
                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                            connection.setConnectTimeout(5000);
                            connection.setUseCaches(false);
                            connection.setDoOutput(true);
                            connection.setDoInput(true);
                            connection.setRequestMethod("POST");
                            connection.setRequestProperty("Content-Type", "application/json");
                            connection.setRequestProperty("User-Agent", ZgSdk.infoBean.getAgent());
                            connection.addRequestProperty("Connection", "Keep-Alive");
                            // The body is written and closed before getResponseCode, which sends
                            // the request and waits for the status line.
                            connection.connect();
                            OutputStream outputStream = connection.getOutputStream();
                            outputStream.write(bytes);
                            outputStream.flush();
                            outputStream.close();

                            int res = connection.getResponseCode();
                            // Only 200 counts as success. Any other status, including other 2xx
                            // codes, goes to onFaild with the code as a string; for example, a 500
                            // gives onFaild("500", message).
                            if (res == HttpURLConnection.HTTP_OK) {
                                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                                byte[] buffer = new byte[1024];
                                int len = 0;
                                InputStream inputStream = connection.getInputStream();
                                // Copies the body in 1024-byte chunks until read returns -1, then
                                // decodes it as UTF-8 in one go, so multi-byte characters split
                                // across chunks stay intact.
                                while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                                    outStream.write(buffer, 0, len);
                                }
                                inputStream.close();
                                String result = outStream.toString("utf-8");
                                // Callbacks run on the pool thread, not the caller's, so a
                                // listener that touches UI must switch threads itself.
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFaild(String.valueOf(connection.getResponseCode()), connection.getResponseMessage());
                                }
                            }

                            connection.disconnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFaild("-1", e.getMessage());
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFaild("-2", e.getMessage());
            }
        }
    }

    /**
     * 上报日志到服务端
     *
     * @param path 接口返回格式的路径
     * @param msg  日志内容
     */
    public static void reportLogToServer(String path, String msg, CallBackListener<String> callback) {
        // Build.MANUFACTURER is sent under the carrier key. The status is always 200, and start
        // and end come from two getNowTime calls that normally fall in the same second.
        try {
            JSONObject param = new JSONObject();
            param.put("androidId", ZgSdk.infoBean.getAndroidId());
            param.put("androidVersion", Build.VERSION.RELEASE);
            param.put("model", Build.MODEL);
            param.put("carrier", Build.MANUFACTURER);
            param.put("msg", msg);
            ApiLogUtils apiLogUtils = ApiLogUtils.getInstance();
            apiLogUtils.postApiLog(path, param.toString(), "", apiLogUtils.getNowTime(),
                    apiLogUtils.getNowTime(), "200", callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFaild("-2", e.getMessage());
            }
        }
    }

    /**
     * Formats the current time as ISO 8601 with a zone offset; for example, a time in UTC+8 ends
     * with +08:00. A new formatter per call avoids sharing one SimpleDateFormat across pool
     * threads. If the pattern is rejected, the result is an empty string.
     */
    public String getNowTime() {
        SimpleDateFormat sdf = null;
        String nowTime = "";
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
            nowTime = sdf.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
            nowTime = "";
        }
        return nowTime;
    }
}
