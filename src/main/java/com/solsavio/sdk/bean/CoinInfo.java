/*
 * Holds the game's currency details and exchange rate as the server returned them, with setters so
 * code can replace any value except ret. Nothing here converts between the two rate fields.
 */
package com.solsavio.sdk.bean;

/**
 * 游戏货币与汇率信息（pay/sdk/index.php do=gameInfo）
 */
public class CoinInfo {
    private int ret;
    private String exchange_rate;
    private String b_name;
    private String name;
    private String appid;
    private String appkey;
    /**
     * The numeric rate has no link to exchange_rate inside this class, so a caller that needs the
     * two to agree must set both.
     */
    private float rate;

    public int getRet() {
        return ret;
    }

    public String getExchange_rate() {
        return exchange_rate;
    }

    public void setExchange_rate(String exchange_rate) {
        this.exchange_rate = exchange_rate;
    }

    public String getB_name() {
        return b_name;
    }

    public void setB_name(String b_name) {
        this.b_name = b_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    /**
     * Prints all seven fields on one line.
     */
    @Override
    public String toString() {
        return "CoinInfo{ret=" + ret + ", exchange_rate='" + exchange_rate + "', b_name='" + b_name + "', name='" + name
                + "', appid='" + appid + "', appkey='" + appkey + "', rate=" + rate + "}";
    }
}
