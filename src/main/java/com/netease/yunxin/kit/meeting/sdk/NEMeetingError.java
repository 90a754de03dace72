package com.netease.yunxin.kit.meeting.sdk;

/**
 *  错误码定义
 */
public interface NEMeetingError {
  // 通用错误码
  /**
   * error code of success
   */
  int ERROR_CODE_SUCCESS = 0;
  /**
   * error code of unexpected
   */
  int ERROR_CODE_UNEXPECTED = -100000;
  /**
   * Pairs with ERROR_MSG_NOT_IMPLEMENTED. Codes are compared as plain ints, so a new code must not
   * reuse any value defined in this interface.
   */
  int ERROR_CODE_NOT_IMPLEMENTED = -100001;

  /**
   * Pairs with ERROR_MSG_SDK_UNINITIALIZE.
   */
  int ERROR_CODE_SDK_UNINITIALIZE = -100002;

  /**
   * Generic failure. The general codes run from -1 to -9, while the login and reuse-account codes
   * below are positive, so the sign alone does not mark a failure: only 0 means success.
   */
  int ERROR_CODE_FAILED = -1;
  /**
   * error code of IM login error.
   */
  int ERROR_CODE_IM_LOGIN_ERROR = -2;

  /**
   * error code of network error.
   */
  int ERROR_CODE_NO_NETWORK = -3;

  /**
   * error code of meeting already exist.
   */
  int ERROR_CODE_MEETING_ALREADY_EXIST = -4;

  /**
   *  error code of invalid params
   */
  int ERROR_CODE_PARAM_ERROR = -5;

  /**
   *  error code of already in meeting
   */
  int ERROR_CODE_ALREADY_INMEETING = -6;

  /**
   *  error code of without authority.
   */
  int ERROR_CODE_NO_AUTH = -7;

  /**
   * error code of incorrect meeting password
   */
  int ERROR_CODE_MEETING_PASSWORD_ERROR = -8;

  /**
   *  error code of meeting cancel.
   */
  int ERROR_CODE_CANCELLED = -9;

  // 登录/鉴权部分错误码
  /**
   * error code of meeting locked
   */
  int ERROR_CODE_MEETING_LOCKED = 1019;

  /**
   * error code of incorrect meeting  password
   */
  int ERROR_CODE_BAD_PASSWORD = 1020;
  /**
   * 企业不存在
   */
  int ERROR_CODE_CORP_NOT_FOUND = 1834;
  /**
   * 账号密码需要重置
   */
  int ERROR_CODE_ACCOUNT_PASSWORD_NEED_RESET = 3426;

  // 双子应用
  /**
   * 双子应用未登录
   */
  int ERROR_CODE_REUSE_IM_NOT_LOGIN = 100004;
  /**
   * 双子应用账号不匹配
   */
  int ERROR_CODE_REUSE_IM_ACCOUNT_NOT_MATCH = 100005;
  /**
   * 双子应用不支持匿名入会
   */
  int ERROR_CODE_REUSE_IM_NOT_SUPPORT_ANONYMOUS_JOIN_MEETING = 112001;
  /**
   * 认证不支持企业单点登录
   */
  int ERROR_CODE_CORP_NOT_SUPPORT_SSO = 112002;

  // 通用错误信息
  /**
   * success
   */
  String ERROR_MSG_SUCCESS = "SUCCESS";
  /**
   * API not implementation
   */
  String ERROR_MSG_NOT_IMPLEMENTED = "API_NOT_IMPLEMENTED";
  /**
   * meetingkit uninitialized
   */
  String ERROR_MSG_SDK_UNINITIALIZE = "SDK_UN_INITIALIZE";

  /**
   * UnknownError
   */
  String ERROR_MSG_UNEXPECTED = "UNEXPECTED_ERROR";
}
