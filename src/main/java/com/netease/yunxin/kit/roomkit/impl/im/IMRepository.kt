/*
 * Keeps the IM link for the logged-in user over the server's HTTP API, which IMApi describes for
 * Retrofit. login starts a single polling coroutine in the repository's own scope, and each poll
 * sends the cursor from the previous reply. Status changes go through updateStatus. logout or a
 * kickOut message stops the loop.
 */
package com.netease.yunxin.kit.roomkit.impl.im

import android.content.Context
import com.google.gson.JsonObject
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.roomkit.api.NECallback2
import com.netease.yunxin.kit.roomkit.api.NERoomKitOptions
import com.netease.yunxin.kit.roomkit.api.model.NEIMServerConfig
import com.netease.yunxin.kit.roomkit.impl.model.ChatroomMessage
import com.netease.yunxin.kit.roomkit.impl.model.CustomMessageEvent
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.repository.RepositoryCenter
import com.netease.yunxin.kit.roomkit.impl.repository.RetrofitRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RoomEventsRepository
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The IM link's state, as its listeners hear it. */
internal enum class IMStatus {
  LOGGED_IN,
  DISCONNECTED,
  LOGGED_OUT,
  KICKED_OUT,
}

internal fun interface IMAuthListener {
  fun onIMStatusChanged(status: IMStatus)
}

internal data class IMCursor(val cursor: Long)

internal data class IMMessage(val type: String, val body: JsonObject?)

internal data class IMMessages(val cursor: Long, val messages: List<IMMessage>)

internal interface IMApi {
  @POST("v1/im/login")
  suspend fun login(): NEResult<IMCursor>

  @GET("v1/im/poll")
  suspend fun poll(@Query("cursor") cursor: Long, @Query("wait") wait: Long): NEResult<IMMessages>

  @POST("v1/im/logout")
  suspend fun logout(): NEResult<Unit>
}

/**
 * The IM link: after login it long-polls the user's inbox on the server and hands each room event
 * to RoomEventsRepository, and chatroom and custom messages to the collectors of its flows. A
 * failed poll reports DISCONNECTED and is retried; the next good poll reports LOGGED_IN again.
 */
internal class IMRepository : RetrofitRepository<IMApi>(IMApi::class.java, null) {
  /**
   * A SupervisorJob keeps the scope alive if one coroutine fails, and the work runs on the IO
   * dispatcher.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
  private val listeners = ListenerRegistry<IMAuthListener>()
  private var pollJob: Job? = null
  /**
   * Up to 1024 messages can wait for slow collectors. Past that, tryEmit returns false and the
   * message is lost, and when there is no collector nothing is kept.
   */
  private val chatroomMessages = MutableSharedFlow<ChatroomMessage>(extraBufferCapacity = 1024)
  private val customMessages = MutableSharedFlow<CustomMessageEvent>(extraBufferCapacity = 1024)

  fun getChatroomMessages(): Flow<ChatroomMessage> = chatroomMessages

  fun getCustomMessages(): Flow<CustomMessageEvent> = customMessages

  @Volatile
  var status = IMStatus.LOGGED_OUT
    private set

  fun initialize(
    context: Context,
    options: NERoomKitOptions,
    imServerConfig: NEIMServerConfig?,
    callback: NECallback2<Unit>
  ) {
    RoomLog.i(TAG, "initialize: appKey=${options.appKey}, server=${imServerConfig?.server}")
    callback.onResult(0, null, Unit)
  }

  /** Logs the current user in to IM; returns the server's code. */
  suspend fun login(): Int {
    val result = api.login()
    // On a non-zero code, any running poll loop and the current status are left as they were.
    if (result.code != 0) return result.code
    // Only one poll loop runs, so an earlier one is cancelled before the new one starts.
    pollJob?.cancel()
    var cursor = result.data!!.cursor
    updateStatus(IMStatus.LOGGED_IN)
    pollJob = scope.launch {
      while (isActive) {
        try {
          val reply = api.poll(cursor, POLL_WAIT_MILLIS)
          // A bad code is thrown so that it takes the same retry path as a network error.
          if (reply.code != 0) throw IllegalStateException("poll failed: ${reply.code} ${reply.msg}")
          // updateStatus skips repeated LOGGED_IN reports, so listeners hear it again only after a
          // DISCONNECTED.
          updateStatus(IMStatus.LOGGED_IN)
          val messages = reply.data!!
          messages.messages.forEach { dispatch(it) }
          // The cursor moves on only after the whole batch is dispatched. If decoding throws, the
          // same cursor is polled again after the retry delay.
          cursor = messages.cursor
        } catch (e: CancellationException) {
          // This is rethrown so that cancelling the job ends the loop instead of being counted as
          // a failed poll.
          throw e
        } catch (e: Exception) {
          RoomLog.w(TAG, "poll failed: $e")
          updateStatus(IMStatus.DISCONNECTED)
          delay(RETRY_DELAY_MILLIS)
        }
      }
    }
    return 0
  }

  suspend fun logout() {
    // The loop is stopped before the logout request, so no later poll can report LOGGED_IN. A
    // failing logout request is ignored, and the status still becomes LOGGED_OUT.
    pollJob?.cancel()
    pollJob = null
    runCatching { api.logout() }
    updateStatus(IMStatus.LOGGED_OUT)
  }

  private fun dispatch(message: IMMessage) {
    when (message.type) {
      "roomEvent" -> gson.fromJson(message.body, RoomEvent::class.java)?.let {
        RepositoryCenter.ofRepo(RoomEventsRepository::class.java).emit(it)
      }
      "chatroomMessage" -> chatroomMessages.tryEmit(gson.fromJson(message.body, ChatroomMessage::class.java))
      "customMessage" -> customMessages.tryEmit(gson.fromJson(message.body, CustomMessageEvent::class.java))
      "kickOut" -> {
        // dispatch cannot suspend, and the poll job it runs in is being cancelled, so the status
        // update is launched separately in the repository scope.
        pollJob?.cancel()
        scope.launch { updateStatus(IMStatus.KICKED_OUT) }
      }
      else -> RoomLog.w(TAG, "unknown message: ${message.type}")
    }
  }

  private suspend fun updateStatus(status: IMStatus) {
    // Listeners hear only real changes, and the caller waits until they have been notified on the
    // main thread.
    if (this.status == status) return
    this.status = status
    withContext(Dispatchers.Main) { listeners.notifyListeners { onIMStatusChanged(status) } }
  }

  fun addAuthListener(listener: IMAuthListener) {
    listeners.addListener(listener)
  }

  fun removeAuthListener(listener: IMAuthListener) {
    listeners.removeListener(listener)
  }

  companion object {
    private const val TAG = "IMRepository"
    const val VERSION = "1.0.0"
    private const val POLL_WAIT_MILLIS = 20_000L
    private const val RETRY_DELAY_MILLIS = 1_000L
  }
}
