package com.netease.yunxin.kit.roomkit.api.service

import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.model.NERoomRecord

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
}
