/*
 * Registers itself with whichever ActivityPluginBinding is current and fans each result out to its
 * own listener list. Listeners added once keep receiving results across activities, as long as
 * onAttachedToActivity is called for each new one. launch reports false when no activity is bound
 * or starting one throws.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import android.content.Intent
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.PluginRegistry

/** Starts activities for a result and hands the results to its listeners, across activity changes. */
class ActivityResultLauncher : PluginRegistry.ActivityResultListener {
    private val listeners = mutableListOf<PluginRegistry.ActivityResultListener>()
    private var binding: ActivityPluginBinding? = null

    fun onAttachedToActivity(binding: ActivityPluginBinding) {
        this.binding = binding
        binding.addActivityResultListener(this)
    }

    fun onDetachedFromActivity() {
        binding?.removeActivityResultListener(this)
        binding = null
    }

    fun addActivityResultListener(listener: PluginRegistry.ActivityResultListener) {
        listeners.add(listener)
    }

    fun launch(intent: Intent, requestCode: Int): Boolean {
        val activity = binding?.activity ?: return false
        return try {
            activity.startActivityForResult(intent, requestCode)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Every listener is asked even after one has handled the result, because the call sits before
     * ||. A copy of the list is iterated, so a listener may add others meanwhile.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
        listeners.toList().fold(false) { handled, it -> it.onActivityResult(requestCode, resultCode, data) || handled }
}
