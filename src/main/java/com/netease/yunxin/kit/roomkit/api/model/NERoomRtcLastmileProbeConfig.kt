/*
 * Settings for a last-mile network probe: whether to test uplink and downlink, and the bitrate
 * expected on each.
 */
package com.netease.yunxin.kit.roomkit.api.model

data class NERoomRtcLastmileProbeConfig(
  val probeUplink: Boolean,
  val probeDownlink: Boolean,
  val expectedUplinkBitrate: Int,
  val expectedDownlinkBitrate: Int,
)
