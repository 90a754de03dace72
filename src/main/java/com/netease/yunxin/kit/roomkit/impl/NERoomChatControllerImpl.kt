/*
 * Runs the room's chatroom through NimRepository: joining, leaving, sending, history, recall and
 * members. Incoming messages come from IMRepository's flow, filtered to this room and collected in
 * the room's scope. Files are uploaded first, then sent as a message body holding the upload's
 * URL. Upload and download progress both reach the room listeners through notifyProgress.
 * Downloads are tracked by message uuid in downloads so that cancelDownloadAttachment can find and
 * cancel them.
 */
package com.netease.yunxin.kit.roomkit.impl

import android.graphics.BitmapFactory
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NEChatroomMemberQueryType
import com.netease.yunxin.kit.roomkit.api.NERoomChatController
import com.netease.yunxin.kit.roomkit.api.NERoomChatMessage
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomMember
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType
import com.netease.yunxin.kit.roomkit.impl.im.IMRepository
import com.netease.yunxin.kit.roomkit.impl.model.Body
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.NERoomHistoryMessageSearchOption
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.mapData
import com.netease.yunxin.kit.roomkit.impl.repository.NimRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import com.netease.yunxin.kit.roomkit.impl.utils.RoomUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/**
 * The room's chatroom: joining and leaving it, and its messages. The messages the IM link receives
 * for this room are handed to the room listeners for as long as the room's scope lives.
 */
