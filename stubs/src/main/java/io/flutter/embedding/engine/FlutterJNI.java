/*
 * Stand-in for Flutter's FlutterJNI: there is no native engine to bind, so it holds nothing.
 */
package io.flutter.embedding.engine;

public class FlutterJNI {
}
