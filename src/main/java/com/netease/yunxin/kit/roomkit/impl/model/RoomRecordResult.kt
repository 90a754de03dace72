/*
 * Holds a list of NERoomRecord entries as one result object.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.api.model.NERoomRecord

internal data class RoomRecordResult(val recordList: List<NERoomRecord>)
