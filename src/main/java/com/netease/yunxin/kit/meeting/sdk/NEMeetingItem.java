package com.netease.yunxin.kit.meeting.sdk;

import com.netease.yunxin.kit.meeting.sdk.interpretation.NEMeetingInterpretationSettings;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * meeting info
 */
public interface NEMeetingItem extends Serializable {


  /**
   * 获取会议ID
   *
   * @return 会议Id
   */
  long getMeetingId();


  /**
   * 设置会议ID
   *
   * @return NEMeetingItem
   */
  NEMeetingItem setMeetingId(long meetingId);

  /**
   * 获取会议主题
   *
   * @return 会议主题
   */
  String getSubject();

  /**
   * 设置会议主题
   *
   * @return NEMeetingItem
   */
  NEMeetingItem setSubject(String subject);

  /**
   * 获取会议密码
   *
   * @return 会议密码
   */
  String getPassword();

  /**
   * 设置会议密码
   *
   * @return NEMeetingItem
   */
  NEMeetingItem setPassword(String password);

  /**
   * 获取会议唯一号
   *
   * @return 会议号
   */
  String getMeetingNum();

  /**
   * 设置会议号
   *
   * @return NEMeetingItem
   */
  NEMeetingItem setMeetingNum(String meetingNum);

  /**
   * 获取会议短号
   *
   * @return 会议短号
   */
  String getShortMeetingNum();

  /**
   * 设置会议短号
   *
   * @return NEMeetingItem
   */
  NEMeetingItem setShortMeetingNum(String shortMeetingNum);

  /**
   * 获取会议开始时间
   *
   * @return 会议开始时间
   */
  long getStartTime();

  /**
   * 设置会议开始时间
   *
   * @return NEMeetingItem
   */
  NEMeetingItem setStartTime(long startTime);

  /**
   * 获取会议结束时间
   *
   * @return 会议结束时间
   */
  long getEndTime();

  /**
   * 设置会议结束时间
   *
   * @return NEMeetingItem
   */
  NEMeetingItem setEndTime(long endTime);

  /**
   * 获取会议设置
   *
   * @return 会议设置
   */
  NEMeetingItemSetting getSetting();

  /**
   * 设置会议设置
   *
   * @return NEMeetingItem
   */
  NEMeetingItem setSetting(NEMeetingItemSetting setting);

  /**
   * 获取直播信息
   *
   * @return 直播信息
   */
  NEMeetingItemLive getLive();

  /**
   * 设置直播信息
   *
   * @return NEMeetingItem
   */
  NEMeetingItem setLive(NEMeetingItemLive live);

  /**
   * 获取会议类型
   *
   * @return 会议类型
   */
 NEMeetingType  getMeetingType();

  /**
   * 会议邀请url
   */
  String getInviteUrl();

  /**
   * 预约会议的状态
   *
   * @return 预约会议的状态
   */
  NEMeetingItemStatus getStatus();

  /**
   * 获取扩展数据
   *
   * @return 扩展数据
   */
  String getExtraData();

  /**
   * 设置扩展数据
   *
   * @param extraData 扩展数据
   */
  void setExtraData(String extraData);

  /**
   * 会议主持人的userUuid。
   *
   * @return 会议主持人的userUuid。
   */
  String getOwnerUserUuid();
  /**
   * 会议主持人的昵称。
   *
   * @return 会议主持人的昵称。
   */
  String getOwnerNickname();

  /**
   * Getter only: no setter for the time zone is declared here. NEMeetingItem extends Serializable,
   * so every value an implementation stores must be serializable too.
   */
  String getTimezoneId();

  /**
   * Its setter, setEnableJoinBeforeHost, returns void. So do setWaitingRoomEnabled,
   * setEnableGuestJoin and setCloudRecordConfig. Unlike setSubject or setStartTime, these calls
   * cannot be chained.
   */
  boolean isEnableJoinBeforeHost();

  /**
   * 是否启用等待室
   */
  boolean isWaitingRoomEnabled();

  /**
   * 设置是否启用等待室
   *
   * @param enabled 是否允许
   */
  void setWaitingRoomEnabled(boolean enabled);

  /**
   * 是否允许游客入会
   *
   * @return boolean,是否允许游客入会
   */
  boolean isGuestJoinEnabled();

  /**
   * 设置是否允许游客入会
   *
   * @param enabled 是否允许
   */
  void setEnableGuestJoin(boolean enabled);

  /**
   * 设置会议自动录制
   *
   * @param neCloudRecordConfig 自动录制设置
   */
  void setCloudRecordConfig(NECloudRecordConfig neCloudRecordConfig);

  /**
   * 获取会议云录制设置
   */
  NECloudRecordConfig getCloudRecordConfig();

  /**
   * 设置是否允许在主持人入会前入会
   *
   * @param enabled 是否允许
   */
  void setEnableJoinBeforeHost(boolean enabled);


  /**
   * 获取是否不使用SIP
   */
  boolean noSip();

  /**
   * 设置是否不使用SIP
   */
  NEMeetingItem setNoSip(boolean noSip);

  /**
   * 设置角色绑定关系
   *
   * @param roleBinds 角色绑定关系
   */
  void setRoleBinds(Map<String, NEMeetingRoleType> roleBinds);

  /**
   * 获取角色绑定关系
   *
   * @return Map<String, NEMeetingRoleType>
   */
  Map<String, NEMeetingRoleType> getRoleBinds();

  /**
   * 设置同传信息
   */
  void setInterpretationSettings(NEMeetingInterpretationSettings interpretationSettings);

  /**
   * 获取同传信息
   */
  NEMeetingInterpretationSettings getInterpretationSettings();

  /**
   * 获取会议预约参与者的列表
   *
   * @return 预约者列表
   */
  List<NEScheduledMember> getScheduledMemberList();

  /**
   * 设置会议预约参与者的列表
   */
   void setScheduledMemberList(List<NEScheduledMember> scheduledMemberList) ;

  /**
   * Its setter, setSipCid, also returns void. The same holds for setExtraData, setRoleBinds,
   * setScheduledMemberList and setInterpretationSettings, so any of them ends a chain of
   * NEMeetingItem setters.
   */
  String getSipCid();

  void setSipCid(String sipCid);

  /**
   * 获取会议循环规则
   */
  NEMeetingRecurringRule getRecurringRule();

  /**
   * 设置会议循环规则
   *
   * @param recurringRule 循环规则
   */
  NEMeetingItem setRecurringRule(NEMeetingRecurringRule recurringRule);


}
