/*
 * Holds one reward-video order: the caller's order id, player, server and uid, and the billno
 * returned once the order is placed. toString prints all fields for logging.
 */
package com.talsaren.sdk.entity;

/**
 * 激励视频订单，billno 由 SDK 服务端下单后返回
 */
public class RewardVideoOrder {
    private String cpOrderId;
    private String notifyUrl;
    private String playerId;
    private String serverId;
    private String uid;
    /**
     * Null until setBillno is called, so a null value means the server has not yet returned a bill
     * number.
     */
    private String billno;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    @Override
    public String toString() {
        // notifyUrl appears here too; it prints as null, because no setter for it is shown.
        return "RewardVideoOrder{cpOrderId='" + cpOrderId + "', notifyUrl='" + notifyUrl + "', playerId='" + playerId
                + "', serverId='" + serverId + "', uid='" + uid + "', billno='" + billno + "'}";
    }
}
