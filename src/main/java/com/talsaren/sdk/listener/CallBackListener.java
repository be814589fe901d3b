/*
 * Base callback with empty handlers, so subclasses override only the outcomes they need.
 */
package com.talsaren.sdk.listener;

public class CallBackListener<T> {

    public void onSuccess(T result) {
    }

    public void onCannel() {
    }

    public void onFaild(T code, T msg) {
    }
}
