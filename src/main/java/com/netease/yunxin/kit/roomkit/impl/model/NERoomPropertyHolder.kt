/*
 * Second name for NERoomPropertyValue, a value plus its time.
 */
package com.netease.yunxin.kit.roomkit.impl.model

typealias NERoomPropertyHolder = NERoomPropertyValue
