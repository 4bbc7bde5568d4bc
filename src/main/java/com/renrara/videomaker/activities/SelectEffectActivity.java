/*
 * Shows the photo named by the processedImagePath extra and lists only the effects in
 * EffectList.EFFECTS flagged as stored in internal storage. Tapping a name plays that effect's
 * frames from the private "effect" folder over the photo in ivEffect. At most one animation runs
 * at a time: each play stops the previous one, and pausing the screen stops it too.
 */
package com.renrara.videomaker.activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.renrara.common.dto.Effect;
import com.renrara.common.utils.AnimationsContainer;
import com.renrara.videomaker.R;
import com.renrara.videomaker.utils.EffectList;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the processed photo and plays the chosen stored effect's frames over it.
 */
public class SelectEffectActivity extends AppCompatActivity {
    private static final String LOG_TAG = SelectEffectActivity.class.getName();

    private ImageView ivEffect;
    private AnimationsContainer.FramesSequenceAnimation effectAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_effect);

        ImageView ivPhoto = findViewById(R.id.ivPhoto);
        // decodeFile gives null for a missing or undecodable path, which leaves the photo view
        // empty rather than failing.
        ivPhoto.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("processedImagePath")));
        ivEffect = findViewById(R.id.ivEffect);

        // Filled in the same loop as effectNames, so a list position is also the index of the
        // matching effect here.
        final List<Effect> storedEffects = new ArrayList<>();
        List<String> effectNames = new ArrayList<>();
        for (Effect effect : EffectList.EFFECTS) {
            if (effect.isPersistedOnInternalStorage()) {
                storedEffects.add(effect);
                effectNames.add(effect.getDisplayName());
            }
        }
        ListView lvEffects = findViewById(R.id.lvEffects);
        lvEffects.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, effectNames));
        lvEffects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Works because storedEffects and the adapter's names share one order.
                playEffect(storedEffects.get(position));
            }
        });
    }

    private void playEffect(Effect effect) {
        Log.i(LOG_TAG, "Play effect " + effect.getFileName());
        // Without this, a second tap would start a new animation while the old one kept writing
        // frames to the same view.
        stopEffect();
        // Frame paths are built under the same private "effect" folder the gallery stores
        // downloads in, and played at the effect's own fps.
        effectAnimation = AnimationsContainer.getInstance().createFrameByFrameAnimation(ivEffect,
                effect.getFramePaths(getDir("effect", MODE_PRIVATE).getPath()), effect.getFps());
        effectAnimation.start();
    }

    private void stopEffect() {
        if (effectAnimation != null) {
            effectAnimation.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing restarts the animation on resume; the user taps an effect again.
        stopEffect();
    }
}
