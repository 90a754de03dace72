/*
 * Immutable value holding one channel name, compared by that name.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class AnnotationProperty(val channelName: String)
