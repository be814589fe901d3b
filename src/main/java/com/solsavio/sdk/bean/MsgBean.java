/*
 * Wraps a notice list reply: getData returns the list of MsgDatas entries as held, and each entry
 * has id, title and content as strings.
 */
package com.solsavio.sdk.bean;

import java.util.List;

/**
 * 消息列表（user/sdk_passport.php do=notice）
 */
public class MsgBean {
    /**
     * Stays null if it is never assigned, so check for null before iterating.
     */
    private List<MsgDatas> data;

    public List<MsgDatas> getData() {
        return data;
    }

    /**
     * 一条消息：编号、标题与内容
     */
    public static class MsgDatas {
        private String notice_id;
        private String title;
        private String content;

        public String getNotice_id() {
            return notice_id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
