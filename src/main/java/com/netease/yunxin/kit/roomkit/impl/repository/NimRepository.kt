/*
 * Wraps the server's chatroom, session, custom-message and file-storage endpoints. Most
 * NimRepository methods map their arguments to path, query or JSON map values of a NimApi call and
 * return its NEResult unchanged. Uploads stream a file through FileRequestBody, which reports
 * progress while the body is written. Downloads copy a streamed response into a ".part" file on
 * the IO dispatcher and rename it into place at the end. downloadAttachment chains a message
 * lookup with a download, turning a failed lookup or a missing attachment into a failed result.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.api.model.NEChatroomMember
import com.netease.yunxin.kit.roomkit.api.model.NERoomGetSessionMessagesHistoryParam
import com.netease.yunxin.kit.roomkit.api.service.NERoomSessionMessage
import com.netease.yunxin.kit.roomkit.impl.AuthorizationProvider
import com.netease.yunxin.kit.roomkit.impl.model.Body as MessageBody
import com.netease.yunxin.kit.roomkit.impl.model.ChatroomMessage
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.NERoomHistoryMessageSearchOption
import com.netease.yunxin.kit.roomkit.impl.model.RecallChatroomMessageRequest
import com.netease.yunxin.kit.roomkit.impl.model.castUnit
import java.io.File
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okio.BufferedSink
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/** A stored file: its URL and what the server computed of its bytes. */
internal data class NosFile(val url: String, val md5: String, val size: Long)

internal interface NimApi {
  @POST("v1/rooms/{room}/chatroom/{type}/members")
  suspend fun joinChatroom(
    @Path("room") roomUuid: String,
    @Path("type") type: Int,
    @Body body: Map<String, @JvmSuppressWildcards Any?>
  ): NEResult<Unit>

  @DELETE("v1/rooms/{room}/chatroom/{type}/members")
  suspend fun leaveChatroom(@Path("room") roomUuid: String, @Path("type") type: Int): NEResult<Unit>

  @PUT("v1/rooms/{room}/chatroom/{type}/tags")
  suspend fun updateChatroomTags(
    @Path("room") roomUuid: String,
    @Path("type") type: Int,
    @Body body: Map<String, @JvmSuppressWildcards Any?>
  ): NEResult<Unit>

  @POST("v1/rooms/{room}/chatroom/{type}/messages")
  suspend fun sendChatroomMessage(
    @Path("room") roomUuid: String,
    @Path("type") type: Int,
    @Body body: Map<String, @JvmSuppressWildcards Any?>
  ): NEResult<ChatroomMessage>

  @GET("v1/rooms/{room}/chatroom/{type}/messages")
  suspend fun fetchChatroomHistoryMessages(
    @Path("room") roomUuid: String,
    @Path("type") type: Int,
    @Query("startTime") startTime: Long,
    @Query("limit") limit: Int,
    @Query("order") order: String
  ): NEResult<List<ChatroomMessage>>

  @GET("v1/archives/{archive}/chatroom/{type}/messages")
  suspend fun fetchArchiveHistoryMessages(
    @Path("archive") roomArchiveId: String,
    @Path("type") type: Int,
    @Query("startTime") startTime: Long,
    @Query("limit") limit: Int,
    @Query("order") order: String
  ): NEResult<List<ChatroomMessage>>

  @GET("v1/chatroom/messages/{uuid}")
  suspend fun getChatroomMessage(@Path("uuid") messageUuid: String): NEResult<ChatroomMessage>

  @POST("v1/rooms/{room}/chatroom/{type}/recall")
  suspend fun recallChatroomMessage(
    @Path("room") roomUuid: String,
    @Path("type") type: Int,
    @Body body: RecallChatroomMessageRequest
  ): NEResult<Unit>

  @GET("v1/rooms/{room}/chatroom/{type}/members")
  suspend fun fetchChatroomMembers(
    @Path("room") roomUuid: String,
    @Path("type") type: Int,
    @Query("queryType") queryType: Int,
    @Query("limit") limit: Int,
    @Query("last") lastMemberAccount: String?
  ): NEResult<List<NEChatroomMember>>

  @POST("v1/nos/files")
  suspend fun upload(@Query("name") name: String, @Body body: RequestBody): NEResult<NosFile>

  @Streaming
  @GET
  suspend fun download(@Url url: String): ResponseBody

  @POST("v1/im/custom")
  suspend fun sendCustomMessage(@Body body: Map<String, @JvmSuppressWildcards Any?>): NEResult<Unit>

  @GET("v1/im/sessions/{session}/unread")
  suspend fun queryUnreadMessageList(
    @Path("session") sessionId: String,
    @Query("type") type: Int
  ): NEResult<List<NERoomSessionMessage>>

