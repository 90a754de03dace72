package com.netease.yunxin.kit.meeting.sdk;

import com.netease.yunxin.kit.meeting.sdk.media.NEAudioProfile;
import com.netease.yunxin.kit.meeting.sdk.menu.NEMeetingMenuItem;

import java.util.List;

/** 会议选项配置类 */
public class NEMeetingOptions {
  /** 隐藏全体关闭视频按钮 */
  public boolean noMuteAllVideo = true;

  /** 隐藏全体静音按钮 */
  public boolean noMuteAllAudio = false;

  /** 隐藏视频按钮 */
  public boolean noVideo = true;

  /** 隐藏音频按钮 */
  public boolean noAudio = true;

  /** 隐藏最小化按钮 */
  public boolean noMinimize = true;

  /** 隐藏邀请按钮 */
  public boolean noInvite = false;

  /** 隐藏SIP呼入 */
  public boolean noSip = false;

  /** 隐藏聊天按钮 */
  public boolean noChat = false;

  /** 隐藏翻转按钮 */
  public boolean noSwitchCamera = false;

  /** 隐藏听筒扬声器切换按钮 */
  public boolean noSwitchAudioMode = false;

  /** 隐藏画廊模式 */
  public boolean noGallery = false;

  /** 隐藏白板 */
  public boolean noWhiteBoard = false;

  /** 隐藏改名 */
  public boolean noRename = false;

  /** 隐藏直播 */
  public boolean noLive = false;

  /** 会中剩余时间提示 */
  public boolean showMeetingRemainingTip = false;

  /** 默认呈现窗口 */
  public NEWindowMode defaultWindowMode = NEWindowMode.normal;

  /** 加入会议超时时间 */
  public int joinTimeout;

  /** 会中标题会议号显示样式 */
  public NEMeetingIdDisplayOption meetingIdDisplayOption =
      NEMeetingIdDisplayOption.DISPLAY_ALL;

  /** 屏幕共享时是否展示共享者视频 */
  public boolean showScreenShareUserVideo = true;

  /** 开启音频共享 */
  public boolean enableAudioShare = false;

  /** 白板共享时是否展示共享者视频 */
  public boolean showWhiteboardShareUserVideo = false;

  /** 展示浮动麦克风 */
  public boolean showFloatingMicrophone = true;

  /** 静音时检测说话 */
  public boolean detectMutedMic = true;

  /** 麦克风静音时是否取消推流 */
  public boolean unpubAudioOnMute = true;

	/** 展示成员标签 */
  public boolean showMemberTag;

	/** 前置摄像头镜像 */
  public Boolean enableFrontCameraMirror;

	/** 开启透明白板 */
  public Boolean enableTransparentWhiteboard;

	/** 发言人高亮 */
  public Boolean enableSpeakerSpotlight;

	/** 自定义更多按钮菜单项 */
  public List<NEMeetingMenuItem> fullMoreMenuItems;

	/** 自定义底部工具条菜单项 */
  public List<NEMeetingMenuItem> fullToolbarMenuItems;

	/** 是否显示会议时长 */
  public Boolean showMeetingTime;

	/** 音频编码配置 */
  public NEAudioProfile audioProfile;

	/** 隐藏读取设备信息权限申请弹窗 */
  public boolean noReadPhoneState = false;

	/** 隐藏通知中心 */
  public boolean noNotifyCenter = false;

	/** 隐藏网页应用按钮 */
  public boolean noWebApps = false;

  /**
   * 房间聊天室配置
   */
  public NEMeetingChatroomConfig chatroomConfig;

  /** 显示云录制菜单项 */
  public boolean showCloudRecordMenuItem = true;

  /** 显示云录制UI */
  public boolean showCloudRecordingUI = true;

  /** 隐藏字幕按钮 */
  public boolean noCaptions = false;

  /** 入会后默认开启字幕 */
  public boolean autoEnableCaptionsOnJoin = false;

  /** 隐藏会后转写按钮 */
  public boolean noTranscription = false;
}
