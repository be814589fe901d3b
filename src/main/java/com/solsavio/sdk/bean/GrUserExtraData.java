/*
 * A role report from the game. Every field can be read, but only dataType through roleLevel have
 * setters, so the other eight fields stay 0 or null unless they are filled some other way.
 */
package com.solsavio.sdk.bean;

/**
 * 游戏上报的角色信息（dataType 3 为进入游戏）
 */
public class GrUserExtraData {
    /**
     * A plain int with no range check; the meaning of each value is decided by the code that reads
     * it.
     */
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * Role level is text, not a number, so parse it before sorting or comparing.
     */
    private String roleLevel;
    private int moneyNum;
    private String gender;
    private String profession;
    /**
     * roleCreateTime and power are longs, so large values fit without overflow, unlike the int
     * money fields.
     */
    private long roleCreateTime;
    private long power;
    private int vip;
    private int money;
    private String orderId;

    public int getDataType() {
        return dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public String getGender() {
        return gender;
    }

    public String getProfession() {
        return profession;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public long getPower() {
        return power;
    }

    public int getVip() {
        return vip;
    }

    public int getMoney() {
        return money;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}
