/*
 * Android activity that hosts the Flutter app through FlutterActivity.
 */
package com.renrara.animated_photo_effects;

import io.flutter.embedding.android.FlutterActivity;

/**
 * Adds no overrides, so all behavior is inherited unchanged.
 */
public final class MainActivity extends FlutterActivity {
}
