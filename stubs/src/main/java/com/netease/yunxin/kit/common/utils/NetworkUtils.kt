/*
 * Stand-in for the kit's common library: tells listeners when the device's default network comes
 * and goes, through ConnectivityManager's default-network callback.
 */
package com.netease.yunxin.kit.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

object NetworkUtils {
  enum class NetworkType { NETWORK_WIFI, NETWORK_MOBILE, NETWORK_ETHERNET, NETWORK_UNKNOWN }

  interface NetworkStateListener {
    fun onConnected(networkType: NetworkType?)

    fun onDisconnected()
  }

  private val listeners = ListenerRegistry<NetworkStateListener>()
  private var callback: ConnectivityManager.NetworkCallback? = null

  @JvmStatic
  @Synchronized
  fun registerNetworkStatusChangedListener(listener: NetworkStateListener) {
    listeners.addListener(listener)
    if (callback == null) {
      val manager = XKitUtils.getApplicationContext()
        ?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
      callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
          val type = typeOf(manager.getNetworkCapabilities(network))
          listeners.notifyListeners { onConnected(type) }
        }

        override fun onLost(network: Network) {
          listeners.notifyListeners { onDisconnected() }
        }
      }.also { manager.registerDefaultNetworkCallback(it) }
    }
  }

  @JvmStatic
  @Synchronized
  fun unregisterNetworkStatusChangedListener(listener: NetworkStateListener) {
    listeners.removeListener(listener)
  }

  private fun typeOf(capabilities: NetworkCapabilities?): NetworkType = when {
    capabilities == null -> NetworkType.NETWORK_UNKNOWN
    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.NETWORK_WIFI
    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.NETWORK_MOBILE
    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.NETWORK_ETHERNET
    else -> NetworkType.NETWORK_UNKNOWN
  }
}
