/*
 * Copies the loader-side fragment settings onto Flutter's cached-engine fragment builder and
 * returns the built fragment, using the inherited engineId and extraArgs.
 */
package com.netease.meeting.runtime.flutter;

import androidx.fragment.app.Fragment;

import com.netease.yunxin.kit.meeting.loader.IFlutterFragmentBuilder;

import io.flutter.embedding.android.FlutterFragment;

public class MeetingFlutterFragmentBuilder extends IFlutterFragmentBuilder {
  @Override
  public Fragment build() {
    FlutterFragment.CachedEngineFragmentBuilder builder = new MeetingFlutterFragment.MeetingFragmentBuilder(engineId, extraArgs)
        .destroyEngineWithFragment(destroyEngineWithFragment)
        .shouldAttachEngineToActivity(shouldAttachEngineToActivity);
    // A null render or transparency mode calls no setter, so Flutter's default for that builder
    // stays in place.
    if (renderMode != null) {
      switch (renderMode) {
        case image:
          // Each loader-side enum constant maps to the Flutter constant with the same name.
          builder.renderMode(io.flutter.embedding.android.RenderMode.image);
          break;
        case texture:
          builder.renderMode(io.flutter.embedding.android.RenderMode.texture);
          break;
        case surface:
          builder.renderMode(io.flutter.embedding.android.RenderMode.surface);
          break;
        default:
          break;
      }
    }
    if (transparencyMode != null) {
      switch (transparencyMode) {
        case opaque:
          builder.transparencyMode(io.flutter.embedding.android.TransparencyMode.opaque);
          break;
        case transparent:
          builder.transparencyMode(io.flutter.embedding.android.TransparencyMode.transparent);
          break;
      }
    }
    return builder.build();
  }
}
