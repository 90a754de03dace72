/*
 * Query options for chatroom history messages, turned by toJson into a JSON object.
 */
package com.netease.yunxin.kit.meeting.sdk.chat;

import org.json.JSONObject;

/** 获取聊天室历史消息的查询选项 */
public class NEChatroomHistoryMessageSearchOption {

  private int limit;
  private NEChatroomMessageSearchOrder order;
  private int startTime;

  public NEChatroomHistoryMessageSearchOption(int startTime, int limit) {
    this.startTime = startTime;
    this.limit = limit;
    // Newest-first is the default order unless setOrder changes it.
    order = NEChatroomMessageSearchOrder.NEChatroomMessageSearchOrderDesc;
  }

  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("startTime", startTime);
      json.put("limit", limit);
      // Ordinal encoding means Desc is 0 and Asc is 1, so reordering the enum constants would
      // change what is sent; a null order throws here, leaving only startTime and limit in the
      // result.
      json.put("order", order.ordinal());

    } catch (Exception e) {
      // 序列化失败时返回已写入的部分
    }
    return json;
  }

  public int getLimit() {
    return limit;
  }

  public NEChatroomMessageSearchOrder getOrder() {
    return order;
  }

  public int getStartTime() {
    return startTime;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }

  public void setOrder(NEChatroomMessageSearchOrder order) {
    this.order = order;
  }

  public void setStartTime(int time) {
    this.startTime = time;
  }
}
