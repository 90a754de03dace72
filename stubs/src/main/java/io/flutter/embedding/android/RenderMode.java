/*
 * Stand-in for Flutter's RenderMode (how a Flutter view would draw; nothing draws here).
 */
package io.flutter.embedding.android;

public enum RenderMode {
    surface,
    texture,
    image
}
