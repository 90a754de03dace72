/*
 * Stand-in for androidx.viewbinding (AndroidX ViewBinding runtime, not served as a jar):
 * the member the project's bindings call.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
