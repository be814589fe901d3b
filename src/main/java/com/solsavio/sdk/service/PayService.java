/*
 * Builds form parameters for the payment endpoint and posts them through XUtilsManager, with each
 * public method sending one request. Every request starts from params, which merges the two base
 * maps from BaseService and sets the action under "do" and the session id and user name from
 * GrBaseInfo. Each method then adds its own fields, and post sends the map to the pay domain's
 * "/pay/sdk/index.php". The reply reaches the caller's HttpCallBack under the caller's taskId,
 * mapped to the bean class that the method passes to post.
 */
package com.solsavio.sdk.service;

import android.app.Activity;

import com.solsavio.sdk.bean.GrBaseInfo;
import com.solsavio.sdk.bean.GrPayInfo;
import com.solsavio.sdk.bean.GrPayParams;
import com.solsavio.sdk.bean.GrPayTypeInfo;
import com.solsavio.sdk.bean.GrUserExtraData;
import com.solsavio.sdk.bean.LoginReturn;
import com.solsavio.sdk.bean.RechargeBean;
import com.solsavio.sdk.common.GrSDK;
import com.solsavio.sdk.imp.XUtilsManager;
import com.solsavio.sdk.interfaces.HttpCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付接口（pay/sdk/index.php）：下单、可用支付方式、微信与支付宝支付单
 */
public class PayService extends BaseService {
    /**
     * Lazily created singleton; getInstance builds it on the first call and returns the same
     * object after that.
     */
    private static PayService instance;

    public static PayService getInstance() {
        if (instance == null) {
            instance = new PayService();
        }
        return instance;
    }

    private Map<String, Object> params(String action) {
        // Entries are copied into a fresh HashMap, so the puts below never touch the map from
        // getSignBaseMap; getBaseMap entries go in second and win on any duplicate key.
        Map<String, Object> map = new HashMap<>(getSignBaseMap());
        map.putAll(getBaseMap());
        map.put("do", action);
        LoginReturn session = GrBaseInfo.getInstance().getSessionObj();
        // With no session, phpsessid and user_name are still sent, as empty strings.
        map.put("phpsessid", session == null ? "" : session.getSessionid());
        map.put("user_name", session == null ? "" : session.getUname());
        return map;
    }

    private void post(int taskId, Map<String, Object> params, Class<?> beanClass, HttpCallBack callBack) {
        XUtilsManager.getInstance().postHttp(taskId, GrSDK.getInstance().getDomainPay() + "/pay/sdk/index.php", params, beanClass, callBack);
    }

    /**
     * 下单，payParams 为 StringUtil.getThirdPayParam 拼好的表单串
     */
    public void getThirdOrderId(Activity activity, int taskId, String payParams, HttpCallBack callBack) {
        Map<String, Object> map = params("order");
        // Fields parsed from the form string are added last, so any key they share with params,
        // such as "do", replaces the value set above.
        map.putAll(parseForm(payParams));
        post(taskId, map, GrPayInfo.class, callBack);
    }

    /**
     * 可用的支付方式，loginPlatformFlag 见 BaseConnectSDK.getLoginPlatformFlag
     */
    public void getChargePlatformFlag(Activity activity, int taskId, String loginPlatformFlag, HttpCallBack callBack) {
        Map<String, Object> map = params("pay_type");
        map.put("platform_flag", loginPlatformFlag);
        post(taskId, map, GrPayTypeInfo.class, callBack);
    }

    /**
     * 订单是否已支付：data.status 为 1 已支付
     */
    public void getOrderStatus(int taskId, String orderId, HttpCallBack callBack) {
        Map<String, Object> map = params("order_status");
        map.put("orderid", orderId);
        // No bean class is given, so the result is not mapped to a bean here.
        post(taskId, map, null, callBack);
    }

    public void weChatUpload(int taskId, GrUserExtraData extraData, GrPayParams payParams, HttpCallBack callBack) {
        post(taskId, rechargeParams("wxpay", extraData, payParams), RechargeBean.class, callBack);
    }

    public void aliPayUpload(int taskId, GrUserExtraData extraData, GrPayParams payParams, HttpCallBack callBack) {
        post(taskId, rechargeParams("alipay", extraData, payParams), RechargeBean.class, callBack);
    }

    /**
     * Shared by the WeChat and Alipay uploads, which differ only in the "do" action; role_id
     * becomes empty when extraData is null, while payParams must not be null because its getters
     * are called directly.
     */
    private Map<String, Object> rechargeParams(String action, GrUserExtraData extraData, GrPayParams payParams) {
        Map<String, Object> map = params(action);
        map.put("orderid", payParams.getOrderID());
        map.put("amount", payParams.getPaid_amount());
        map.put("server_id", payParams.getServerId());
        map.put("product_desc", payParams.getProductDesc());
        map.put("role_id", extraData == null ? "" : extraData.getRoleID());
        return map;
    }
}
