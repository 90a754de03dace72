package com.netease.yunxin.kit.meeting.sdk;

/**
 * 账号服务变更监听
 * @api_category public
 * @platform Android
 * */
public interface NEAccountServiceListener {

    /**
     * 重连成功
     */
    void onReconnected();

    /**
     * 被踢事件
     */
    void onKickOut();

    /**
     * 认证信息过期事件
     */
    void onAuthInfoExpired();

    /**
     * 当前账号信息有变更时，会通过该回调触发
     * @param accountInfo 当前账号信息
     */
    void onAccountInfoUpdated(NEAccountInfo accountInfo);

}
