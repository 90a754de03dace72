/*
 * Stand-in for Flutter's PlatformViewRegistry: where plug-ins register view factories by view type.
 */
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
