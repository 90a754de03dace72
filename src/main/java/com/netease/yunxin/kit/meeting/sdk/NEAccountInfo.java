package com.netease.yunxin.kit.meeting.sdk;

/**
 * @api_category public
 * @platform Android
 */
public class NEAccountInfo {
    /**
     * 帐号 id
     *
     * @deprecated 已废弃
     */
    @Deprecated
    public String accountId;

    /**
     * 帐号名称，如邮箱或者手机号
     * @deprecated 已废弃
     */
    @Deprecated
    public String accountName;

    /**
     * 会议号，用于加入会议时使用
     * @deprecated 已废弃
     */
    @Deprecated
    public String meetingNum;

    /**
     *  个人会议号短号，用于加入会议时使用
     * 已废弃, 替代属性为privateShortMeetingNum
     */
    @Deprecated
    public String shortMeetingNum;

    /**
     * 云信用户 id
     */
    public String userUuid;
    /**
     * 用户昵称
     */
    public String nickname;

    /**
     * 用户头像
     */
    public String avatar;

    /**
     * 用户 token
     */
    public String userToken;

    /**
     * 是否为初始密码
     */
    public boolean isInitialPassword;

    /**
     * 是否为匿名用户
     */
    public boolean isAnonymous;

    /**
     * 用户所在公司名称
     */
    public String corpName;

    /**
     * 用户手机号
     */
    public String phoneNumber;

    /**
     * 用户邮箱
     */
    public String email;

    /**
     * 安全会议号
     */
    public String privateMeetingNum;

    /**
     * 安全会议短号
     */
    public String privateShortMeetingNum;

    /**
     * 开通服务列表
     */
    public NEServiceBundle serviceBundle;

    @Override
    public String toString() {
        // Prints only these five fields, labelling the private numbers as meetingNum and
        // shortMeetingNum. userToken, phoneNumber and email are left out.
        return "NEAccountInfo{" +
                "meetingNum='" + privateMeetingNum + '\'' +
                ", shortMeetingNum='" + privateShortMeetingNum + '\'' +
                ", nickname='" + nickname + '\'' +
                ", userUuid='" + userUuid + '\'' +
                ", anonymous='" + isAnonymous +'}';
    }
}
