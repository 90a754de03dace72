/*
 * Stand-in for Flutter's ActivityControlSurface: attaches an Activity to an engine's plug-ins and
 * hands them its activity results.
 */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import android.content.Intent;

public interface ActivityControlSurface {
    void attachToActivity(Activity activity);

    void detachFromActivity();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
