/*
 * Web app kinds; their order fixes the numbers NEMeetingWebAppItem.toJson sends.
 */
package com.netease.yunxin.kit.meeting.sdk.history;

public enum NEMeetingWebAppItemType {
    /**
     * 官方小程序
     */
    OFFICIAL,

    /**
     * 团队小程序
     */
    CORPORATE
}
