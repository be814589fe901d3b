/*
 * Performs the same form-encoded POST as PostRequestNoHandlerTask, but delivers the result Message
 * to a Handler supplied by the caller. The message's what is 0 with the UTF-8 body, 1 with the
 * HTTP status string, or 2 with the exception message. The cookie stored in ZgSdk.infoBean is
 * sent, and a returned Set-Cookie replaces it, so all requests share that cookie state. Remote
 * logging fires for the two named channels or for any path containing "rewardAd".
 */
package app.web;

import android.os.Handler;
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

public class PostRequestTask implements Runnable {

  public final String path;
  public final String params;
  /**
   * Receives the single result Message of run, sent from the finally block.
   */
  public final Handler handler;
  public final ApiLogUtils apiLog;
  public final String logTag;

  public PostRequestTask(
      HttpHelper httpHelper, // 未使用
      String path,
      String params,
      Handler handler,
      ApiLogUtils apiLog,
      String logTag) {
    this.path = path;
    this.params = params;
    this.handler = handler;
    this.apiLog = apiLog;
    this.logTag = logTag;
  }

  @Override
  public void run() {
    String result = "";
    String responseCode = "200";
    // Built outside the try so the finally block can send it on every outcome of the try.
    final Message msg = new Message();
    String fullUrl = ZgSdk.infoBean.getSdkUrl() + path;
    String requestData = ZgSdk.infoBean.getPostData() + params;

    try {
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

      // 可选 Cookie
      InfoBean info = ZgSdk.infoBean;
      if (info != null && !info.getCookieStr().equals("")) {
        // Only the text before the first semicolon is sent, so "sid=abc; Path=/" becomes
        // "sid=abc".
        connection.setRequestProperty("Cookie", ZgSdk.infoBean.getCookieStr().split(";")[0]);
      }

      connection.connect();

      // 写入请求体
      OutputStream outputStream = connection.getOutputStream();
      outputStream.write(bytes);
      outputStream.flush();
      outputStream.close();

      // Kept as a string because on failure it serves both as msg.obj and as the code written to
      // the log.
      responseCode = String.valueOf(connection.getResponseCode());
      if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) { // 200
        // ✅ 成功
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        InputStream in = connection.getInputStream();
        int len;
        // Collects the body in 1024-byte chunks and decodes it only once complete, so no UTF-8
        // character is cut at a chunk edge.
        while ((len = in.read(buf, 0, 1024)) != -1) {
          bout.write(buf, 0, len);
        }
        in.close();
        // 可选更新 Cookie
        String setCookie = connection.getHeaderField("Set-Cookie");
        if (setCookie != null) {
          // Stored whole, attributes included; the next request keeps only the part before the
          // first semicolon.
          ZgSdk.infoBean.setCookieStr(setCookie);
        }
        result = bout.toString("utf-8");
        msg.what = 0; // 成功
        msg.obj = result;
        LogUtil.i("【cpsdk request url:" + fullUrl + "\n request:" + requestData + "\n response:" + result + "】");
      } else {
        // ❌ HTTP 请求错误（非 HTTP_OK）
        msg.what = 1;
        msg.obj = responseCode; // 此时 responseCode 是错误码
        LogUtil.e(
            "【cpsdk request url:" + fullUrl +
            "\n request:" + requestData +
            "\n response error code:" + responseCode +
            ",error msg:" + connection.getResponseMessage() + "】"
        );
        // result mirrors the code, so the remote log reports the status as the response.
        result = responseCode;
      }
      // 只在正常结束时断开连接
      connection.disconnect();
    } catch (MalformedURLException e) {
      // ❌ URL 错误
      result = e.getMessage();
      msg.what = 2;
      // getMessage() may return null, leaving obj and result null.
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
      handler.sendMessage(msg);

      // 指定渠道或激励广告接口时上报日志
      boolean needPostLog =
          "huawei".equals(ZgSdk.channelName) ||
          "yyb".equals(ZgSdk.channelName) ||
          path.contains("rewardAd");
      // Substring match: any path containing "rewardAd" is logged, as is every request under the
      // two channel names.
      if (needPostLog) {
        // If an exception came before the status was read, responseCode is still its initial "200"
        // and is logged that way beside the exception message.
        apiLog.postApiLog(fullUrl, requestData, result, logTag, apiLog.getNowTime(), "" + responseCode, null);
      }
    }
  }
}
