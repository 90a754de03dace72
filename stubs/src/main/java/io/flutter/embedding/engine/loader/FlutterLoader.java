/*
 * Stand-in for Flutter's FlutterLoader: there is no native library or AOT snapshot to load.
 */
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
}
