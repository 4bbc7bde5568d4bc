/*
 * Checks that the effect screen lists only the effects stored on internal storage and plays the
 * chosen one's frames over the photo. A helper unzips rain and fog into the app's effect directory
 * as the splash would, marks them stored and opens the screen on a 30 px photo. Each test then
 * clicks list rows and moves the main looper's clock forward, reading overlay pixels to see which
 * frame is on screen. Each frame draws its disc at a spot set by the frame's number, so the pixel
 * colour at a spot tells which frame is showing.
 */
package com.renrara.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.renrara.common.dto.Effect;
import com.renrara.common.utils.AssetUtils;
import com.renrara.videomaker.activities.SelectEffectActivity;
import com.renrara.videomaker.utils.EffectList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SelectEffectActivityTest {

    /**
     * Positions of the two effects in EffectList.EFFECTS; the list shows them in this order, so
     * rain is row 0 and fog is row 1.
     */
    private static final int RAIN = 3;
    private static final int FOG = 4;

    /** Colour of the overlay at (x, y); the built-in frame NNN holds one disc centred at 4 + NNN % 24. */
    private static int overlayPixel(SelectEffectActivity activity, int x, int y) {
        ImageView overlay = (ImageView) activity.findViewById(R.id.ivEffect);
        Bitmap frame = ((BitmapDrawable) overlay.getDrawable()).getBitmap();
        return frame.getPixel(x, y);
    }

    private static String effectDir() {
        // The same folder the effects are unzipped into and played from, so frame paths built from
        // it name the files the screen decodes.
        return RuntimeEnvironment.getApplication().getDir("effect", Context.MODE_PRIVATE).getPath();
    }

    /** Stores rain and fog as the splash does, then opens the screen on a 30 px photo. */
    private static SelectEffectActivity openWithRainAndFogStored() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String effectDir = effectDir();
        // Clears flags that other tests left in the shared static list, so only rain and fog count
        // as stored.
        TestSupport.markNoEffectStored();
        for (int index : new int[]{RAIN, FOG}) {
            Effect effect = EffectList.EFFECTS.get(index);
            // The frames are unzipped before the flag is set, so no effect is marked stored
            // without its files on disk.
            AssetUtils.unzipFromAssetsFolder(app, effect.getZipFilePathInAssetsFolder(), effect.getFolderPath(effectDir));
            effect.setPersistedOnInternalStorage(true);
        }
        File photo = new File(app.getFilesDir(), "photo.png");
        // A 30 by 30 image, so the width check in the test shows that the screen loaded this very
        // file.
        ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "png", photo);

        // The screen gets the photo through the processedImagePath extra; setup() takes the
        // activity through create, start and resume.
        Intent intent = new Intent(app, SelectEffectActivity.class).putExtra("processedImagePath", photo.getPath());
        return Robolectric.buildActivity(SelectEffectActivity.class, intent).setup().get();
    }

    @Test
    public void choosingAStoredEffectPlaysItsFramesOverThePhoto() throws Exception {
        SelectEffectActivity activity = openWithRainAndFogStored();
        ImageView ivPhoto = (ImageView) activity.findViewById(R.id.ivPhoto);
        assertEquals(30, ((BitmapDrawable) ivPhoto.getDrawable()).getBitmap().getWidth());
        ListView list = (ListView) activity.findViewById(R.id.lvEffects);
        // Only the two stored effects are listed; every other effect was marked not stored and is
        // left out.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Rain", list.getAdapter().getItem(0));
        assertEquals("Fog Blue", list.getAdapter().getItem(1));

        list.performItemClick(null, 0, 0);
        // idle() runs only what is due without moving the clock, so frame 0 is showing and its
        // disc sits at 4 + 0 = 4.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF1E90FF, overlayPixel(activity, 4, 4));
        // Going by these waits, rain steps every 40 ms: after 410 ms frame 10 is showing with its
        // disc at 4 + 10 = 14, and the spot at 4 no longer holds the disc colour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10 * 40 + 10));
        assertEquals(0xFF1E90FF, overlayPixel(activity, 14, 14));
        assertNotEquals(0xFF1E90FF, overlayPixel(activity, 4, 4));

        // Picking fog replaces rain; at 33 ms a frame, 175 ms reach frame 5, whose disc is at 4 +
        // 5 = 9, drawn in fog's own colour.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5 * 33 + 10));
        assertEquals(0xFF708090, overlayPixel(activity, 9, 9));
    }

    @Test
    public void framesThatCannotBeReusedOrAreMissingDoNotStopPlayback() throws Exception {
        SelectEffectActivity activity = openWithRainAndFogStored();
        ListView list = (ListView) activity.findViewById(R.id.lvEffects);
        // The paths are built from the effect directory, so overwriting or deleting them changes
        // the files the screen will decode.
        List<String> rainFrames = EffectList.EFFECTS.get(RAIN).getFramePaths(effectDir());
        BufferedImage larger = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // TYPE_INT_RGB holds no alpha, so this pixel reads back from the overlay as opaque
        // 0xFFFF0000.
        larger.setRGB(40, 40, 0xFF0000);
        ImageIO.write(larger, "png", new File(rainFrames.get(1)));
        // assertTrue checks that the file existed and was removed, so fog really lacks frame 0.
        assertTrue(new File(EffectList.EFFECTS.get(FOG).getFramePaths(effectDir()).get(0)).delete());

        // Frame 1 is larger than the reuse bitmap made from frame 0, so it is decoded anew.
        list.performItemClick(null, 0, 0);
        // 50 ms is one rain step plus slack, so frame 1 (the 64 px image) is showing, and (40, 40)
        // is a pixel only that image colours.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40 + 10));
        assertEquals(0xFFFF0000, overlayPixel(activity, 40, 40));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        // One more step brings frame 2, a normal frame with its disc at 4 + 2 = 6, so playback
        // went on after the odd-sized frame.
        assertEquals(0xFF1E90FF, overlayPixel(activity, 6, 6));

        // Fog has no frame 0, so it plays from frame 1 on.
        list.performItemClick(null, 1, 1);
        // After 43 ms the overlay shows frame 1, whose disc is at 4 + 1 = 5, so the missing frame
        // 0 did not stop playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33 + 10));
        assertEquals(0xFF708090, overlayPixel(activity, 5, 5));
    }
}
