/*
 * Bridges chat calls from the Flutter side to the native room kit's chat controller for one room
 * at a time. Each handler turns the numeric codes sent from Dart into kit enums, looks up the room
 * context by UUID, calls the matching chat controller method, and answers the pending Result from
 * the kit's callback. When the type is unlisted or the lookup fails, the handler answers at once
 * instead. Registration with the binary messenger on attach must happen before any call can
 * arrive, and detach removes it. In the shown code, failures are reported as a code and message
 * inside a success reply.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.ChatRoomMember
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.ChatRoomMembersResponse
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.ChatRoomMessageResponse
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.ChatRoomMessagesResponse
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.ChatroomHistoryMessageSearchOption
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.Result
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.RoomChatControllerApi
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.SimpleResponse
import com.netease.yunxin.kit.roomkit.api.NEChatroomMemberQueryType
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomMember
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType
import com.netease.yunxin.kit.roomkit.api.model.NEMessageSearchOrder
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import com.netease.yunxin.kit.roomkit.impl.model.NERoomHistoryMessageSearchOption
import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * Serves as both the generated chat API handler and a plugin lifecycle participant. It keeps no
 * per-room state, so every call names its room by UUID.
 */
class RoomChatControllerPlatform : RoomChatControllerApi, IPlatform {
  /**
   * Resolved on first use rather than at construction, so the kit singleton is only queried once a
   * call needs it. Later calls reuse the same service.
   */
  private val roomService: NERoomService by lazy {
    NERoomKit.getInstance().getService(NERoomService::class.java)
  }

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Installs this instance as the chat API handler on this engine's messenger.
    RoomChatControllerApi.setup(binding.binaryMessenger, this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Passing null removes the handler, so calls from Dart after detach no longer reach this
    // object.
    RoomChatControllerApi.setup(binding.binaryMessenger, null)
  }

  override fun joinChatroom(
      roomUuid: String,
      chatroomType: Long,
      result: Result<SimpleResponse?>
  ) {
    // Chatroom type codes map as 0 to COMMON and 1 to WAITING_ROOM. Any other value gives null, so
    // a code of 2 means the join is never attempted.
    val type =
        when (chatroomType) {
          0L -> {
            NEChatroomType.COMMON
          }
          1L -> {
            NEChatroomType.WAITING_ROOM
          }
          else -> {
            null
          }
        }
    // The safe-call chain yields null when the type is unlisted, the room context is missing, or
    // it has no chat controller. In each of those cases the fallback answers with the
    // room-context-not-found response, so the result is not left pending.
    type?.let {
      roomService.getRoomContext(roomUuid)?.chatController?.joinChatroom(type, simpleCallback(result))
    } ?: let {
      result.success(roomContextNotFound)
    }
  }

  override fun leaveChatroom(
      roomUuid: String,
      chatroomType: Long,
      result: Result<SimpleResponse?>
  ) {
    // Uses the same 0/1 mapping as joinChatroom. An unlisted code replies not-found without
    // contacting the kit.
    val type =
        when (chatroomType) {
          0L -> {
            NEChatroomType.COMMON
          }
          1L -> {
            NEChatroomType.WAITING_ROOM
          }
          else -> {
            null
          }
        }
    type?.let {
      roomService.getRoomContext(roomUuid)?.chatController?.leaveChatroom(type, simpleCallback(result))
    } ?: let {
      result.success(roomContextNotFound)
    }
  }

  override fun sendBroadcastTextMessage(
      roomUuid: String,
      message: String,
      chatroomType: Long,
      result: Result<ChatRoomMessageResponse?>
  ) {
    val type =
        when (chatroomType) {
          0L -> {
            NEChatroomType.COMMON
          }
          1L -> {
            NEChatroomType.WAITING_ROOM
          }
          else -> {
            null
          }
        }
    // The kit callback supplies a code, a text and the sent message. The code is widened to Long
    // for the reply, and a null message stays null rather than being mapped.
    type?.let {
      roomService
          .getRoomContext(roomUuid)
          ?.chatController
          ?.sendBroadcastTextMessage(
              message, type) { code, msg, chatroomMessage
            ->
            result.success(
                ChatRoomMessageResponse.Builder()
                    .setCode(code.toLong())
                    .setMsg(msg)
                    .setMessage(chatroomMessage?.mapToRoomMessage())
                    .build())
          }
    } ?: result.success(ChatRoomMessageResponse().contextNotFound())
  }

