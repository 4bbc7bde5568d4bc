package com.renrara.videomaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.renrara.common.dto.Effect;
import com.renrara.videomaker.activities.EffectGridAdapter.OriginalViewHolder;
import com.renrara.videomaker.utils.EffectList;

import java.util.function.BooleanSupplier;

/** Lets the main looper run while background work (downloads, unzips, Glide) finishes, and finds the gallery's cells. */
final class TestSupport {

    private TestSupport() {
    }

    static void idleUntil(BooleanSupplier condition) {
        boolean met = false;
        for (int i = 0; i < 400 && !(met = condition.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting", met);
    }

    /** EffectList.EFFECTS is static, so it keeps another test's stored flags until they are reset. */
    static void markNoEffectStored() {
        for (Effect effect : EffectList.EFFECTS) {
            effect.setPersistedOnInternalStorage(false);
        }
    }

    /** The gallery's cell at the position, once the main looper has laid out the grid. */
    static OriginalViewHolder cell(Activity gallery, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recyclerView);
        return (OriginalViewHolder) grid.findViewHolderForAdapterPosition(position);
    }
}
