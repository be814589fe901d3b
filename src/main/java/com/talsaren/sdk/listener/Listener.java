package com.talsaren.sdk.listener;

/**
 * 监听器父类，无属性
 *
 * @param <T> 泛型返回参数实体类
 */
public class Listener<T> {
    //请求成功
    public void onSuccess(T value) {
    }

    //请求失败
    public void onFailed(int code, String errorMsg, T value) {
    }

    //请求成功或者失败，均会触发的最终事件
    public void onFinish(T value) {
    }

}