internal class NERoomChatControllerImpl(
  private val roomData: RoomData,
  private val roomListenerRegistry: ListenerRegistry<NERoomListener>,
  private val imRepository: IMRepository,
  private val nimRepository: NimRepository,
  private val scope: CoroutineScope,
  private val reporter: InRoomReporter,
  private val roomRepository: RoomRepository,
) : CoroutineRunner(), NERoomChatController, IDestroyable {

  /** Running attachment downloads by message uuid. */
  private val downloads = ConcurrentHashMap<String, Job>()

  /**
   * Collected in the room's scope rather than this runner's, so it stops when that scope is
   * cancelled. Each message's sender is resolved through roomData.getMember when the message
   * arrives.
   */
  init {
    scope.launch {
      imRepository.getChatroomMessages().filter { it.roomUuid == roomData.roomUuid }.collect {
        val message = it.toRoomChatMessage(roomData.getMember(it.fromUserUuid))
        roomListenerRegistry.notifyListeners { onReceiveChatroomMessages(listOf(message)) }
      }
    }
  }

  /**
   * The chatroom counts as supported only while roomData carries a chatroom state.
   */
  override val isSupported: Boolean
    get() = roomData.chatroomState != null

  /** Joins tagged with the local member's role. */
  override fun joinChatroom(chatroomType: NEChatroomType, callback: NECallback<Unit>?) {
    RoomLog.api(TAG, "joinChatroom: $chatroomType")
    // chatroomType.ordinal is the value sent, so the order of NEChatroomType's constants decides
    // what the server receives. The tags come from the local member's role name.
    launch(callback) {
      nimRepository.joinChatroom(
        roomData.roomUuid,
        chatroomType.ordinal,
        RoomUtils.getChatroomTags(roomData.localMember.role.name),
        RoomUtils.getChatroomNotifyTags()
      )
    }
  }

  override fun leaveChatroom(chatroomType: NEChatroomType, callback: NECallback<Unit>?) {
    RoomLog.api(TAG, "leaveChatroom: $chatroomType")
    launch(callback) { nimRepository.leaveChatroom(roomData.roomUuid, chatroomType.ordinal) }
  }

  /** Retags the local member in the room's chatroom. */
  fun updateChatroomTags(tags: List<String>, notifyTags: String?, callback: NECallback<Unit>?) {
    RoomLog.i(TAG, "updateChatroomTags: $tags $notifyTags")
    launch(callback) {
      // Always retags in the COMMON chatroom, whatever chatroom the member joined.
      nimRepository.updateChatroomTags(roomData.roomUuid, NEChatroomType.COMMON.ordinal, tags, notifyTags)
    }
  }

  override fun sendBroadcastTextMessage(
    message: String,
    chatroomType: NEChatroomType,
    callback: NECallback<NERoomChatMessage>?
  ) {
    RoomLog.api(TAG, "sendBroadcastTextMessage: $chatroomType")
    // Text messages go with no message uuid and no local path; broadcast passes null recipients,
    // while direct passes a one-element list.
    launch(callback) { send(chatroomType, "text", null, null, textBody(message), null) }
  }

  override fun sendDirectTextMessage(
    userUuid: String,
    message: String,
    chatroomType: NEChatroomType,
    callback: NECallback<NERoomChatMessage>?
  ) {
    RoomLog.api(TAG, "sendDirectTextMessage: $userUuid $chatroomType")
    launch(callback) { send(chatroomType, "text", null, listOf(userUuid), textBody(message), null) }
  }

  override fun sendGroupTextMessage(
    userUuids: List<String>,
    message: String,
    chatroomType: NEChatroomType,
    callback: NECallback<NERoomChatMessage>?
  ) {
    RoomLog.api(TAG, "sendGroupTextMessage: $userUuids $chatroomType")
    launch(callback) { send(chatroomType, "text", null, userUuids, textBody(message), null) }
  }

  override fun sendImageMessage(
    messageUuid: String,
    imagePath: String,
    userUuids: List<String>,
    chatroomType: NEChatroomType,
    callback: NECallback<NERoomChatMessage>?
  ) {
    RoomLog.api(TAG, "sendImageMessage: $messageUuid $imagePath $userUuids $chatroomType")
    sendFile("image", messageUuid, imagePath, userUuids, chatroomType, callback)
  }

  override fun sendFileMessage(
    messageUuid: String,
    filePath: String,
    userUuids: List<String>,
    chatroomType: NEChatroomType,
    callback: NECallback<NERoomChatMessage>?
  ) {
    RoomLog.api(TAG, "sendFileMessage: $messageUuid $filePath $userUuids $chatroomType")
    sendFile("file", messageUuid, filePath, userUuids, chatroomType, callback)
  }

  /** Uploads the file, then sends its URL with what the server computed of it (and an image's size). */
  private fun sendFile(
    type: String,
    messageUuid: String,
    path: String,
    userUuids: List<String>,
    chatroomType: NEChatroomType,
    callback: NECallback<NERoomChatMessage>?
  ) {
    launch(callback) {
      val file = File(path)
      // Upload progress is reported under the caller's messageUuid, the same key the sent message
      // carries.
      val uploaded = nimRepository.upload(file) { sent, total -> notifyProgress(messageUuid, sent, total) }
      // A failed upload returns its code, requestId and msg, and nothing is sent.
      val nosFile = uploaded.data ?: return@launch NEResult(uploaded.code, uploaded.requestId, uploaded.msg)
      // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without decoding
      // pixels; a file that is not an image gets no size.
      val bounds = if (type == "image") {
        BitmapFactory.Options().apply {
          inJustDecodeBounds = true
          BitmapFactory.decodeFile(path, this)
        }
      } else {
        null
      }
      // For example, "photo.png" gives name "photo.png" and extension "png"; width and height stay
      // null for a file.
      val body = Body(
        null, file.name, nosFile.md5, nosFile.url, nosFile.size, bounds?.outWidth, bounds?.outHeight,
        file.extension
      )
      // The local path is passed on so the returned message points at the local copy.
      send(chatroomType, type, messageUuid, userUuids, body, path)
    }
  }

  private suspend fun send(
    chatroomType: NEChatroomType,
    type: String,
    messageUuid: String?,
    toUserUuids: List<String>?,
    body: Body,
    localPath: String?
  ): NEResult<NERoomChatMessage> =
    nimRepository
      .sendChatroomMessage(roomData.roomUuid, chatroomType.ordinal, type, messageUuid, toUserUuids, body)
      .mapData { it.toRoomChatMessage(roomData.localMember, localPath) }

  /**
   * A text body fills only the text field and leaves the rest null.
   */
  private fun textBody(text: String) = Body(text, null, null, null, null, null, null, null)

  /** Tells the room listeners from any thread. */
  private fun notifyProgress(messageUuid: String, transferred: Long, total: Long) {
    // Launching in the room's scope moves transfer callbacks onto that scope's context; once the
    // scope is cancelled, progress is no longer delivered.
    scope.launch {
      roomListenerRegistry.notifyListeners {
        onChatroomMessageAttachmentProgress(messageUuid, transferred, total)
      }
    }
  }

  /** A cancelled download answers -1. */
  override fun downloadAttachment(messageUuid: String, callback: NECallback<Unit>?) {
    RoomLog.api(TAG, "downloadAttachment: $messageUuid")
    launch(callback) {
      // Catching the cancellation turns a cancelled download into a normal -1 result rather than a
      // cancelled coroutine.
      try {
        nimRepository.downloadAttachment(messageUuid) { received, total ->
          notifyProgress(messageUuid, received, total)
        }
      } catch (e: CancellationException) {
        NEResult(-1, msg = "download cancelled")
      }
    }.also { job ->
      if (!job.isCompleted) downloads[messageUuid] = job
      // The two-argument remove drops the entry only while it still maps to this job, so a newer
      // download of the same message stays tracked.
      job.invokeOnCompletion { downloads.remove(messageUuid, job) }
    }
  }

  /** Answers -1 when no download of the message runs. */
  override fun cancelDownloadAttachment(messageUuid: String, callback: NECallback<Unit>?) {
    RoomLog.api(TAG, "cancelDownloadAttachment: $messageUuid")
    // Removing before cancelling means the completion handler later finds nothing to remove.
    val job = downloads.remove(messageUuid)
    job?.cancel()
    // Answered at once on the calling thread; the download's own callback is answered separately
    // from its coroutine.
    callback?.onResult(if (job != null) 0 else -1, if (job != null) null else "no download", null)
  }

  override fun fetchChatroomHistoryMessages(
    option: NERoomHistoryMessageSearchOption,
    callback: NECallback<List<NERoomChatMessage>>
  ) {
    RoomLog.api(TAG, "fetchChatroomHistoryMessages: $option")
    launch(callback) {
      // Senders are resolved against the room's members as they are now, not as they were when
      // each message was sent.
      nimRepository.fetchChatroomHistoryMessages(roomData.roomUuid, option).mapData { messages ->
        messages.map { it.toRoomChatMessage(roomData.getMember(it.fromUserUuid)) }
      }
    }
  }

  override fun recallChatroomMessage(
    messageId: String,
    messageTime: Long,
    chatroomType: NEChatroomType,
    callback: NECallback<Unit>?
  ) {
    RoomLog.api(TAG, "recallChatroomMessage: $messageId $messageTime $chatroomType")
    launch(callback) {
      // A recall names the message by both its id and its time.
      nimRepository.recallChatroomMessage(roomData.roomUuid, chatroomType.ordinal, messageId, messageTime)
    }
  }

  override fun fetchChatroomMembers(
    queryType: NEChatroomMemberQueryType,
    limit: Int,
    chatroomType: NEChatroomType,
    lastMemberAccount: String?,
    callback: NECallback<List<NEChatroomMember>>
  ) {
    RoomLog.api(TAG, "fetchChatroomMembers: $queryType $limit $chatroomType $lastMemberAccount")
    launch(callback) {
      // queryType.ordinal is the query code sent; lastMemberAccount marks where the page of
      // members continues.
      nimRepository.fetchChatroomMembers(
        roomData.roomUuid, chatroomType.ordinal, queryType.ordinal, limit, lastMemberAccount
      )
    }
  }

  override fun destroy() {}

  companion object {
    private const val TAG = "ChatController"
  }
}
