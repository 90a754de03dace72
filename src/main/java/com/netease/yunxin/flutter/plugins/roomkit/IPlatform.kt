package com.netease.yunxin.flutter.plugins.roomkit

import io.flutter.embedding.engine.plugins.FlutterPlugin

/** A part of the plugin that sets up its Pigeon channels when the engine attaches. */
interface IPlatform {
    fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding)

    fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding)
}
