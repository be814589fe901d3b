/*
 * Sends one form-encoded POST to the SDK base address plus a path, with the shared post data
 * placed before the given params. The outcome goes out as a Message on the static
 * HttpHelper.responseHandler. Its what is 0 with the UTF-8 body, 1 with the HTTP status code, or 2
 * with the exception message. The cookie in ZgSdk.infoBean is sent with the request, and a
 * returned Set-Cookie replaces it. Requests are also logged remotely for two channel names or the
 * "crash" path.
 */
package app.web;

import android.os.Message;

import com.talsaren.sdk.ZgSdk;
import com.talsaren.sdk.entity.InfoBean;
import com.talsaren.sdk.utils.ApiLogUtils;
import com.talsaren.sdk.utils.HttpHelper;
import com.talsaren.sdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PostRequestNoHandlerTask implements Runnable {

  public final String path;      // 请求路径（相对路径）
  public final String params;    // 请求体拼接后的参数字符串
  public final ApiLogUtils apiLog; // 日志工具，用于结果回传
  public final String logTag;    // 上报日志时附带的标识

  public PostRequestNoHandlerTask(
      HttpHelper httpHelper, // 未使用
      String path,
      String params,
      ApiLogUtils apiLog,
      String logTag) {
    this.path = path;
    this.params = params;
    this.apiLog = apiLog;
    this.logTag = logTag;
  }

  @Override
  public void run() {
    String result = "";
    String responseCode = "200";
    // Created before the try so the finally block can send it whichever way the request ended.
    final Message msg = new Message();

    // 拼接完整请求 URL 和 body 数据
    String fullUrl = ZgSdk.infoBean.getSdkUrl() + path;
    String requestData = ZgSdk.infoBean.getPostData() + params;

    try {
      // Encoded with the platform default charset.
      byte[] bytes = requestData.getBytes();

      HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl).openConnection();
      connection.setConnectTimeout(5000);
      connection.setUseCaches(false);
      connection.setDoOutput(true);
      connection.setDoInput(true);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      connection.setRequestProperty("User-Agent", ZgSdk.infoBean.getAgent());
      connection.addRequestProperty("Connection", "Keep-Alive");

      // 设置 Cookie 请求头
      InfoBean info = ZgSdk.infoBean;
      if (info != null && !info.getCookieStr().equals("")) {
        // Only the part before the first semicolon is sent, so a stored "sid=abc; Path=/" goes out
        // as "sid=abc".
        connection.setRequestProperty("Cookie", ZgSdk.infoBean.getCookieStr().split(";")[0]);
      }

      connection.connect();

      // 写入请求体
      OutputStream outputStream = connection.getOutputStream();
      outputStream.write(bytes);
      outputStream.flush();
      outputStream.close();

      responseCode = String.valueOf(connection.getResponseCode());
      if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) { // 200
        // ✅ 成功
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        InputStream in = connection.getInputStream();
        int len;
        // Reads in 1024-byte chunks until end of stream. Decoding waits until all bytes are
        // collected, so a multi-byte UTF-8 character split across two chunks stays intact.
        while ((len = in.read(buf, 0, 1024)) != -1) {
          bout.write(buf, 0, len);
        }
        in.close();
        // 可选更新 Cookie
        String setCookie = connection.getHeaderField("Set-Cookie");
        if (setCookie != null) {
          // The whole header is stored, attributes included, and the next request trims it at the
          // first semicolon.
          ZgSdk.infoBean.setCookieStr(setCookie);
        }
        result = bout.toString("utf-8");
        msg.what = 0; // 成功
        msg.obj = result;
        LogUtil.i("【cpsdk request url:" + fullUrl + "\n request:" + requestData + "\n response:" + result + "】");
      } else {
        // ❌ 请求失败
        msg.what = 1;
        msg.obj = responseCode;
        LogUtil.e("【cpsdk request url:" + fullUrl + "\n request:" + requestData + "\n response error code:" + responseCode + ",error msg:" + connection.getResponseMessage() + "】");
        result = responseCode;
      }
      // 只在正常结束时断开连接
      connection.disconnect();
    } catch (MalformedURLException e) {
      // ❌ URL 错误
      result = e.getMessage();
      // getMessage() may return null, so obj and result can be null on this path.
      msg.what = 2;
      msg.obj = e.getMessage();
      LogUtil.e("【cpsdk request url:" + fullUrl + ", exception:" + e.getMessage() + "】");
      e.printStackTrace();
    } catch (IOException e) {
      // ❌ 输入输出错误（包括超时、网络异常等）
      result = e.getMessage();
      msg.what = 2;
      msg.obj = e.getMessage();
      LogUtil.e("【cpsdk request url:" + fullUrl + ", exception:" + e.getMessage() + "】");
      e.printStackTrace();
    } finally {
      // 发送结果消息
      HttpHelper.responseHandler.sendMessage(msg);

      // 指定渠道或 crash 接口时上报日志
      boolean needPostLog =
          "huawei".equals(ZgSdk.channelName) ||
          "yyb".equals(ZgSdk.channelName) ||
          "crash".equals(path);
      // Here path must equal "crash" exactly, unlike PostRequestTask, which matches "rewardAd" as
      // a substring.
      if (needPostLog) {
        // When an exception came before the status was read, responseCode still holds its initial
        // "200". Such failures are logged with 200 and the exception message as the result.
        apiLog.postApiLog(fullUrl, requestData, result, logTag, apiLog.getNowTime(), "" + responseCode, null);
      }
    }
  }
}
