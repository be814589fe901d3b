/*
 * Carries one mini-game offer (link, popup delay and gift code) with getters only; toString prints
 * all three fields for logging.
 */
package com.solsavio.sdk.bean;

/**
 * 小游戏信息（客服信息里的 xyx_info），pop_time 单位为秒
 */
public class MiniGameBean {
    private String game_link;
    private int pop_time;
    private String gift_code;

    public String getGame_link() {
        return game_link;
    }

    public int getPop_time() {
        return pop_time;
    }

    public String getGift_code() {
        return gift_code;
    }

    @Override
    public String toString() {
        // Null strings print as 'null' inside the quotes.
        return "MiniGameBean{game_link='" + game_link + "', pop_time=" + pop_time + ", gift_code='" + gift_code + "'}";
    }
}
