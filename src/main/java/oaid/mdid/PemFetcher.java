/*
 * Downloads a text document, here a PEM certificate, on the thread that runs it, and delivers the
 * whole body to a Handler as a single Message whose obj is a String.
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
 * PEM 数字证书加载器。
 */
public final class PemFetcher implements Runnable {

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
    public PemFetcher(String url, Handler handler) {
        this.url = url;
        this.handler = handler;
    }

    /**
     * 读取数字证书内容，并通过 Handler 发送结果。
     */
    @Override
    public void run() {
        // Each line is stored with a trailing newline, so the body "A\nB" becomes "A\nB\n". A
        // failed connection or read is printed and leaves only what was read before it.
        StringBuffer strBuf = new StringBuffer();
        BufferedReader bufReader = null;
        try {
            URL tempUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) tempUrl.openConnection();
            InputStream inStream = conn.getInputStream();
            bufReader = new BufferedReader(new InputStreamReader(inStream));
            String line;
            while ((line = bufReader.readLine()) != null) {
                strBuf.append(line);
                strBuf.append('\n');
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A message is sent even after a failure, so the handler always receives a String, which
        // may be empty.
        Message message = new Message();
        message.obj = strBuf.toString();
        handler.sendMessage(message);
    }

}
