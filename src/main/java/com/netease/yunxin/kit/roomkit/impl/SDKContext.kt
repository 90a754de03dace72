package com.netease.yunxin.kit.roomkit.impl

import android.content.Context
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.roomkit.api.NEGlobalEventListener
import com.netease.yunxin.kit.roomkit.api.NERoomKitOptions
import com.netease.yunxin.kit.roomkit.api.NESDKVersions

/** What the SDK's own classes need to know of the running SDK. */
internal interface SDKContext {
  var options: NERoomKitOptions
  var context: Context
  val authorizationProvider: AuthorizationProvider
  val acceptLanguage: String
  val localizationContext: Context
  val framework: String?
  val sdkVersions: NESDKVersions
  val globalEventListeners: ListenerRegistry<NEGlobalEventListener>

  fun getCurrentUserAuthorization(): UserAuthorization

  /** The app key, or null before the SDK was initialized. */
  val appKeyOrNull: String?
    get() = runCatching { options.appKey }.getOrNull()

  val currentUserIdOrNull: String?
    get() = runCatching { getCurrentUserAuthorization().user }.getOrNull()?.ifEmpty { null }

  companion object {
    lateinit var current: SDKContext

    val currentOrNull: SDKContext?
      get() = if (::current.isInitialized) current else null
  }
}

/** The application context, once the SDK has been initialized. */
internal object ContextRegistry {
  lateinit var context: Context

  val contextOrNull: Context?
    get() = if (::context.isInitialized) context else null
}

/** A service that wants to know when the SDK finished initializing. */
internal interface InitializeAwareService {
  fun onInitializeComplete(isFirstInitialize: Boolean)
}

/** Something tied to a room's life that must be released when the room closes. */
internal interface IDestroyable {
  fun destroy()
}
