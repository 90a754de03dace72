/*
 * Stand-in for Flutter's engine plug-in registry.
 */
package io.flutter.embedding.engine.plugins;

/**
 * Flutter's registry also has set forms of add and remove, plus removeAll.
 */
public interface PluginRegistry {
    void add(FlutterPlugin plugin);

    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);

    boolean has(Class<? extends FlutterPlugin> pluginClass);

    void remove(Class<? extends FlutterPlugin> pluginClass);
}
