/*
 * Carries one purchase request: goods, player, server and amount details, plus the order id and
 * ext fields. The caller fills these through setters, and ext is later set to the payment
 * parameters returned when the order is placed. toString prints every field on one line for
 * logging.
 */
package com.talsaren.sdk.entity;

/**
 * 支付信息，ext 由 SDK 服务端下单后填入渠道支付参数（JSON）
 */
public class PurchaseInfo {
    private String goodsName;
    private String goodsId;
    private String callback;
    private String playerId;
    private String playerName;
    /**
     * A plain int with no unit conversion here; whatever the caller sets is passed on unchanged.
     */
    private int amount;
    private String serverId;
    private String serverName;
    private String level;
    private String vipLevel;
    private String orderId;
    /**
     * Holds JSON text as a String; nothing in this class parses or validates it.
     */
    private String ext;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    public String toString() {
        // Unset String fields print as the word null inside the quotes, and amount prints as 0
        // until set, so a half-filled object is easy to recognise in a log.
        return "PurchaseInfo{goodsName='" + goodsName + "', goodsId='" + goodsId + "', callback='" + callback
                + "', playerId='" + playerId + "', playerName='" + playerName + "', amount=" + amount
                + ", serverId='" + serverId + "', serverName='" + serverName + "', level='" + level
                + "', vipLevel='" + vipLevel + "', orderId='" + orderId + "', ext='" + ext + "'}";
    }
}
