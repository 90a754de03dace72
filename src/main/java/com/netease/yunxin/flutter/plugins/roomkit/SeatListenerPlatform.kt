package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.kit.roomkit.api.service.NESeatEventListener
import com.netease.yunxin.kit.roomkit.api.service.NESeatItem

import java.util.ArrayList

/**
 * Forwards each seat event from the room kit to Dart through eventSink. With a null sink, every
 * event is silently dropped.
 */
internal class SeatListenerPlatform(private val eventSink: Pigeon.SeatEventSink?) : NESeatEventListener() {

    /**
     * One shared no-op reply goes with every event, because nothing is done with Dart's
     * acknowledgement.
     */
    private val reply = Pigeon.SeatEventSink.Reply<Void> {  }

  /**
   * 席位申请提交
   *
   * @param user 申请用户
   */
  override fun onSeatRequestSubmitted(seatIndex: Int, user: String) {
      // Int arguments are widened with toLong because the Pigeon methods take Long. Widening never
      // changes the value.
      eventSink?.onSeatRequestSubmitted(seatIndex.toLong(), user, reply)
  }

  /**
   * 麦位申请通过
   *
   * @param user 被通过的用户
   * @param operateBy 处理者
   * @param isAutoAgree 是否是自动通过
   */
  override fun onSeatRequestApproved(seatIndex: Int, user: String, operateBy: String, isAutoAgree: Boolean) {
      eventSink?.onSeatRequestApproved(seatIndex.toLong(), user, operateBy, isAutoAgree, reply)
  }

  /**
   * 麦位申请拒绝
   *
   * @param user 被拒绝的用户
   * @param operateBy 处理者
   */
  override fun onSeatRequestRejected(seatIndex: Int, user: String, operateBy: String) {
      eventSink?.onSeatRequestRejected(seatIndex.toLong(), user, operateBy, reply)
  }

  /**
   * 麦位申请取消
   *
   * @param user 取消的用户
   */
  override fun onSeatRequestCancelled(seatIndex: Int, user: String) {
      eventSink?.onSeatRequestCancelled(seatIndex.toLong(), user, reply)
  }

  /**
   * 麦位更新
   *
   * @param seatItems 麦位数据列表
   */
  override fun onSeatListChanged(seatItems: List<NESeatItem>) {
    // Each NESeatItem is copied into a Pigeon SeatItem in input order. An empty input sends an
    // empty list, and the copy is built even when eventSink is null.
    val items = ArrayList<Pigeon.SeatItem>()
      for (item in seatItems) {
          items.add(Pigeon.SeatItem.Builder()
              .setUserName(item.userName)
              .setUser(item.user)
              .setUpdated(item.updated.toLong())
              .setStatus(item.status.toLong())
              .setOnSeatType(item.onSeatType.toLong())
              .setIndex(item.index.toLong())
              .setIcon(item.icon)
              .build())
      }
      // The whole list goes to Dart in a single event rather than one event per seat.
      eventSink?.onSeatListChanged(items, reply)
  }

  /**
   * 被踢下麦
   *
   * @param user 被踢者
   * @param operateBy 处理者
   */
  override fun onSeatKicked(seatIndex: Int, user: String, operateBy: String) {
      eventSink?.onSeatKicked(seatIndex.toLong(), user, operateBy, reply)
  }

  /**
   * 下麦
   *
   * @param user 下麦用户
   */
  override fun onSeatLeave(seatIndex: Int, user: String) {
      eventSink?.onSeatLeave(seatIndex.toLong(), user, reply)
  }

  /**
   * 被邀请者收到邀请的回调
   *
   * @param seatIndex 被邀请者上麦的坑位信息
   * @param user 被邀请者
   * @param operateBy 操作者
   */
  override fun onSeatInvitationReceived(seatIndex: Int, user: String, operateBy: String) {
      eventSink?.onSeatInvitationReceived(seatIndex.toLong(), user, operateBy, reply)
  }

  /**
   * 邀请被取消的回调
   *
   * @param seatIndex 被取消邀请的坑位信息
   * @param user 被取消的用户
   * @param operateBy 操作者
   */
  override fun onSeatInvitationCancelled(seatIndex: Int, user: String, operateBy: String) {
      eventSink?.onSeatInvitationCancelled(seatIndex.toLong(), user, operateBy, reply)
  }

  /**
   * 被邀请用户接受邀请
   *
   * @param seatIndex 接受邀请的坑位
   * @param user 接受邀请用户
   * @param isAutoAgree 是否是自动同意
   */
  override fun onSeatInvitationAccepted(seatIndex: Int, user: String, isAutoAgree: Boolean) {
      eventSink?.onSeatInvitationAccepted(seatIndex.toLong(), user, isAutoAgree, reply)
  }

  /**
   * 被邀请用户拒绝
   *
   * @param seatIndex 拒绝上麦邀请的坑位
   * @param user 拒绝者
   */
  override fun onSeatInvitationRejected(seatIndex: Int, user: String) {
      eventSink?.onSeatInvitationRejected(seatIndex.toLong(), user, reply)
  }

  /**
   * 麦位管理员变更
   *
   * @param managers 新增麦位管理员列表
   */
  override fun onSeatManagerAdded(managers: List<String>) {
      // The managers list is passed to Dart unchanged.
      eventSink?.onSeatManagerAdded(managers, reply)
  }

  /**
   * 麦位管理员变更
   *
   * @param managers 麦位管理员离开列表
   */
  override fun onSeatManagerRemoved(managers: List<String>) {
      eventSink?.onSeatManagerRemoved(managers, reply)
  }
}
