/*
 * Implements the room kit entry point and the SDK-wide context: a fixed map of service instances
 * keyed by interface class, a language resolver, and an initialization state machine.
 * Initialization moves the state from initial to initializing and launches the IM repository setup
 * in a coroutine. On success it stores the options, notifies each InitializeAwareService, applies
 * extras for RTC log level and reporting, and reports success. On error it returns to the initial
 * state. The resolved locale feeds both the accept-language value and a localized context, and is
 * recomputed on every read.
 */
package com.netease.yunxin.kit.roomkit.impl

import android.content.Context
import android.content.res.Configuration
import android.os.SystemClock
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.common.utils.XKitUtils
import com.netease.yunxin.kit.common.utils.toIntOrDefault
import com.netease.yunxin.kit.corekit.report.EventPriority
import com.netease.yunxin.kit.corekit.report.ModuleInfo
import com.netease.yunxin.kit.corekit.report.RawEvent
import com.netease.yunxin.kit.corekit.report.XKitReporter
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NECallback2
import com.netease.yunxin.kit.roomkit.api.NEGlobalEventListener
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.NERoomKitOptions
import com.netease.yunxin.kit.roomkit.api.NERoomLanguage
import com.netease.yunxin.kit.roomkit.api.NESDKVersions
import com.netease.yunxin.kit.roomkit.api.model.NEServerConfig
import com.netease.yunxin.kit.roomkit.api.service.NEAuthService
import com.netease.yunxin.kit.roomkit.api.service.NEBaseService
import com.netease.yunxin.kit.roomkit.api.service.NEMessageChannelService
import com.netease.yunxin.kit.roomkit.api.service.NENosService
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import com.netease.yunxin.kit.roomkit.impl.CallbackExt.successWith
import com.netease.yunxin.kit.roomkit.impl.im.IMRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RepositoryCenter
import com.netease.yunxin.kit.roomkit.impl.rtc.RtcUtils
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import com.netease.yunxin.kit.roomkit.impl.utils.RoomReporter
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlin.time.measureTimedValue

internal class RoomKitImpl : CoroutineRunner(), NERoomKit, SDKContext {
  override lateinit var options: NERoomKitOptions
  private var initializeStartTimestamp: Long = 0L
  private var userSetLanguage: NERoomLanguage? = null
  /**
   * Holds STATE_INITIAL, STATE_INITIALIZING or STATE_SUCCESS, changed only by compare-and-set so
   * concurrent calls cannot both start initialization.
   */
  private val state = AtomicInteger(STATE_INITIAL)
  /**
   * Counts successful initializations; it stays 0 until the first success completes.
   */
  private val initializeIndex = AtomicInteger(0)

  override val authorizationProvider: AuthorizationProvider =
      object : AuthorizationProvider {
        // Reads the lateinit options on each call, so it throws until the first initialization has
        // succeeded and assigned them.
        override val appKeyProvider: AppKeyProvider = AppKeyProvider { options.appKey }
        // Re-evaluated on every access and requires the auth service instance to also implement
        // UserTokenHeadersProvider, otherwise the cast throws.
        override val userTokenHeadersProvider: UserTokenHeadersProvider
          get() = getAuthService() as UserTokenHeadersProvider
      }

  /**
   * Must stay below authorizationProvider: property initializers run in declaration order, so
   * moving it up would hand each service an uninitialized provider.
   */
  private val serviceRegistry: Map<Class<out NEBaseService>, Any> =
      mapOf(
          NEAuthService::class.java to AuthServiceImpl(authorizationProvider),
          NERoomService::class.java to RoomServiceImpl(authorizationProvider),
          NEMessageChannelService::class.java to
              MessageChannelServiceImpl(authorizationProvider),
          NENosService::class.java to NosServiceImpl(),
      )

  init {
    // Makes this instance the shared SDKContext as soon as it is constructed, replacing any
    // previously registered one.
    SDKContext.current = this
  }

  override val acceptLanguage: String
    get() {
      // Fails fast when the SDK has not been initialized.
      context.packageName
      return acceptLocale.toLanguageTag()
    }

  override val localizationContext: Context
    get() =
        context.createConfigurationContext(
            Configuration(context.resources.configuration).apply { setLocale(acceptLocale) })

