/*
 * A role described by name, limit, hide flag and optional parameters.
 */
package com.netease.yunxin.kit.roomkit.api

interface NERoomRole {
  val name: String
  val limit: Int
  val hide: Boolean
  val params: NERoleParams?
}
