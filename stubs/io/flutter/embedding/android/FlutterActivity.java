/*
 * Stand-in for Flutter's FlutterActivity (io.flutter.embedding.android), which no registry here
 * serves; the Flutter engine is not rebuilt. An Activity that starts, resumes and shows an empty
 * view, so that an activity extending it runs.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class FlutterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
