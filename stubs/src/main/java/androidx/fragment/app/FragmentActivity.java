/*
 * Stand-in for androidx.fragment's FragmentActivity: an Activity with a FragmentManager, which it
 * tells when it starts and is destroyed, and whose fragments it saves and restores with its state.
 */
package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public class FragmentActivity extends Activity {
    private static final String FRAGMENTS_TAG = "android:support:fragments";

    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Bundle> fragments =
                savedInstanceState == null ? null : savedInstanceState.getParcelableArrayList(FRAGMENTS_TAG);
        if (fragments != null) {
            fragmentManager.restoreState(fragments);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragmentManager.dispatchStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(FRAGMENTS_TAG, fragmentManager.saveState());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragmentManager.dispatchDestroy();
    }
}
