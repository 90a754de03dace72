/*
 * Holds one record property value, a recordId string that may be null.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal data class RecordProperty(val recordId: String?)
