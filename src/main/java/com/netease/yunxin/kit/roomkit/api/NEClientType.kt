/*
 * Client platforms; fromValue matches a name exactly, so "android", null or unknown text give
 * UNKNOWN.
 */
package com.netease.yunxin.kit.roomkit.api

enum class NEClientType {
  ANDROID,
  IOS,
  PC,
  MAC,
  LINUX,
  WEB,
  MINIAPP,
  SIP,
  UNKNOWN;

  companion object {
    fun fromValue(value: String?): NEClientType = values().find { it.name == value } ?: UNKNOWN
  }
}
