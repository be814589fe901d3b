package com.solsavio.sdk.bean;

/**
 * 消息已读返回（user/sdk_passport.php do=notice_read）
 */
public class AlreadyReadBean {
}