  override fun sendDirectTextMessage(
      roomUuid: String,
      userUuid: String,
      message: String,
      chatroomType: Long,
      result: Result<ChatRoomMessageResponse?>
  ) {
    val type =
        when (chatroomType) {
          0L -> {
            NEChatroomType.COMMON
          }
          1L -> {
            NEChatroomType.WAITING_ROOM
          }
          else -> {
            null
          }
        }
    // Gives the same reply shape as the broadcast send, but addresses one user UUID.
    type?.let {
      roomService
          .getRoomContext(roomUuid)
          ?.chatController
          ?.sendDirectTextMessage(userUuid, message, type) { code, msg, chatroomMessage ->
            result.success(
                ChatRoomMessageResponse.Builder()
                    .setCode(code.toLong())
                    .setMsg(msg)
                    .setMessage(chatroomMessage?.mapToRoomMessage())
                    .build())
          }
    } ?: result.success(ChatRoomMessageResponse().contextNotFound())
  }

  override fun sendGroupTextMessage(
      roomUuid: String,
      userUuids: MutableList<String>,
      message: String,
      chatroomType: Long,
      result: Result<ChatRoomMessageResponse?>
  ) {
    val type =
        when (chatroomType) {
          0L -> {
            NEChatroomType.COMMON
          }
          1L -> {
            NEChatroomType.WAITING_ROOM
          }
          else -> {
            null
          }
        }
    // userUuids is handed to the kit as given, and this layer does not check it for emptiness.
    type?.let {
      roomService
          .getRoomContext(roomUuid)
          ?.chatController
          ?.sendGroupTextMessage(userUuids, message, type) { code, msg, chatroomMessage ->
            result.success(
                ChatRoomMessageResponse.Builder()
                    .setCode(code.toLong())
                    .setMsg(msg)
                    .setMessage(chatroomMessage?.mapToRoomMessage())
                    .build())
          }
    } ?: result.success(ChatRoomMessageResponse().contextNotFound())
  }

  override fun sendImageMessage(
      roomUuid: String,
      messageUuid: String,
      imagePath: String,
      chatroomType: Long,
      userUuids: MutableList<String>,
      result: Result<ChatRoomMessageResponse?>
  ) {
    val type =
        when (chatroomType) {
          0L -> {
            NEChatroomType.COMMON
          }
          1L -> {
            NEChatroomType.WAITING_ROOM
          }
          else -> {
            null
          }
        }
    // messageUuid and imagePath go to the kit unchanged. This layer reads no file and passes the
    // kit's code and message through into the reply.
    type?.let {
      roomService
          .getRoomContext(roomUuid)
          ?.chatController
          ?.sendImageMessage(
              messageUuid, imagePath, userUuids, type) { code, message, chatroomMessage ->
                result.success(
                    ChatRoomMessageResponse.Builder()
                        .setCode(code.toLong())
                        .setMsg(message)
                        .setMessage(chatroomMessage?.mapToRoomMessage())
                        .build())
              }
    } ?: result.success(ChatRoomMessageResponse().contextNotFound())
  }

  override fun sendFileMessage(
      roomUuid: String,
      messageUuid: String,
      filePath: String,
      chatroomType: Long,
      userUuids: MutableList<String>,
      result: Result<ChatRoomMessageResponse?>
  ) {
    val type =
        when (chatroomType) {
          0L -> {
            NEChatroomType.COMMON
          }
          1L -> {
            NEChatroomType.WAITING_ROOM
          }
          else -> {
            null
          }
        }
    // Mirrors the image send, with filePath forwarded unchanged and the same reply built from the
    // kit callback.
    type?.let {
      roomService
          .getRoomContext(roomUuid)
          ?.chatController
          ?.sendFileMessage(
              messageUuid,
              filePath,
              userUuids,
              type) { code, message, chatroomMessage ->
                result.success(
                    ChatRoomMessageResponse.Builder()
                        .setCode(code.toLong())
                        .setMsg(message)
                        .setMessage(chatroomMessage?.mapToRoomMessage())
                        .build())
              }
    } ?: result.success(ChatRoomMessageResponse().contextNotFound())
  }

  override fun downloadAttachment(
      roomUuid: String,
      messageUuid: String,
      result: Result<SimpleResponse?>
  ) {
    // No chatroom type is involved here. The only fallback case is a missing room context or chat
    // controller.
    roomService.getRoomContext(roomUuid)?.chatController?.downloadAttachment(
        messageUuid, simpleCallback(result))
        ?: let { result.success(roomContextNotFound) }
  }

  override fun cancelDownloadAttachment(
      roomUuid: String,
      messageUuid: String,
      result: Result<SimpleResponse?>
  ) {
    // Follows the same lookup and fallback as downloadAttachment, keyed by the same messageUuid.
    roomService.getRoomContext(roomUuid)?.chatController?.cancelDownloadAttachment(
        messageUuid, simpleCallback(result))
        ?: let { result.success(roomContextNotFound) }
  }

