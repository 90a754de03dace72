package com.netease.yunxin.kit.roomkit.impl.repository

import com.google.gson.GsonBuilder
import com.netease.yunxin.kit.roomkit.impl.AuthorizationProvider
import com.netease.yunxin.kit.roomkit.impl.SDKContext
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomEventDeserializer
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A repository whose calls go to the room server through a Retrofit API of type T. Each request
 * goes to the server URL the SDK is initialized with at that moment, and carries the app key and
 * the user's token headers of the authorization provider.
 */
internal abstract class RetrofitRepository<T>(
  private val apiClass: Class<T>,
  private val authorizationProvider: AuthorizationProvider?,
) {
  protected val api: T by lazy { retrofit.create(apiClass) }

  private val retrofit: Retrofit by lazy {
    Retrofit.Builder()
      .baseUrl("http://localhost/")
      .client(client)
      .addConverterFactory(GsonConverterFactory.create(gson))
      .build()
  }

  private val client: OkHttpClient by lazy {
    OkHttpClient.Builder()
      .readTimeout(60, TimeUnit.SECONDS)
      .addInterceptor { chain ->
        val request = chain.request()
        val provider = authorizationProvider ?: SDKContext.current.authorizationProvider
        val builder = request.newBuilder().url(serverUrlOf(request.url()))
          .header("AppKey", provider.appKey)
          .header("deviceId", DeviceId.value)
          .header("clientType", "ANDROID")
        provider.userTokenHeadersProvider.getUserTokenHeaders().forEach { (name, value) ->
          builder.header(name, value)
        }
        chain.proceed(builder.build())
      }
      .build()
  }

  /** Moves a request onto the configured server, keeping its path and query. */
  private fun serverUrlOf(url: HttpUrl): HttpUrl {
    val options = SDKContext.current.options
    val server = options.serverUrl ?: options.serverConfig?.roomKitServerConfig?.roomServer
      ?: throw IllegalStateException("no server URL configured")
    val base = HttpUrl.get(server)
    return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port())
      .encodedPath(base.encodedPath().trimEnd('/') + url.encodedPath())
      .build()
  }

  companion object {
    internal val gson =
      GsonBuilder().registerTypeAdapter(RoomEvent::class.java, RoomEventDeserializer).create()
  }
}
