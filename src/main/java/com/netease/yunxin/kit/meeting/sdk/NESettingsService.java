package com.netease.yunxin.kit.meeting.sdk;

import java.util.List;

/** 偏好设置服务 */
public interface NESettingsService {
  /**
   * 查询前置摄像头镜像设置是否已开
   *
   * @return 是否已开
   */
  boolean isFrontCameraMirrorEnabled();

  /**
   * 开启前置摄像头镜像设置
   *
   * @param isEnabled 是否开启
   */
  void enableFrontCameraMirror(boolean isEnabled);

  /**
   * 查询与会时是否打开自己的音频
   *
   * @return 是否已打开
   */
  boolean isTurnOnMyAudioWhenJoinMeetingEnabled();

  /**
   * 打开/关闭与会时自己的音频
   *
   * @param isEnabled 是否打开
   */
  @Deprecated
  void setTurnOnMyAudioWhenJoinMeeting(boolean isEnabled);

  /** 打开/关闭与会时自己的音频 */
  void enableTurnOnMyAudioWhenJoinMeeting(boolean isEnabled);

  /**
   * 获取与会时是否打开自己的视频
   *
   * @return 是否已打开
   */
  boolean isTurnOnMyVideoWhenJoinMeetingEnabled();

  /**
   * 开启/关闭与会时自己的视频
   *
   * @param isEnabled 是否打开
   */
  @Deprecated
  void setTurnOnMyVideoWhenJoinMeeting(boolean isEnabled);

  /**
   * 开启/关闭与会时自己的视频
   *
   * @param isEnabled 是否打开
   */
  void enableTurnOnMyVideoWhenJoinMeeting(boolean isEnabled);

  /**
   * 获取美颜等级
   *
   * @return 美颜等级
   */
  Integer getBeautyFaceValue();

  /**
   * 设置美颜等级
   *
   * @param value 美颜等级
   */
  void setBeautyFaceValue(int value);

  /**
   * 是否开启透明白板
   *
   * @return 是否开启透明白板
   */
  boolean isTransparentWhiteboardEnabled();

  /**
   * 开启/关闭透明白板
   *
   * @param enable 是否开启
   */
  void enableTransparentWhiteboard(boolean enable);

  /**
   * 会议计时功能是否启用
   *
   * @return 是否启用
   */
  boolean isShowMyMeetingElapseTimeEnabled();

  /**
   * 开启/关闭显示我的会议时长
   *
   * @param enable true：开启，false：关闭
   */
  void enableShowMyMeetingElapseTime(boolean enable);

  /**
   * 获取历史会议列表
   *
   * @param callback 请求结果回调
   */
  @Deprecated
  void getHistoryMeetingItem(NECallback<List<NELocalHistoryMeeting>> callback);

  /** 虚拟背景是否已启用 */
  boolean isVirtualBackgroundEnabled();

  /** 设置虚拟背景启用开关 */
  void enableVirtualBackground(boolean enable);

  /** 是否支持更新头像 */
  boolean isAvatarUpdateSupported();

  /**
   * 获取当前虚拟背景
   *
   * @return 当前虚拟背景
   */
  String getCurrentVirtualBackground();

  /**
   * 设置当前虚拟背景
   *
   * @param background 当前虚拟背景
   */
  void setCurrentVirtualBackground(String background);

  /** 获取内置虚拟背景列表 */
  List<String> getBuiltinVirtualBackgroundList();

  /**
   * 获取内置虚拟背景列表，请使用 {@link #getBuiltinVirtualBackgroundList()} 替换
   *
   * @return 内置虚拟背景列表
   */
  @Deprecated
  List<NEMeetingVirtualBackground> getBuiltinVirtualBackgrounds();

  /**
   * 设置内置虚拟背景列表
   *
   * @param builtinVirtualBackgroundList 内置背景列表
   */
  void setBuiltinVirtualBackgroundList(List<String> builtinVirtualBackgroundList);

  /**
   * 设置内置虚拟背景列表，请使用{@link #setBuiltinVirtualBackgroundList(List)} 替换
   *
   * @param builtinVirtualBackgrounds 内置背景列表
   */
  @Deprecated
  void setBuiltinVirtualBackgrounds(List<NEMeetingVirtualBackground> builtinVirtualBackgrounds);

  /** 获取外置虚拟背景列表 */
  List<String> getExternalVirtualBackgroundList();

  /**
   * 设置外置虚拟背景列表
   *
   * @param externalVirtualBackgroundsList 外置背景路径列表
   */
  void setExternalVirtualBackgroundList(List<String> externalVirtualBackgroundsList);

  /** 是否已开启音频 AI 降噪开关 */
  boolean isAudioAINSEnabled();

  /**
   * 开启或关闭音频 AI 降噪开关
   *
   * @param isEnabled 是否开启音频 AI 降噪
   */
  void enableAudioAINS(boolean isEnabled);

  /** 是否支持白板 */
  boolean isMeetingWhiteboardSupported();

  /** 是否支持实时字幕 */
  boolean isCaptionsSupported();

  /** 是否开启说话人高亮 */
  boolean isSpeakerSpotlightEnabled();

  /**
   * 开启/关闭说话人高亮
   *
   * @param enabled true：开启，false：关闭
   */
  void enableSpeakerSpotlight(boolean enabled);

  /** 是否支持会议直播 */
  boolean isMeetingLiveSupported();

  /**
   * 是否支持会议直播，请使用 {@link #isMeetingLiveSupported()} 替换
   *
   * @return 是否支持会议直播
   */
  @Deprecated
  boolean isMeetingLiveEnabled();

  /** 是否支持云录制 */
  boolean isMeetingCloudRecordSupported();

  /**
   * 是否支持云录制，请使用 {@link #isMeetingCloudRecordSupported()}
   *
   * @return 是否支持云录制
   */
  @Deprecated
  boolean isCloudRecordEnabled();

  /** 获取云录制配置 */
  NECloudRecordConfig getCloudRecordConfig();

  /**
   * 设置云录制配置
   *
   * @param cloudRecordConfig 云录制配置
   */
  void setCloudRecordConfig(NECloudRecordConfig cloudRecordConfig);

  /**
   * 获取同声传译配置
   *
   * @return 同声传译配置
   */
  NEInterpretationConfig getInterpretationConfig();

  /**
   * 获取AppNotifySessionId
   *
   * @return appNotifySessionId
   */
  String getAppNotifySessionId();

  /** 获取预定会议成员编辑配置 */
  NEScheduledMemberConfig getScheduledMemberConfig();

  /** 是否支持转录 */
  boolean isTranscriptionSupported();

  /** 是否支持白板 */
  @Deprecated
  boolean isWhiteboardEnabled();

  /** 是否支持更新昵称 */
  boolean isNicknameUpdateSupported();

  /** 是否支持美颜 */
  boolean isBeautyFaceSupported();

  /** 是否支持虚拟背景 */
  boolean isVirtualBackgroundSupported();

  /** 是否支持等候室 */
  boolean isWaitingRoomSupported();

  /** 是否支持访客加入 */
  boolean isGuestJoinSupported();
}
