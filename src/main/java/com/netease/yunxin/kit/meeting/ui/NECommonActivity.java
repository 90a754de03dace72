/*
 * Concrete host that builds a full-screen FrameLayout as the fragment container, using a generated
 * id shared by every instance, and attaches the meeting fragment to it. On finish or destroy,
 * dispose pops the current route on the fragment's Flutter engine once, guarded by the disposed
 * flag.
 */
package com.netease.yunxin.kit.meeting.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.android.FlutterFragment;

public class NECommonActivity extends NEBaseActivity {
  private static final int FRAGMENT_CONTAINER_ID = View.generateViewId();
  private boolean disposed = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initView();
  }

  protected void initView() {
    FrameLayout container = new FrameLayout(this);
    container.setId(FRAGMENT_CONTAINER_ID);
    container.setLayoutParams(
        new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    container.setFitsSystemWindows(true);
    setContentView(container);
    addFragment();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    dispose();
  }

  @Override
  public void finish() {
    super.finish();
    dispose();
  }

  /**
   * Runs at most once per instance even though both finish and onDestroy call it; the engine route
   * is popped only when the fragment is a FlutterFragment.
   */
  protected final void dispose() {
    if (!disposed) {
      disposed = true;
      Fragment fragment = ensureFragment();
      if (fragment instanceof FlutterFragment) {
        FlutterFragment flutterFragment = (FlutterFragment) fragment;
        flutterFragment.getFlutterEngine().getNavigationChannel().popRoute();
      }
    }
  }

  @Override
  protected int getFragmentContainerId() {
    return FRAGMENT_CONTAINER_ID;
  }
}
