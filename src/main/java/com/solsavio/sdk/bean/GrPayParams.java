/*
 * Mutable holder for payment data; every field has a setter and most have getters, so any step can
 * overwrite a value set earlier. The amounts differ in type: price is an int while discount and
 * paid_amount are strings, so nothing here checks that they agree.
 */
package com.solsavio.sdk.bean;

/**
 * 游戏传入的支付参数，下单后补上订单号、折扣、实付金额与可用支付方式
 */
public class GrPayParams {
    private String orderID;
    /**
     * A whole-number price whose unit is decided by the caller; it is not checked here.
     */
    private int price;
    private String productDesc;
    private String serverId;
    private String roleName;
    private String extension;
    /**
     * Kept as text, just as it was set, so parse it before doing arithmetic.
     */
    private String discount;
    private String paid_amount;
    /**
     * The three hide flags are plain ints and are not validated here; the code reading them
     * decides which value means hidden.
     */
    private int hideAlipay;
    private int hideWx;
    private int hideUpmp;
    private int aliPayWay;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getPaid_amount() {
        return paid_amount;
    }

    public void setPaid_amount(String paid_amount) {
        this.paid_amount = paid_amount;
    }

    public int getHideAlipay() {
        return hideAlipay;
    }

    public void setHideAlipay(int hideAlipay) {
        this.hideAlipay = hideAlipay;
    }

    public int getHideWx() {
        return hideWx;
    }

    public void setHideWx(int hideWx) {
        this.hideWx = hideWx;
    }

    public void setHideUpmp(int hideUpmp) {
        this.hideUpmp = hideUpmp;
    }

    public void setAliPayWay(int aliPayWay) {
        this.aliPayWay = aliPayWay;
    }
}