    override fun fetchChatroomHistoryMessages(
        roomUuid: String,
        option: ChatroomHistoryMessageSearchOption,
        result: Result<ChatRoomMessagesResponse?>
    ) {
        // Order code 0 searches FORWARD and 1 searches BACKWARD. Any other value, for example 7,
        // also searches FORWARD rather than being rejected.
        val messageSearchOrder = option.order.let {
            when(it) {
                0L -> NEMessageSearchOrder.FORWARD
                1L -> NEMessageSearchOrder.BACKWARD
                else -> NEMessageSearchOrder.FORWARD
            }
        }
        // The limit arrives as a Long, and toInt keeps only the low 32 bits. For example,
        // 4294967297 becomes 1. A missing or unlisted chatroom type falls back to COMMON.
        val fetchOption = NERoomHistoryMessageSearchOption(
            option.startTime,
            option.limit.toInt(),
            messageSearchOrder,
            option.chatroomType?.let {
                when(it) {
                    0L -> NEChatroomType.COMMON
                    1L -> NEChatroomType.WAITING_ROOM
                    else -> null
                }
            } ?: NEChatroomType.COMMON
        )
        // Unlike the typed handlers, this request is always built, because the type falls back to
        // COMMON. Only a missing room context or chat controller triggers the not-found reply.
        roomService
            .getRoomContext(roomUuid)
            ?.chatController?.fetchChatroomHistoryMessages(fetchOption) {
                    // A null message list from the kit becomes an empty list, so Dart gets an
                    // empty page rather than null. Each entry is converted with mapToRoomMessage.
                    code, msg, messages ->
                result.success(ChatRoomMessagesResponse.Builder()
                    .setCode(code.toLong())
                    .setMsg(msg)
                    .setMessages(messages?.map { it.mapToRoomMessage() } ?: ArrayList()).build())
            } ?: result.success(ChatRoomMessagesResponse().contextNotFound())
    }

    override fun recallChatroomMessage(
        roomUuid: String,
        messageId: String,
        messageTime: Long,
        chatroomType: Long,
        result: Result<SimpleResponse?>
    ) {
        val type =
            when (chatroomType) {
                0L -> {
                    NEChatroomType.COMMON
                }
                1L -> {
                    NEChatroomType.WAITING_ROOM
                }
                else -> {
                    null
                }
            }
        // The inner chain has its own fallback, so a missing context and an unlisted type both
        // reply with the same not-found response.
        type?.let {
            roomService.getRoomContext(roomUuid)?.chatController?.recallChatroomMessage(
                messageId, messageTime, type, simpleCallback(result))
                ?: let {
                    result.success(roomContextNotFound)
                }
        } ?: result.success(roomContextNotFound)
    }

  override fun fetchChatRoomMembers(
      roomUuid: String,
      queryType: Long,
      limit: Long,
      chatroomType: Long,
      lastMemberAccount: String?,
      result: Result<ChatRoomMembersResponse?>
  ) {
    // Query codes 1, 2 and 3 select ONLINE_NORMAL, GUEST_DESC and GUEST_ASC. A code of 0 and every
    // other value fall back to NORMAL, so an unknown query type never stops the call.
    val memberQueryType =
        when (queryType) {
          1L -> {
            NEChatroomMemberQueryType.ONLINE_NORMAL
          }
          2L -> {
            NEChatroomMemberQueryType.GUEST_DESC
          }
          3L -> {
            NEChatroomMemberQueryType.GUEST_ASC
          }
          else -> {
            NEChatroomMemberQueryType.NORMAL
          }
        }
    // This uses the same 0/1 chatroom type mapping as the other calls. An unlisted value skips the
    // request and answers "Room context not found".
    val chatType =
      when (chatroomType) {
        0L -> {
          NEChatroomType.COMMON
        }
        1L -> {
          NEChatroomType.WAITING_ROOM
        }
        else -> {
          null
        }
      }
    chatType?.let {
      roomService
          .getRoomContext(roomUuid)
          ?.chatController
          ?.fetchChatroomMembers(memberQueryType, limit.toInt(), chatType, lastMemberAccount) {
              code,
              msg,
              data ->
            result.success(chatRoomMembersResponse(code, msg, data))
          }
    } ?: result.success(ChatRoomMembersResponse().contextNotFound())
  }

  /**
   * Builds the members reply from the kit callback's values, widening the code to Long. Only the
   * uuid, nick and avatar of each member are copied.
   */
  private fun chatRoomMembersResponse(
      code: Int,
      message: String?,
      chatRoomMembers: List<NEChatroomMember>?
  ): ChatRoomMembersResponse {
    val list = mutableListOf<ChatRoomMember>()
    // A null member list leaves the list empty, so the reply carries zero members along with the
    // kit's code and message.
    chatRoomMembers?.forEach {
      val member =
          ChatRoomMember.Builder().setUuid(it.uuid).setNick(it.nick).setAvatar(it.avatar).build()

      list.add(member)
    }

    return ChatRoomMembersResponse.Builder()
        .setCode(code.toLong())
        .setMsg(message)
        .setChatRoomMembers(list)
        .build()
  }
}
