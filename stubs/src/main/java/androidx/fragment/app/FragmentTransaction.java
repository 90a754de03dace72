/*
 * Stand-in for androidx.fragment's FragmentTransaction: fragments to add, applied on commit.
 */
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Runnable> ops = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        ops.add(() -> manager.attach(fragment, containerViewId, tag));
        return this;
    }

    public int commit() {
        // Runs the adds at once, whereas androidx's commit defers them to the main thread.
        for (Runnable op : ops) {
            op.run();
        }
        return 0;
    }
}
