/*
 * Describes one game-role event to be reported: the event type, the player and server identity,
 * level values, and amount and online-time counters. Several counters have setters only; their
 * values are only visible through toString.
 */
package com.talsaren.sdk.entity;

/**
 * 游戏角色事件日志，type：1 选服，2 进入游戏，3 创建角色，4 升级，7 改名
 */
public class ReportingLogInfo {
    private int type;
    private String playerId;
    private String playerName;
    /**
     * A long, unlike the int counters below, so it is not limited to the int range.
     */
    private long playerTime;
    private String serverId;
    private String serverName;
    private String level;
    private String vipLevel;
    private int power;
    private int firstAmount;
    private int totalAmount;
    private int onlineSecond;
    /**
     * Kept apart from onlineSecond; the two are set and printed independently.
     */
    private int roleOnlieTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public long getPlayerTime() {
        return playerTime;
    }

    public void setPlayerTime(long playerTime) {
        this.playerTime = playerTime;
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

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setFirstAmount(int firstAmount) {
        this.firstAmount = firstAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setOnlineSecond(int onlineSecond) {
        this.onlineSecond = onlineSecond;
    }

    public void setRoleOnlieTime(int roleOnlieTime) {
        this.roleOnlieTime = roleOnlieTime;
    }

    @Override
    public String toString() {
        // Prints every field, including those with no getter. Unset strings print as null and
        // unset numbers as 0.
        return "ReportingLogInfo{type=" + type + ", playerId='" + playerId + "', playerName='" + playerName
                + "', playerTime=" + playerTime + ", serverId='" + serverId + "', serverName='" + serverName
                + "', level='" + level + "', vipLevel='" + vipLevel + "', power=" + power
                + ", firstAmount=" + firstAmount + ", totalAmount=" + totalAmount
                + ", onlineSecond=" + onlineSecond + ", roleOnlieTime=" + roleOnlieTime + "}";
    }
}
