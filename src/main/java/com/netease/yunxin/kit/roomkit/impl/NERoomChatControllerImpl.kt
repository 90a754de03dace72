package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomChatController
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType
import com.netease.yunxin.kit.roomkit.impl.im.IMRepository
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.repository.NimRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import kotlinx.coroutines.CoroutineScope

/** The room's chatroom: joining and leaving it, and its messages. */
internal class NERoomChatControllerImpl(
  private val roomData: RoomData,
  private val roomListenerRegistry: ListenerRegistry<NERoomListener>,
  private val imRepository: IMRepository,
  private val nimRepository: NimRepository,
  private val scope: CoroutineScope,
  private val reporter: InRoomReporter,
  private val roomRepository: RoomRepository,
) : CoroutineRunner(), NERoomChatController, IDestroyable {

  override val isSupported: Boolean
    get() = roomData.chatroomState != null

  fun leaveChatroom(type: NEChatroomType = NEChatroomType.COMMON, callback: NECallback<Unit>? = null) {
    RoomLog.api(TAG, "leaveChatroom: $type")
    callback?.onResult(0, null, null)
  }

  fun updateChatroomTags(tags: List<String>, notifyTags: String?, callback: NECallback<Unit>?) {
    RoomLog.i(TAG, "updateChatroomTags: $tags $notifyTags")
    callback?.onResult(0, null, null)
  }

  override fun destroy() {}

  companion object {
    private const val TAG = "ChatController"
  }
}
