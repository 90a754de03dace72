/*
 * Stand-in for Flutter's TransparencyMode (whether a Flutter view would be see-through; nothing draws here).
 */
package io.flutter.embedding.android;

public enum TransparencyMode {
    opaque,
    transparent
}
