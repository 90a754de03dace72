package com.netease.yunxin.kit.meeting.sdk;

/**
 * 账号鉴权变更监听器
 * @api_category public
 * @platform Android
 * */
public interface NEAuthListener extends NEAccountServiceListener{

    /**
     * 当前账号信息有变更时，会通过该回调触发
     *
     * @param accountInfo 当前账号信息
     */
    @Override
    default void onAccountInfoUpdated(NEAccountInfo accountInfo){

    }

    /**
     * 重连成功
     */
    @Override
    default void onReconnected(){

    }
}
