/*
 * Read-only view of one room member: identity, role, audio, video and sharing flags, string
 * properties, client type and invite states.
 */
package com.netease.yunxin.kit.roomkit.api

import com.netease.yunxin.kit.roomkit.impl.model.NERoomMemberInviteState

interface NERoomMember {
  val uuid: String
  val name: String
  val avatar: String?
  val role: NERoomRole
  val isAudioOn: Boolean
  val isAudioConnected: Boolean
  val isVideoOn: Boolean
  val isInChatroom: Boolean
  val isInRtcChannel: Boolean
  val isSharingScreen: Boolean
  val isSharingWhiteboard: Boolean
  val properties: Map<String, String>
  val clientType: NEClientType
  val isInSIPInviting: Boolean
  val isInAppInviting: Boolean
  /**
   * This type comes from the impl model package, unlike the rest.
   */
  val inviteState: NERoomMemberInviteState
}
