/*
 * Holds one record property value, a recordId string that may be null.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class RecordProperty(val recordId: String?)
