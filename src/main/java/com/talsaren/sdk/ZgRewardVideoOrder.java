/*
 * Creates a reward-video order on the server and lets callers later confirm it by bill number.
 * createOrder copies the platform uid onto the order, URL-encodes the order fields into a form
 * string and posts it through HttpHelper with a ZgRewardVideoHandler. That handler runs on the
 * main looper and reads the reply's code; on code 0 it stores the returned billno on the same
 * order object before calling the listener. checkoutOrder posts a billno to a second endpoint, and
 * CheckOrderHandler only logs the result. OrderContext wraps the order so both success and failure
 * callbacks receive it.
 */
package com.talsaren.sdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.talsaren.sdk.entity.RewardVideoOrder;
import com.talsaren.sdk.entity.UserInfo;
import com.talsaren.sdk.listener.Listener;
import com.talsaren.sdk.utils.HttpHelper;
import com.talsaren.sdk.utils.LogUtil;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ZgRewardVideoOrder {

    public void createOrder(int topGameId, int subGameId, UserInfo  userInfo, final RewardVideoOrder orderBean,
                            Listener<OrderContext> orderListener){
        LogUtil.i("cp call GdBaseRewardVideoAd.createOrder method start, orderBean:" +  orderBean + ", orderListener:"+orderListener);

        String cpOrderId        = orderBean.getCpOrderId();
        String notifyUrl        = orderBean.getNotifyUrl();
        String playerId         = orderBean.getPlayerId();
        String serverId         = orderBean.getServerId();
        int         uid         = userInfo.getUid();     //平台的用户ID
        // The uid is written back onto the caller's order object before the request is sent, so it
        // stays set even if the request later fails.
        orderBean.setUid(Integer.toString(uid));

        // Only the order's string fields go through Uri.encode, because uid and the two game ids
        // are ints. For example, uid 42, topGameId 3 and subGameId 7 end the string with
        // &uid=42&tgid=3&gid=7.
        String params = "&cp_order_id="+Uri.encode(cpOrderId)+"&notify_url="+Uri.encode(notifyUrl)+
                 "&player_id="+Uri.encode(playerId)+"&server_id="+Uri.encode(serverId)+
                 "&uid="+uid+"&tgid="+topGameId+"&gid="+subGameId;

        // The handler keeps a reference to orderBean, so the billno from the reply lands on the
        // same object the caller passed in.
        ZgRewardVideoHandler handler = new ZgRewardVideoHandler(orderListener, orderBean);
        HttpHelper.getInstance().post(handler, "rewardAd?act=order", params);
    }

    /**
     * Handles the order reply. A msg.what of 0 is treated as a transport success with the body in
     * msg.obj, and any other value as a network failure.
     */
    public static class ZgRewardVideoHandler extends Handler {
        private final Listener<OrderContext> listener;
        private final RewardVideoOrder     order;

        public ZgRewardVideoHandler(Listener<OrderContext> listener, RewardVideoOrder order) {
            // Binding to the main looper makes the listener callbacks run on the UI thread,
            // whatever thread delivers the message.
            super(Looper.getMainLooper());
            this.listener   = listener;
            this.order      = order;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            OrderContext orderContext = new OrderContext();
            orderContext.order      = order;

            String retMsg = msg.obj.toString();
            if (msg.what == 0) {
                try {
                    JSONObject object   = new  JSONObject(retMsg);
                    // optInt returns 0 when code is missing, so a reply without a code field
                    // counts as success.
                    int code            = object.optInt("code");

                    if (code == 0){
                        JSONObject dataObj = object.optJSONObject("data");
                        // requireNonNull throws NullPointerException if the data object is absent.
                        // optString gives an empty billno if only the billno key is missing.
                        orderContext.order.setBillno(Objects.requireNonNull(dataObj).optString("billno"));
                        LogUtil.i("cp call GdBaseRewardVideoAd.createOrder method end, success, billno:"+orderContext.order.getBillno());
                        listener.onSuccess(orderContext);
                    }else {
                        // Any nonzero server code is passed through to onFailed, with the code
                        // appended to a fixed message.
                        String errMsg =  "\u7cfb\u7edf\u7e41\u5fd9,\u8bf7\u7a0d\u540e\u518d\u8bd5,\u9519\u8bef\u7801:"+code;
                        listener.onFailed(code, errMsg, orderContext);
                    }
                } catch (JSONException e) {
                    LogUtil.e("\u89c6\u9891\u4e0b\u5355\u5f02\u5e38!"+e.getMessage());
                    // Unparseable JSON is reported with code -1, the same code the network-failure
                    // branch uses.
                    String message = "\u89c6\u9891\u4e0b\u5355\u5f02\u5e38\uff0c\u9519\u8bef\u7801: -1";
                    listener.onFailed(-1, message, orderContext);
                }
            } else {
                String errMsg = "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc!";
                listener.onFailed(-1, errMsg, orderContext);
            }
        }
    }

    /**
     * A null or empty billno returns without sending any request.
     */
    public void checkoutOrder(String billno){
        LogUtil.i("call GdBaseRewardVideoAd.checkOrder method start, billno:"+billno);
        if (TextUtils.isEmpty(billno)){

            return;
        }

        CheckOrderHandler  handler = new CheckOrderHandler();
        String params = "&billno="+billno;
        HttpHelper.getInstance().post(handler, "rewardAd?act=checkOrder", params);
    }

    /**
     * Logs the check result only, and nothing is reported back to the caller. Any exception thrown
     * while parsing is caught and logged.
     */
    public static class CheckOrderHandler extends Handler {
        public CheckOrderHandler() {
            super(Looper.getMainLooper());
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String retMsg = msg.obj.toString();
            if (msg.what == 0) {
                try {
                    JSONObject object   = new JSONObject(retMsg);
                    int code            = object.optInt("code");

                    if (code == 0){
                        LogUtil.i("call GdBaseRewardVideoAd.checkOrder method end, success");
                    }else {
                        LogUtil.e("call GdBaseRewardVideoAd.checkOrder method fail,code:"+code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("call GdBaseRewardVideoAd.checkOrder method occur exception:"+e.getMessage());

                }
            } else {
                LogUtil.e("call GdBaseRewardVideoAd.checkOrder method req fail,http code:"+msg.what);
            }
        }
    }

    /**
     * Mutable holder passed to listeners. Its order is the same instance that was given to
     * createOrder.
     */
    public static class OrderContext {
        public          RewardVideoOrder      order;
    }

}
