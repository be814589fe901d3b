/*
 * Maps reward-video outcomes to fixed integer codes: 0, -1 and -3. Every event method is a default
 * no-op, so implementers override only the events they handle. Each event receives the
 * RewardVideoOrder it concerns.
 */
package com.talsaren.sdk.listener;

import com.talsaren.sdk.entity.RewardVideoOrder;

public interface RewardVideoListener {

    /**
     * 奖励视频回调类型
     */
    enum RewardVideoCode {
        /* 0 成功 */
        SUCCESS(0),
        /* -1 失败 */
        FAILED(-1),
        /* -3 取消 */
        Cancel(-3);

        private final int code;

        RewardVideoCode(int code) {
            this.code = code;
        }

        /**
         * Returns the fixed integer, for example -3 for Cancel; there is no lookup from an int
         * back to a constant.
         */
        public int getCode() {
            return code;
        }
    }

    /**
     * 视频完成回调，实现该方法收到的回调信息为视频播放完毕
     */
    default void onVideoComplete(RewardVideoOrder order) {
    }

    /**
     * 广告展示回调，实现该方法收到的回调信息为该广告展示成功
     */
    default void onAdPresent(RewardVideoOrder order) {
    }

    /**
     * 广告失败回调，实现该方法可以收到回调信息为该广告失败
     */
    default void onAdFailed(int code, String message, RewardVideoOrder order) {
    }

    /**
     * 激励回调，实现该方法可以收到激励信息
     */
    default void onAdReward(RewardVideoOrder order) {
    }

    /**
     * 广告关闭回调，实现该方法可以收到回调信息为广告已被关闭
     */
    default void onAdDismissed(RewardVideoOrder order) {
    }
}
