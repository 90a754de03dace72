/*
 * A video's width, height and frame rate.
 */
package com.netease.yunxin.kit.roomkit.api.model

data class NERoomVideoConfig(val width: Int, val height: Int, val fps: Int)