  private val acceptLocale: Locale
    get() {
      val systemLanguage = Locale.getDefault().language
      // A user choice of AUTOMATIC counts as unset. Example: no choice and a system language
      // matching no NERoomLanguage entry resolves to ENGLISH.
      val language =
          userSetLanguage?.takeIf { it != NERoomLanguage.AUTOMATIC }
              ?: NERoomLanguage.values().find { it.locale.language == systemLanguage }
              ?: NERoomLanguage.ENGLISH
      return language.locale
    }

  override val sdkVersions: NESDKVersions by lazy { computeSdkVersions() }
  override lateinit var context: Context
  override val deviceId: String by lazy { computeDeviceId() }
  /**
   * A non-String "framework" extra makes the cast throw.
   */
  override val framework: String?
    get() = if (::options.isInitialized) options.extras["framework"] as String? else null

  override val isInitialized: Boolean
    get() = state.get() == STATE_SUCCESS

  override val globalEventListeners: ListenerRegistry<NEGlobalEventListener> = ListenerRegistry()

  override fun initialize(
      context: Context,
      options: NERoomKitOptions,
      callback: NECallback<Unit>
  ) {
    // Read before the state check, so it reflects successes completed before this call.
    val index = initializeIndex.get()
    initializeStartTimestamp = SystemClock.elapsedRealtime()
    XKitUtils.init(context.applicationContext)
    RoomLog.i(TAG, "initialize: state=${state.get()}, index=$index")
    // Re-initialization after a prior success is refused while a user is logged in.
    if (index > 0 && getService(NEAuthService::class.java).isLoggedIn) {
      callback.onResult(-1, "Illegal state: SDK has logged in", Unit)
      return
    }
    // Starts from either the initial or the success state. A call made while another is still
    // initializing fails both compare-and-sets and gets the "SDK is initializing" result.
    if (!state.compareAndSet(STATE_INITIAL, STATE_INITIALIZING) &&
        !state.compareAndSet(STATE_SUCCESS, STATE_INITIALIZING)) {
      callback.onResult(-1, "SDK is initializing", Unit)
    } else {
      this.context = context.applicationContext
      ContextRegistry.context = this.context
      // Runs asynchronously, so the callback fires later from the IM repository result.
      launch { initializeWithServerConfig(options.serverConfig, options, callback) }
    }
  }

  private fun initializeWithServerConfig(
      xkitServerConfig: NEServerConfig?,
      options: NERoomKitOptions,
      callback: NECallback<Unit>
  ) {
    RepositoryCenter.ofRepo(IMRepository::class.java)
        .initialize(
            context,
            options,
            xkitServerConfig?.imServerConfig,
            object : NECallback2<Unit>() {
              override fun onSuccess(data: Unit?) {
                // The compare-and-set ensures success is applied and reported at most once per
                // initialization.
                if (state.compareAndSet(STATE_INITIALIZING, STATE_SUCCESS)) {
                  RoomLog.i(
                      TAG,
                      "initialize success, elapsed=${SystemClock.elapsedRealtime() - initializeStartTimestamp}ms")
                  // Extras are copied into a new HashMap, so later changes to the caller's map do
                  // not alter the stored options.
                  this@RoomKitImpl.options =
                      options.copy(
                          serverConfig = xkitServerConfig, extras = HashMap(options.extras))
                  // getAndIncrement returns the previous count, so this is true only for the first
                  // successful initialization.
                  val isFirstInitialize = initializeIndex.getAndIncrement() == 0
                  for (entry in serviceRegistry) {
                    val service = entry.value
                    if (service is InitializeAwareService) {
                      service.onInitializeComplete(isFirstInitialize)
                    }
                  }
                  // Uses -1 as the default when the "rtcLogLevel" extra is absent.
                  RtcUtils.setLogLevel(options.extras["rtcLogLevel"]?.toString().toIntOrDefault(-1))
                  // Compares against the String "1". An Integer 1 in extras is not equal to it, so
                  // reporting stays enabled in that case.
                  RoomReporter.isReportEnabled = options.extras["noReport"] != "1"
                  callback.successWith(Unit)
                }
              }

              override fun onError(code: Int, message: String?) {
                // Falling back to the initial state allows a retry. A failed re-initialization
                // therefore also clears an earlier success, and isInitialized becomes false.
                if (state.compareAndSet(STATE_INITIALIZING, STATE_INITIAL)) {
                  RoomLog.e(TAG, "initialize failure: $code $message")
                  callback.onResult(code, message, Unit)
                }
              }
            })
  }

