package com.netease.yunxin.kit.meeting.sdk;

/**
 * 用户账号服务
 * @api_category public
 * @platform Android
 * */
public interface NEAccountService {

    /**
     * 尝试自动登录
     */
    void tryAutoLogin(NECallback<NEAccountInfo> callback);

    /**
     * 使用应用服务端账号登录
     */
    void loginByToken(String accountId, String token, NECallback<NEAccountInfo> callback);

    /**
     * 使用账号密码登录
     */
    void loginByPassword(String account, String password, NECallback<NEAccountInfo> callback);

    /**
     * 更新昵称
     */
    void updateNickname(String username, NECallback<Void> callback);

    /**
     * 更新头像
     */
    void updateAvatar(String avatar, NECallback<Void> callback);


    /**
     * 请求登录时候的短信验证码
     * @param phoneNumber 用户手机号
     */
    void requestSmsCodeForLogin(String phoneNumber, NECallback<Void> callback);

    /**
     * 通过短信验证码方式登录账号，验证码通过{@link #requestSmsCodeForLogin(String, NECallback)}接口请求获取
     * @param phoneNumber 手机号
     * @param smsCode 验证码
     */
    void loginBySmsCode(String phoneNumber, String smsCode, NECallback<NEAccountInfo> callback);

    /**
     * 重置密码
     * @param phoneNumber 手机号码
     * @param smsCode 设置密码时候，发送的到手机的短信验证码
     * @param password 新密码
     */
    void resetPassword(String phoneNumber, String smsCode, String password, NECallback<Void> callback);

    /**
     * 通过用户手机号方式登录
     * @param phoneNumber 手机号
     */
    void loginByPhoneNumber(String phoneNumber, String password, NECallback<NEAccountInfo> callback);

    /**
     * 通过用户邮箱方式登录
     * @param email 邮箱
     */
    void loginByEmail(String email, String password, NECallback<NEAccountInfo> callback);

    /**
     * SSO登录
     * @param ssoCode SSO令牌
     */
    void loginBySSOUri(String ssoCode, NECallback<NEAccountInfo> callback);

    /**
     * 账号登出
     */
    void logout(NECallback<Void> callback);

    /**
     * 生成可直接使用浏览器打开的IDP登录URL, 然后可以调用{@link #loginBySSOUri(String, NECallback)}来完成登录
     * @param callback 是否成功生成
     */
    void generateSSOLoginWebURL(NECallback<String> callback);

    /**
     * 添加账号服务变更监听
     *
     * @param listener 账号服务监听
     */
    void addListener(NEAccountServiceListener listener);

    /**
     * 移除账号服务变更监听
     *
     * @param listener 账号服务监听
     */
    void removeListener(NEAccountServiceListener listener);

    /**
     * 获取当前账号信息
     */
    void getAccountInfo(NECallback<NEAccountInfo> callback);
}
