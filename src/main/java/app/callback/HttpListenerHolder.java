/*
 * Keeps one HTTP response listener in a public, mutable static field.
 */
package app.callback;

import com.talsaren.sdk.listener.HttpRespListener;

public final class HttpListenerHolder {
    public static HttpRespListener listener;
}
