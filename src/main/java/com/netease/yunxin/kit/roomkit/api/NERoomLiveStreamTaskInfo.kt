/*
 * Mutable holders describe one push-stream task, filled field by field and handed to
 * NERoomLiveController's addLiveStreamTask and updateLiveStreamTask. A task nests an optional
 * layout and an optional audio config. The layout holds an optional background image and a list of
 * per-member placements, each with a position, size, z order and push flags.
 */
package com.netease.yunxin.kit.roomkit.api

/** A stream pushed to streamUrl: its layout of members' video and its audio settings. */
class NERoomLiveStreamTaskInfo {
  var taskId: String? = null
  var streamUrl: String? = null
  var serverRecordEnabled: Boolean = false
  /**
   * Defaults to ModeVideo until set.
   */
  var mode: NERoomLiveStreamMode = NERoomLiveStreamMode.ModeVideo
  var layout: NERoomLiveStreamLayout? = null
  var config: NERoomLiveConfig? = null
  var extraInfo: String? = null
}

class NERoomLiveConfig {
  var singleVideoPassThrough: Boolean = false
  var audioBitrate: Int = 0
  /**
   * Defaults to Rate44100; audioCodecProfile below defaults to ProfileLCAAC.
   */
  var sampleRate: NERoomLiveStreamAudioSampleRate = NERoomLiveStreamAudioSampleRate.Rate44100
  var channels: Int = 0
  var audioCodecProfile: NERoomLiveStreamAudioCodecProfile = NERoomLiveStreamAudioCodecProfile.ProfileLCAAC
}

class NERoomLiveStreamLayout {
  var width: Int = 0
  var height: Int = 0
  var backgroundColor: Int = 0
  var backgroundImg: NERoomLiveStreamImageInfo? = null
  /**
   * Starts as an empty list, so a layout with no members placed is valid to build.
   */
  var userTranscodingList: List<NERoomLiveStreamUserTranscoding> = emptyList()
}

class NERoomLiveStreamImageInfo {
  var url: String? = null
  var x: Int = 0
  var y: Int = 0
  var width: Int = 0
  var height: Int = 0
}

/** One member's place in the stream. */
class NERoomLiveStreamUserTranscoding {
  var uuid: String? = null
  var videoPush: Boolean = false
  /**
   * Defaults to ScaleFit; both push flags default to false, so a member sends nothing until they
   * are set.
   */
  var adaption: NERoomLiveStreamVideoScaleMode = NERoomLiveStreamVideoScaleMode.ScaleFit
  var x: Int = 0
  var y: Int = 0
  var width: Int = 0
  var height: Int = 0
  var zOrder: Int = 0
  var audioPush: Boolean = false
}

enum class NERoomLiveStreamMode { ModeVideo, ModeAudio }

enum class NERoomLiveStreamAudioSampleRate { Rate32000, Rate44100 }

enum class NERoomLiveStreamAudioCodecProfile { ProfileLCAAC, ProfileHEAAC }

enum class NERoomLiveStreamVideoScaleMode { ScaleFit, ScaleCropFill }
