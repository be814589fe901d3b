/*
 * Collects player details through chained setters that each return this, as in new
 * KfBean().userName(n).roleId(r). They can be called in any order or again to overwrite, and any
 * field that is never set stays null.
 */
package com.solsavio.sdk.bean;

/**
 * 获取客服地址时带上的玩家信息
 */
public class KfBean {
    private String userName;
    private String roleId;
    private String roleName;
    private String serverName;

    public KfBean userName(String userName) {
        this.userName = userName;
        return this;
    }

    public KfBean roleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public KfBean roleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public KfBean serverName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerName() {
        return serverName;
    }
}