  /**
   * Looks only in the root asset listing. It joins the trimmed lines with no separator and returns
   * null when the file is absent or reading throws. The elapsed time is logged in both cases.
   */
  fun Context.readAssetsFileAsString(name: String): String? {
    val (content, elapsed) =
        measureTimedValue {
          runCatching {
                if (assets.list("")!!.contains(name)) {
                  assets.open(name).bufferedReader().useLines { lines ->
                    lines.map { it.trim() }.joinToString("")
                  }
                } else {
                  null
                }
              }
              .onFailure { RoomLog.e(TAG, "readAssetsFileAsString exception: $name $it") }
              .getOrNull()
        }
    RoomLog.i(TAG, "readAssetsFileAsString success: $name $elapsed")
    return content
  }

  override fun getAuthService(): NEAuthService = getService(NEAuthService::class.java)

  override fun getRoomService(): NERoomService = getService(NERoomService::class.java)

  override fun getMessageChannelService(): NEMessageChannelService =
      getService(NEMessageChannelService::class.java)

  override fun getNosService(): NENosService = getService(NENosService::class.java)

  override fun <T : NEBaseService> getService(type: Class<T>): T {
    // Looks up by exact interface class, so only the four keys in serviceRegistry resolve. An
    // implementation class used as the key finds no entry.
    return serviceRegistry[type] as T
  }

  override fun addGlobalEventListener(listener: NEGlobalEventListener) {
    globalEventListeners.addListener(listener)
  }

  override fun removeGlobalEventListener(listener: NEGlobalEventListener) {
    globalEventListeners.removeListener(listener)
  }

  override fun switchLanguage(language: NERoomLanguage): Int {
    RoomLog.i(TAG, "switch language: language=$language")
    // Takes effect on the next read of acceptLanguage or localizationContext, since the locale is
    // recomputed each time. It always returns 0.
    userSetLanguage = language
    return 0
  }

  override fun getSDKLogPath(): String? {
    // Returns null until an initialization has succeeded.
    return if (isInitialized) {
      RoomLog.getSDKLogPath(context)
    } else {
      null
    }
  }

  override fun uploadLog(callback: NECallback<String>) {
    // These checks only log; the upload is launched in every case.
    if (!isInitialized) {
      RoomLog.e(TAG, "upload log failed,please init SDK first")
    }
    if (!getAuthService().isLoggedIn) {
      RoomLog.e(TAG, "upload log failed,please login first")
    }
    launch { RoomLog.uploadLog(callback) }
  }

  override fun getCurrentUserId(): String {
    return getCurrentUserAuthorization().user
  }

  override fun getCurrentUserAuthorization(): UserAuthorization {
    // Requires the registered auth service to be AuthServiceImpl, otherwise the cast throws.
    return (getAuthService() as AuthServiceImpl).currentUserAuthorization
  }

  override fun invokeMethod(method: String, arguments: Map<String, Any?>?): Any? {
    // Only "reportEvent" is handled; any other method name yields null.
    return when (method) {
      "reportEvent" -> {
        // Returns false when reporting is disabled, or when component, version or eventId is
        // missing or not a String.
        if (!RoomReporter.isReportEnabled) false
        else {
          val component = arguments?.get("component") as? String ?: return false
          val version = arguments["version"] as? String ?: return false
          val eventId = arguments["eventId"] as? String ?: return false
          val appKey = arguments["appKey"] as? String
          val framework = arguments["framework"] as? String
          val channel = arguments["channel"] as? String
          val userId = arguments["userId"] as? String
          val priority = arguments["priority"] as? Int
          val data = arguments["eventData"] as? Map<String, Any?>
          XKitReporter.report(
              ModuleInfo(component, version, appKey, framework, channel),
              userId,
              RawEvent(
                  eventId,
                  EventPriority.values().find { it.ordinal == priority }
                      ?: EventPriority.LOW,
                  data ?: emptyMap()))
          true
        }
      }
      else -> null
    }
  }

  companion object {
    const val TAG = "RoomKit"
    private const val VERSION_NAME = "1.30.1"

    /**
     * The three values stored in state: initial, initializing and success.
     */
    private const val STATE_INITIAL = 0
    private const val STATE_INITIALIZING = 1
    private const val STATE_SUCCESS = 2
  }
}
