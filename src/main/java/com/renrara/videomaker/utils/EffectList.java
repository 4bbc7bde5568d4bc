/*
 * Builds a fixed, ordered catalogue of twelve Effect entries in a static initializer that runs
 * when the class is first loaded. Each entry pairs an id and a display label with two numbers, an
 * optional string and two resource ids from R.
 */
package com.renrara.videomaker.utils;

import com.renrara.common.dto.Effect;
import com.renrara.videomaker.R;

import java.util.ArrayList;
import java.util.List;

public class EffectList {
    /**
     * Public, static and mutable, so any caller can add or remove entries. Callers iterate in the
     * insertion order below, and all users of the class share this one list.
     */
    public static final List<Effect> EFFECTS = new ArrayList<>();
    static {
        // Each entry's lowercase id reappears in its drawable resource name with an "effect_"
        // prefix and in its raw resource name without one. The fifth argument is null for the
        // entries that carry no remote string.
        EFFECTS.add(new Effect("snow_falling", "Snow Falling", 300, 30, null, R.drawable.effect_snow_falling, R.raw.snow_falling));
        EFFECTS.add(new Effect("snow_falling_3", "Snowflake Near", 300, 30, null, R.drawable.effect_snow_falling_3, R.raw.snow_falling_3));
        EFFECTS.add(new Effect("snow_falling_2", "Snowflake Far", 300, 30, "http://assets.example/PhotoEffectAssets/NaturePhotoEffects/snow_falling_2.zip", R.drawable.effect_snow_falling_2, R.raw.snow_falling_2));
        EFFECTS.add(new Effect("rain", "Rain", 251, 25, null, R.drawable.effect_rain, R.raw.rain));
        EFFECTS.add(new Effect("fog", "Fog Blue", 151, 30, null, R.drawable.effect_fog, R.raw.fog));
        EFFECTS.add(new Effect("realistic_fog", "Fog Full", 482, 30, "http://assets.example/PhotoEffectAssets/NaturePhotoEffects/realistic_fog.zip", R.drawable.effect_realistic_fog, R.raw.realistic_fog));
        EFFECTS.add(new Effect("realistic_fog_2", "Fog Bottom", 482, 30, "http://assets.example/PhotoEffectAssets/NaturePhotoEffects/realistic_fog_2.zip", R.drawable.effect_realistic_fog_2, R.raw.realistic_fog_2));
        EFFECTS.add(new Effect("rose_falling", "Rose", 276, 25, null, R.drawable.effect_rose_falling, R.raw.rose_falling));
        EFFECTS.add(new Effect("sakura", "Sakura", 301, 25, "http://assets.example/PhotoEffectAssets/NaturePhotoEffects/sakura.zip", R.drawable.effect_sakura, R.raw.sakura));
        EFFECTS.add(new Effect("leaves", "Leaves", 382, 25, "http://assets.example/PhotoEffectAssets/NaturePhotoEffects/leaves.zip", R.drawable.effect_leaves, R.raw.leaves));
        EFFECTS.add(new Effect("fire_ember", "Fire Bottom", 300, 25, null, R.drawable.effect_fire_ember, R.raw.fire_ember));
        EFFECTS.add(new Effect("fire_ember_2", "Fire Left", 300, 25, "http://assets.example/PhotoEffectAssets/NaturePhotoEffects/fire_ember_2.zip", R.drawable.effect_fire_ember_2, R.raw.fire_ember_2));
    }
}
