package com.netease.yunxin.kit.roomkit.api.service

import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NEPreviewRoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomChatMessage
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.model.NERoomRecord
import com.netease.yunxin.kit.roomkit.impl.model.NERoomHistoryMessageSearchOption

interface NERoomService : NEBaseService {
  fun createRoom(params: NECreateRoomParams, options: NECreateRoomOptions, callback: NECallback<Unit>)

  fun joinRoom(params: NEJoinRoomParams, options: NEJoinRoomOptions, callback: NECallback<NERoomContext>)

  fun joinRoomByInvite(
    params: NEJoinRoomParams,
    options: NEJoinRoomOptions,
    callback: NECallback<NERoomContext>
  )

  /** Gives up a join that has not finished; returns 0 when there was one. */
  fun cancelJoinRoom(roomUuid: String): Int

  fun rejectInvite(roomUuid: String, callback: NECallback<Unit>)

  fun previewRoom(
    params: NEPreviewRoomParams,
    options: NEPreviewRoomOptions,
    callback: NECallback<NEPreviewRoomContext>
  )

  val previewRoomContext: NEPreviewRoomContext?

  fun getRoomContext(roomUuid: String): NERoomContext?

  /** The finished cloud records of a past (or running) room, by its archive id. */
  fun getRoomCloudRecordList(roomArchiveId: String, callback: NECallback<List<NERoomRecord>>)

  /** Reads the chatroom messages of a room, also after it ended, by its archive id. */
  fun fetchChatroomHistoryMessages(
    roomArchiveId: String,
    option: NERoomHistoryMessageSearchOption,
    callback: NECallback<List<NERoomChatMessage>>
  )

  /** Downloads a file or image chatroom message's attachment to the message's path. */
  fun downloadAttachment(messageUuid: String, callback: NECallback<Unit>)
}
