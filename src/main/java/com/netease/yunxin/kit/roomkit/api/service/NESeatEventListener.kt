/*
 * Seat events reach an app as calls on a subclass of this listener, one open method for each
 * event. Each method is empty by default, so a subclass overrides only the events it needs. The
 * listener is registered through NESeatController.addSeatListener.
 */
package com.netease.yunxin.kit.roomkit.api.service

/** Hears the room's seat events. Every callback does nothing unless overridden. */
abstract class NESeatEventListener {
  open fun onSeatRequestSubmitted(seatIndex: Int, user: String) {}

  open fun onSeatRequestApproved(seatIndex: Int, user: String, operateBy: String, isAutoAgree: Boolean) {}

  open fun onSeatRequestRejected(seatIndex: Int, user: String, operateBy: String) {}

  open fun onSeatRequestCancelled(seatIndex: Int, user: String) {}

  /**
   * Carries the seats as NESeatItem values; their status and onSeatType codes are explained beside
   * that class.
   */
  open fun onSeatListChanged(seatItems: List<NESeatItem>) {}

  open fun onSeatKicked(seatIndex: Int, user: String, operateBy: String) {}

  open fun onSeatLeave(seatIndex: Int, user: String) {}

  open fun onSeatInvitationReceived(seatIndex: Int, user: String, operateBy: String) {}

  open fun onSeatInvitationCancelled(seatIndex: Int, user: String, operateBy: String) {}

  open fun onSeatInvitationAccepted(seatIndex: Int, user: String, isAutoAgree: Boolean) {}

  open fun onSeatInvitationRejected(seatIndex: Int, user: String) {}

  open fun onSeatManagerAdded(managers: List<String>) {}

  open fun onSeatManagerRemoved(managers: List<String>) {}
}
