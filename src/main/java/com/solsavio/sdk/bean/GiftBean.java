/*
 * Read-only model of the gift list reply: one outer list whose GiftDatas entries carry text fields
 * and an int flag; nothing here filters or sorts the list.
 */
package com.solsavio.sdk.bean;

import java.util.List;

/**
 * 礼包列表（user/sdk_passport.php do=gamecode）
 */
public class GiftBean {
    /**
     * Stays null until filled, so check it before iterating.
     */
    private List<GiftDatas> data;

    public List<GiftDatas> getData() {
        return data;
    }

    /**
     * 一个礼包：hd 礼包活动标识，name 名称，content 内容，code 已领到的礼包码，is_bp 为 1 是绑定手机礼包
     */
    public static class GiftDatas {
        private String hd;
        private String name;
        private String content;
        private String code;
        private int is_bp;

        public String getHd() {
            return hd;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getCode() {
            return code;
        }

        public int getIs_bp() {
            return is_bp;
        }
    }
}
