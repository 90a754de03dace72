/*
 * Start-only params: subject, extra data, meeting controls and a map binding string keys to roles.
 */
package com.netease.yunxin.kit.meeting.sdk;

import java.util.List;
import java.util.Map;

/** 创建会议参数 */
public class NEStartMeetingParams extends NEMeetingParams {
  public String subject;
  public String extraData;
  public List<NEMeetingControl> controls;
  public Map<String, NEMeetingRoleType> roleBinds;
}
