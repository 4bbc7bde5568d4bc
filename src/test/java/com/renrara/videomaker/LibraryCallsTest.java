/*
 * Robolectric checks of classes outside the gallery. They cover MainActivity starting, Effect's
 * name and path building, Tools bitmap loading and status bar colour, CheckInternetConnectionTask,
 * the share analytics event and AdsManager's interstitial loads. Several tests read results from
 * ShadowLog entries tagged with a class's full name, so they depend on each class's exact log
 * wording.
 */
package com.renrara.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.renrara.animated_photo_effects.MainActivity;
import com.renrara.common.dto.Effect;
import com.renrara.common.utils.CheckInternetConnectionTask;
import com.renrara.common.utils.Tools;
import com.renrara.videomaker.firebase.AdsManager;
import com.renrara.videomaker.firebase.FirebaseAnalyticsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Tags are full class names, matching the X.class.getName() LOG_TAG pattern used in these
     * classes.
     */
    private static List<ShadowLog.LogItem> logs(Class<?> type) {
        return ShadowLog.getLogsForTag(type.getName());
    }

    @Test
    public void flutterEntryScreenStartsAndResumes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup runs the activity through create, start and resume; it must neither finish itself
        // nor leave its window hidden.
        assertFalse(controller.get().isFinishing());
        assertTrue(controller.get().getWindow().getDecorView().isShown());
    }

    @Test
    public void effectBuildsFramePathsFolderAndZipNames() {
        // 1001 frames go past three digits: %03d pads 7 to 007 but prints 1000 in full.
        Effect snow = new Effect("snow", "Snow", 1001, 30, null, 0, 0);
        List<String> framePaths = snow.getFramePaths("/data");
        assertEquals(1001, framePaths.size());
        assertEquals("/data/snow/snow_000.png", framePaths.get(0));
        assertEquals("/data/snow/snow_007.png", framePaths.get(7));
        assertEquals("/data/snow/snow_1000.png", framePaths.get(1000));
        // The folder path keeps a trailing slash, so frame names are appended directly.
        assertEquals("/data/snow/", snow.getFolderPath("/data"));
        assertEquals("snow_007.png", String.format(snow.getFrameNamePattern(), 7));
        assertEquals("effects/snow.zip", snow.getZipFilePathInAssetsFolder());
        assertEquals("snow.zip", snow.getZipFileName());
    }

    @Test
    public void toolsLoadFrameBitmapsAndGiveNullOnFailure() throws Exception {
        File frame = new File(app.getFilesDir(), "frame_000.png");
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_ARGB), "png", frame);
        // ImageIO writes a real 8x6 PNG, so a width of 8 shows the file was decoded.
        Bitmap bitmap = Tools.loadBitmapFromInternalStorage(app, frame.getPath(), null);
        assertNotNull(bitmap);
        assertEquals(8, bitmap.getWidth());

        File notAnImage = new File(app.getFilesDir(), "frame_001.png");
        Files.write(notAnImage.toPath(), "not an image".getBytes());
        // Undecodable data, a missing file and a missing asset all give null instead of throwing;
        // the asset failure's message is the first entry under Tools' tag.
        assertNull(Tools.loadBitmapFromInternalStorage(app, notAnImage.getPath(), null));
        assertNull(Tools.loadBitmapFromInternalStorage(app, new File(app.getFilesDir(), "missing.png").getPath(), null));
        assertNull(Tools.loadBitmapFromAsset(app, "effects/missing.png", null));
        assertEquals("Load bitmap ERROR with file: effects/missing.png", logs(Tools.class).get(0).msg);
    }

    @Test
    public void toolsSetsStatusBarToTheColourValue() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Tools.setSystemBarColor(activity, R.color.colorPrimaryDark);
        // setSystemBarColor takes a colour resource id, and the window gets its resolved value,
        // here 0xFF303F9F.
        assertEquals(0xFF303F9F, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void internetCheckIsFalseWithoutActiveNetwork() {
        // No active network makes the task report offline and log the message checked below.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A one-slot array lets the anonymous callback write the result; it stays null until the
        // callback runs.
        Boolean[] online = new Boolean[1];
        new CheckInternetConnectionTask(app) {
            @Override
            public void onInternetChecked(boolean res) {
                online[0] = res;
            }
        }.execute();
        // The task reports asynchronously, so the test waits for the callback.
        TestSupport.idleUntil(() -> online[0] != null);
        assertFalse(online[0]);
        assertEquals("No network available!", logs(CheckInternetConnectionTask.class).get(0).msg);
    }

    @Test
    public void shareEventNamesTheSharedApp() {
        FirebaseAnalyticsUtils analytics = new FirebaseAnalyticsUtils(app);
        // Facebook, Messenger and Instagram are named; any other package, or null, is logged as
        // Others.
        String[][] packagesAndNames = {{"com.facebook.katana", "Facebook"}, {"com.facebook.orca", "Messenger"},
                {"com.instagram.android", "Instagram"}, {"com.whatsapp", "Others"}, {null, "Others"}};
        for (String[] packageAndName : packagesAndNames) {
            analytics.logVideoEventShare(packageAndName[0]);
            List<ShadowLog.LogItem> logs = logs(FirebaseAnalyticsUtils.class);
            // Only the newest log entry is checked, since each call appends one.
            assertEquals("logEvent [video_share] with param [shared_app_name: " + packageAndName[1] + "]", logs.get(logs.size() - 1).msg);
        }
    }

    @Test
    public void interstitialRetriesOnceThenContinuesWithoutAd() {
        AdsManager ads = new AdsManager();
        ads.initInterstitialAd(app, "unit");
        // After init the load message appears twice, the first load and, per the test name, one
        // retry.
        assertEquals(2, interstitialLoads());

        boolean[] closed = new boolean[1];
        ads.setAdCloseListener(() -> closed[0] = true);
        // With no ad to show, the close listener runs at once and a third load starts.
        ads.showInterstitialAd();
        assertTrue(closed[0]);
        assertEquals(3, interstitialLoads());
    }

    private static long interstitialLoads() {
        // Counts only exact matches, so other AdsManager messages are ignored.
        return logs(AdsManager.class).stream().filter(log -> log.msg.equals("Start to load interstitial ad")).count();
    }
}