  @DELETE("v1/im/sessions/{session}/unread")
  suspend fun clearUnreadCount(@Path("session") sessionId: String, @Query("type") type: Int): NEResult<Unit>

  @DELETE("v1/im/sessions/{session}/messages")
  suspend fun deleteSessionMessage(
    @Path("session") sessionId: String,
    @Query("type") type: Int,
    @Query("ids") ids: String
  ): NEResult<List<NERoomSessionMessage>>

  @DELETE("v1/im/sessions/{session}")
  suspend fun deleteAllSessionMessage(@Path("session") sessionId: String, @Query("type") type: Int): NEResult<Unit>

  @GET("v1/im/sessions/{session}/history")
  suspend fun getSessionMessagesHistory(
    @Path("session") sessionId: String,
    @Query("type") type: Int,
    @Query("fromTime") fromTime: Long?,
    @Query("toTime") toTime: Long?,
    @Query("limit") limit: Int?,
    @Query("order") order: String
  ): NEResult<List<NERoomSessionMessage>>
}

/** The server's calls for chatroom, custom and session messages, and for stored files. */
internal class NimRepository(authorizationProvider: AuthorizationProvider?) :
  RetrofitRepository<NimApi>(NimApi::class.java, authorizationProvider) {

  /**
   * tags and notifyTags share one JSON map; the shared Gson leaves a null notifyTags out of the
   * body.
   */
  suspend fun joinChatroom(roomUuid: String, type: Int, tags: List<String>, notifyTags: String?) =
    api.joinChatroom(roomUuid, type, mapOf("tags" to tags, "notifyTags" to notifyTags))

  suspend fun leaveChatroom(roomUuid: String, type: Int) = api.leaveChatroom(roomUuid, type)

  /**
   * Same body shape as joinChatroom, sent with PUT to the tags path.
   */
  suspend fun updateChatroomTags(roomUuid: String, type: Int, tags: List<String>, notifyTags: String?) =
    api.updateChatroomTags(roomUuid, type, mapOf("tags" to tags, "notifyTags" to notifyTags))

  /** Sends to all members of the chatroom when toUserUuids is null or empty. */
  suspend fun sendChatroomMessage(
    roomUuid: String,
    type: Int,
    messageType: String,
    messageUuid: String?,
    toUserUuids: List<String>?,
    body: MessageBody
  ) = api.sendChatroomMessage(
    roomUuid, type,
    mapOf("messageUuid" to messageUuid, "type" to messageType, "toUserUuidList" to toUserUuids, "body" to body)
  )

  /**
   * The chatroom type is sent as its enum ordinal and order as its enum name, so reordering or
   * renaming those constants changes the requests.
   */
  suspend fun fetchChatroomHistoryMessages(roomUuid: String, option: NERoomHistoryMessageSearchOption) =
    api.fetchChatroomHistoryMessages(
      roomUuid, option.chatroomType.ordinal, option.startTime, option.limit, option.order.name
    )

  /**
   * Same query as fetchChatroomHistoryMessages, but keyed by the archive id that createRoom
   * returns instead of a live room.
   */
  suspend fun fetchArchiveHistoryMessages(roomArchiveId: String, option: NERoomHistoryMessageSearchOption) =
    api.fetchArchiveHistoryMessages(
      roomArchiveId, option.chatroomType.ordinal, option.startTime, option.limit, option.order.name
    )

  suspend fun getChatroomMessage(messageUuid: String) = api.getChatroomMessage(messageUuid)

  suspend fun recallChatroomMessage(roomUuid: String, type: Int, messageId: String, messageTime: Long) =
    api.recallChatroomMessage(roomUuid, type, RecallChatroomMessageRequest(messageId, messageTime))

  /**
   * Retrofit leaves a null last off the query entirely.
   */
  suspend fun fetchChatroomMembers(roomUuid: String, type: Int, queryType: Int, limit: Int, last: String?) =
    api.fetchChatroomMembers(roomUuid, type, queryType, limit, last)

  /**
   * Uploads the file's bytes as they are when called; progress hears (sent, total) as they go. A file
   * that can't be opened fails here, before a request whose body could not be written is sent.
   */
  suspend fun upload(file: File, progress: (Long, Long) -> Unit): NEResult<NosFile> {
    file.inputStream().close()
    // The length is fixed here: contentLength reports it and writeTo stops there. For example, a
    // 20000-byte file goes out in chunks of 8192, 8192 and 3616.
    return api.upload(file.name, FileRequestBody(file, file.length(), progress))
  }

  /** Downloads url into file (through a partial file); progress hears (received, total). */
  suspend fun download(url: String, file: File, progress: (Long, Long) -> Unit) {
    // This request is made before switching dispatchers; an HTTP error throws here, before any
    // file is touched.
    val body = api.download(url)
    withContext(Dispatchers.IO) {
      body.use {
        // OkHttp gives -1 when the length is unknown, and progress then hears -1 as the total.
        val total = it.contentLength()
        // Writing to a sibling ".part" file keeps the target from holding half a download; the
        // parent directories are made first so the output stream can be opened.
        val partial = File(file.path + ".part").apply { parentFile?.mkdirs() }
        it.byteStream().use { input ->
          partial.outputStream().use { output ->
            val buffer = ByteArray(BUFFER_SIZE)
            var received = 0L
            while (true) {
              // Checks for cancellation between chunks, so a cancelled caller stops the copy with
              // a CancellationException before the rename.
              ensureActive()
              // read returns -1 at the end of the stream. Received bytes add up, e.g. chunks of
              // 8192 and 1808 report 8192 and then 10000.
              val n = input.read(buffer)
              if (n < 0) break
              output.write(buffer, 0, n)
              received += n
              progress(received, total)
            }
          }
        }
        // renameTo signals failure only by returning false, so that result is turned into an
        // exception here.
        if (!partial.renameTo(file)) throw IllegalStateException("cannot write $file")
      }
    }
  }

  /** Downloads a chatroom message's attachment to the message's path. */
  suspend fun downloadAttachment(messageUuid: String, progress: (Long, Long) -> Unit): NEResult<Unit> {
    // The message is fetched first to learn its attachment's URL and name; a failed lookup is
    // returned recast to Unit.
    val result = getChatroomMessage(messageUuid)
    if (!result.isSuccess()) return result.castUnit()
    val body = result.data?.body
    // Both fields are needed, since url is the source and name picks the target file; either one
    // missing gives code -1 with the lookup's requestId.
    if (body?.url == null || body.name == null) {
      return NEResult(-1, result.requestId, "message has no attachment")
    }
    // A failure inside download propagates as an exception, not as a failed NEResult.
    download(body.url, ChatroomMessage.attachmentFile(messageUuid, body.name), progress)
    return NEResult(0, result.requestId)
  }

  /**
   * roomUuid may be null, in which case the Gson used here drops its key from the body.
   */
  suspend fun sendCustomMessage(roomUuid: String?, userUuid: String, commandId: Int, data: String) =
    api.sendCustomMessage(
      mapOf("roomUuid" to roomUuid, "userUuid" to userUuid, "commandId" to commandId, "data" to data)
    )

  suspend fun queryUnreadMessageList(sessionId: String, type: Int) = api.queryUnreadMessageList(sessionId, type)

  suspend fun clearUnreadCount(sessionId: String, type: Int) = api.clearUnreadCount(sessionId, type)

  /**
   * The ids go as one comma-joined query value, e.g. [a, b] becomes ids=a,b; an empty list sends
   * an empty value.
   */
  suspend fun deleteSessionMessage(sessionId: String, type: Int, messageIds: List<String>) =
    api.deleteSessionMessage(sessionId, type, messageIds.joinToString(","))

  suspend fun deleteAllSessionMessage(sessionId: String, type: Int) = api.deleteAllSessionMessage(sessionId, type)

  /**
   * The session type is sent as its value and order by enum name; Retrofit leaves a null fromTime,
   * toTime or limit off the query.
   */
  suspend fun getSessionMessagesHistory(param: NERoomGetSessionMessagesHistoryParam) =
    api.getSessionMessagesHistory(
      param.sessionId, param.sessionType.value, param.fromTime, param.toTime, param.limit, param.order.name
    )

  /** The first length bytes of a file, written in chunks so that progress can be told. */
  private class FileRequestBody(
    private val file: File,
    private val length: Long,
    private val progress: (Long, Long) -> Unit,
  ) : RequestBody() {
    // The bytes go as raw octet-stream; the file name travels separately in the name query.
    override fun contentType(): MediaType = MediaType.get("application/octet-stream")

    override fun contentLength(): Long = length

    override fun writeTo(sink: BufferedSink) {
      file.inputStream().use { input ->
        val buffer = ByteArray(BUFFER_SIZE)
        var sent = 0L
        // Each read asks for at most what remains of length, e.g. with 3616 bytes left only 3616
        // are requested, so bytes beyond length are never sent.
        while (sent < length) {
          val n = input.read(buffer, 0, min(buffer.size.toLong(), length - sent).toInt())
          if (n < 0) break
          sink.write(buffer, 0, n)
          sent += n
          // progress runs on whichever thread writes the request body, once per chunk, not
          // necessarily on the caller's thread.
          progress(sent, length)
        }
      }
    }
  }

  companion object {
    /**
     * The chunk size for both the upload and the download copies.
     */
    private const val BUFFER_SIZE = 8192
  }
}
