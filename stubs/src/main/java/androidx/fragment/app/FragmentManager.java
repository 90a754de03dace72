/*
 * Stand-in for androidx.fragment's FragmentManager: the fragments of one FragmentActivity. An added
 * fragment is attached at once; its view goes into its container once the activity has started.
 * The activity saves each fragment's class, tag, container and arguments, and a recreated activity
 * instantiates them again through the FragmentFactory.
 */
package androidx.fragment.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity activity;
    private final List<Fragment> added = new ArrayList<>();
    private FragmentFactory fragmentFactory = new FragmentFactory();
    private boolean started;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setFragmentFactory(FragmentFactory fragmentFactory) {
        this.fragmentFactory = fragmentFactory;
    }

    public FragmentFactory getFragmentFactory() {
        return fragmentFactory;
    }

    public Fragment findFragmentByTag(String tag) {
        for (Fragment fragment : added) {
            if (tag != null && tag.equals(fragment.tag)) {
                return fragment;
            }
        }
        return null;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    void attach(Fragment fragment, int containerId, String tag) {
        fragment.activity = activity;
        fragment.tag = tag;
        fragment.containerId = containerId;
        added.add(fragment);
        fragment.onAttach(activity);
        if (started) {
            createView(fragment);
        }
    }

    private void createView(Fragment fragment) {
        ViewGroup container = activity.findViewById(fragment.containerId);
        // Restored fragments also get null as their saved state here. Unlike androidx, onCreate
        // and onViewCreated are never called around onCreateView.
        fragment.view = fragment.onCreateView(LayoutInflater.from(activity), container, null);
        if (fragment.view != null && container != null) {
            container.addView(fragment.view);
        }
    }

    void dispatchStart() {
        started = true;
        for (Fragment fragment : added) {
            if (fragment.view == null) {
                createView(fragment);
            }
        }
    }

    void dispatchDestroy() {
        for (Fragment fragment : new ArrayList<>(added)) {
            View view = fragment.view;
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            fragment.view = null;
            // Only onDetach runs here, whereas androidx first calls onDestroyView and onDestroy.
            fragment.onDetach();
            fragment.activity = null;
        }
        added.clear();
    }

    ArrayList<Bundle> saveState() {
        ArrayList<Bundle> state = new ArrayList<>();
        for (Fragment fragment : added) {
            Bundle saved = new Bundle();
            saved.putString("class", fragment.getClass().getName());
            saved.putString("tag", fragment.tag);
            saved.putInt("container", fragment.containerId);
            // Only class, tag, container and arguments are kept, because the fragment's own
            // onSaveInstanceState is not called as it is in androidx.
            saved.putBundle("arguments", fragment.getArguments());
            state.add(saved);
        }
        return state;
    }

    void restoreState(ArrayList<Bundle> state) {
        for (Bundle saved : state) {
            Fragment fragment = fragmentFactory.instantiate(activity.getClassLoader(), saved.getString("class"));
            fragment.setArguments(saved.getBundle("arguments"));
            attach(fragment, saved.getInt("container"), saved.getString("tag"));
        }
    }
}
