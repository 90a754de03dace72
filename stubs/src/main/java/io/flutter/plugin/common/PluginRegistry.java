/*
 * Stand-in for Flutter's io.flutter.plugin.common.PluginRegistry: only its activity-result listener.
 */
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
