package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.impl.AuthorizationProvider
import java.util.concurrent.ConcurrentHashMap

/**
 * Hands out one repository of each class per authorization provider. Without a provider a
 * repository acts for the logged-in user.
 */
internal object RepositoryCenter {
  private val repositories = ConcurrentHashMap<Pair<Class<*>, AuthorizationProvider?>, Any>()

  fun <T> ofRepo(type: Class<T>): T = ofRepo(type, null)

  @Suppress("UNCHECKED_CAST")
  fun <T> ofRepo(type: Class<T>, authorizationProvider: AuthorizationProvider?): T =
    repositories.getOrPut(type to authorizationProvider) {
      val withProvider = type.declaredConstructors.firstOrNull {
        it.parameterTypes.contentEquals(arrayOf(AuthorizationProvider::class.java))
      }
      if (withProvider != null) {
        withProvider.isAccessible = true
        withProvider.newInstance(authorizationProvider)
      } else {
        type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
      }
    } as T
}
