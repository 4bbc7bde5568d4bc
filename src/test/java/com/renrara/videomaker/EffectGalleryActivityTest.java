/*
 * Robolectric tests of the gallery screen against the real, shared EffectList.EFFECTS. Before each
 * test every built-in effect is marked stored and every cloud effect unstored, except the one at
 * CLOUD_STORED. That effect is marked stored and given a real folder so deleting has something to
 * remove. The tests click grid cells, the preview dialog, the confirm dialog, refresh, store links
 * and the start button. They check visible buttons, started intents and logged analytics events.
 */
package com.renrara.videomaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.renrara.common.dto.Effect;
import com.renrara.videomaker.activities.EffectGalleryActivity;
import com.renrara.videomaker.activities.EffectGridAdapter.OriginalViewHolder;
import com.renrara.videomaker.activities.SelectEffectActivity;
import com.renrara.videomaker.utils.EffectList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class EffectGalleryActivityTest {

    /**
     * Positions assume the list order: a built-in effect at 0 and cloud effects at 2 and 9, the
     * latter displayed as Leaves.
     */
    private static final int BUILT_IN = 0;
    private static final int CLOUD_NOT_STORED = 2;
    private static final int CLOUD_STORED = 9;

    private EffectGalleryActivity gallery;
    private File storedCloudFolder;

    @Before
    public void setUp() {
        // The flags live in a static list that other tests change, so each test resets them before
        // the activity binds its cells.
        for (Effect effect : EffectList.EFFECTS) {
            effect.setPersistedOnInternalStorage(!effect.isCloudAsset());
        }
        Effect storedCloud = EffectList.EFFECTS.get(CLOUD_STORED);
        storedCloud.setPersistedOnInternalStorage(true);
        gallery = Robolectric.buildActivity(EffectGalleryActivity.class).setup().get();
        storedCloudFolder = new File(storedCloud.getFolderPath(gallery.getDir("effect", Context.MODE_PRIVATE).getPath()));
        // mkdirs returns false when the folder already exists or cannot be made, so the test
        // expects it absent at the start.
        assertTrue(storedCloudFolder.mkdirs());
    }

    private OriginalViewHolder cell(int position) {
        return TestSupport.cell(gallery, position);
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    private static boolean logged(String message) {
        // Matches a substring of any captured log message, whatever its tag.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(message));
    }

    @Test
    public void gridShowsEachEffectWithNameImageAndMatchingButton() {
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recyclerView);
        // Two columns and one cell per list entry, 12 in all.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(12, grid.getAdapter().getItemCount());
        for (int i = 0; i < EffectList.EFFECTS.size(); i++) {
            Effect effect = EffectList.EFFECTS.get(i);
            OriginalViewHolder cell = cell(i);
            assertEquals(effect.getDisplayName(), cell.name.getText().toString());
            // The file name is the assertion message so a failure names the effect; download shows
            // only for unstored cloud effects, delete only for stored ones, and built-in effects
            // show neither.
            assertEquals(effect.getFileName(), effect.isCloudAsset() && !effect.isPersistedOnInternalStorage(), shown(cell.btnDownload));
            assertEquals(effect.getFileName(), effect.isCloudAsset() && effect.isPersistedOnInternalStorage(), shown(cell.btnDelete));
        }
        // Cell images load asynchronously, so the test waits for the first drawable.
        TestSupport.idleUntil(() -> cell(BUILT_IN).image.getDrawable() != null);
        assertEquals(View.GONE, gallery.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void imageTapShowsLoopingDemoWithActionForTheEffect() {
        Effect builtIn = EffectList.EFFECTS.get(BUILT_IN);
        // A built-in effect's preview has Close as its action, plays the demo video by resource
        // id, and logs a demo event.
        cell(BUILT_IN).image.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button action = (Button) dialog.findViewById(R.id.btnAction);
        assertEquals("Close", action.getText().toString());
        VideoView video = (VideoView) dialog.findViewById(R.id.vvEffectPreview);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + builtIn.getDemoVideoRes()));
        assertTrue(logged("logEvent [effect_show_demo] with param [effect: " + builtIn.getFileName() + "]"));
        action.performClick();
        assertFalse(dialog.isShowing());

        // An unstored cloud effect offers Download; the separate close button also dismisses the
        // preview.
        cell(CLOUD_NOT_STORED).image.performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Download", ((Button) dialog.findViewById(R.id.btnAction)).getText().toString());
        dialog.findViewById(R.id.btnClose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteFromPreviewAsksFirstThenRemovesFolderAndSwapsButtons() {
        cell(CLOUD_STORED).image.performClick();
        Button action = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnAction);
        assertEquals("Delete", action.getText().toString());

        // Delete asks first; Cancel must leave the folder, the flag and both buttons as they were.
        action.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = (TextView) confirm.findViewById(android.R.id.message);
        assertEquals("Delete the effect Leaves?", message.getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs work posted by the dialog click before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(storedCloudFolder.exists());
        assertEquals("Delete", action.getText().toString());
        assertTrue(shown(cell(CLOUD_STORED).btnDelete));

        // OK removes the folder, clears the stored flag and swaps Delete for Download in both the
        // preview and the cell.
        action.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(storedCloudFolder.exists());
        assertFalse(EffectList.EFFECTS.get(CLOUD_STORED).isPersistedOnInternalStorage());
        assertEquals("Download", action.getText().toString());
        assertTrue(shown(cell(CLOUD_STORED).btnDownload));
        assertFalse(shown(cell(CLOUD_STORED).btnDelete));
    }

    @Test
    public void refreshRebindsButtonsFromStoredFlags() {
        EffectList.EFFECTS.get(CLOUD_NOT_STORED).setPersistedOnInternalStorage(true);
        EffectList.EFFECTS.get(CLOUD_STORED).setPersistedOnInternalStorage(false);
        // Refresh rebinds the cells from the current flags without rebuilding the activity.
        gallery.onRefresh();
        assertTrue(shown(cell(CLOUD_NOT_STORED).btnDelete));
        assertFalse(shown(cell(CLOUD_NOT_STORED).btnDownload));
        assertTrue(shown(cell(CLOUD_STORED).btnDownload));
        assertFalse(shown(cell(CLOUD_STORED).btnDelete));
    }

    @Test
    public void moreAppsAndRateOpenStorePages() {
        ShadowActivity shadow = shadowOf(gallery);
        gallery.findViewById(R.id.btnMoreApps).performClick();
        Intent moreApps = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals(gallery.getString(R.string.publisher_on_google_play), moreApps.getDataString());
        assertTrue(logged("logEvent [promo_more_apps]"));

        gallery.findViewById(R.id.tvRate).performClick();
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.renrara.videomaker", rate.getDataString());
        assertTrue(logged("logEvent [promo_rate_app]"));
    }

    @Test
    public void startAsksPermissionThenCropsPickedPhotoForSelectEffect() throws Exception {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ShadowActivity shadow = shadowOf(gallery);
        // Permissions are not granted yet, so Start records a permission request, seen as a
        // started request-permissions intent, and no picker follows it.
        gallery.findViewById(R.id.btnStart).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(permissions, request.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivityForResult().intent.getAction());
        assertNull(shadow.getNextStartedActivityForResult());

        // The shadow grant and the delivered result together must open the image picker.
        shadowOf(gallery.getApplication()).grantPermissions(permissions);
        gallery.onRequestPermissionsResult(request.requestCode, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());

        File picked = new File(gallery.getCacheDir(), "picked.png");
        // A 60x40 picture; the centred-square crop should give 40 by 40.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // After cropping, the gallery starts SelectEffectActivity with the saved file's path in
        // processedImagePath.
        Intent next = shadow.getNextStartedActivity();
        assertEquals(SelectEffectActivity.class.getName(), next.getComponent().getClassName());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the stored image's size without decoding its pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(next.getStringExtra("processedImagePath"), bounds);
        assertEquals(40, bounds.outWidth);
        assertEquals(40, bounds.outHeight);
    }
}
