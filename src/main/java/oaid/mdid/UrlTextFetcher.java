/*
 * Downloads the body of a URL on the thread that runs it and posts it to a Handler as one Message
 * with a String obj. A network or read failure is only printed.
 */
package oaid.mdid;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单文档加载器。
 */
public final class UrlTextFetcher implements Runnable {

    // 文档地址
    public final String url;

    // Android Handler
    public final Handler handler;

    /**
     * 创建一个文档加载器。
     *
     * @param url     文档地址
     * @param handler Android Handler
     */
    public UrlTextFetcher(String url, Handler handler) {
        this.url = url;
        this.handler = handler;
    }

    /**
     * 读取文档内容，并通过 Handler 发送结果。
     */
    @Override
    public void run() {
        StringBuffer strBuf = new StringBuffer();
        try {
            // The local url hides the field of the same name, so the field is reached through
            // this.url.
            URL url = new URL(this.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            InputStream inStream = conn.getInputStream();
            // The inner try closes the reader only when the connection opened. A failure before
            // this line skips straight to the outer catch with an empty buffer.
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(inStream));
            try {
                String line;
                while ((line = bufReader.readLine()) != null) {
                    strBuf.append(line);
                    strBuf.append('\n');
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    bufReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The message is sent on every path; for example, a failed connection delivers an empty
        // string.
        Message message = new Message();
        message.obj = strBuf.toString();
        handler.sendMessage(message);
    }

}
