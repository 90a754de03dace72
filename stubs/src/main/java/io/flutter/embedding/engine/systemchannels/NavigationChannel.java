/*
 * Stand-in for Flutter's NavigationChannel: route commands to the Dart app on "flutter/navigation".
 */
package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodChannel;

public class NavigationChannel {
    private final MethodChannel channel;

    public NavigationChannel(BinaryMessenger messenger) {
        channel = new MethodChannel(messenger, "flutter/navigation", JSONMethodCodec.INSTANCE);
    }

    public void popRoute() {
        channel.invokeMethod("popRoute", null);
    }
}
