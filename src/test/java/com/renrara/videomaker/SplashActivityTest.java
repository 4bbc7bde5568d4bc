/*
 * Checks the launch step that copies the built-in effects out of the app's assets. One test starts
 * the launcher activity, waits for it to open the gallery and finish, then checks each effect's
 * stored flag and frame files. The other runs the unzip task with no activity to report to, and
 * checks that it starts nothing and marks no effect. Both tests first clear the stored flags,
 * which the shared static effect list keeps between tests.
 */
package com.renrara.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.renrara.common.dto.Effect;
import com.renrara.videomaker.activities.EffectGalleryActivity;
import com.renrara.videomaker.activities.SplashActivity;
import com.renrara.videomaker.utils.EffectList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherActivityUnzipsBuiltInEffectsThenOpensGallery() {
        Application app = RuntimeEnvironment.getApplication();
        String effectDir = app.getDir("effect", Context.MODE_PRIVATE).getPath();
        Effect downloadedCloudEffect = EffectList.EFFECTS.get(2);
        // Creates effect 2's folder beforehand, as a finished download would leave it; mkdirs must
        // return true, so the folder did not exist before.
        assertTrue(new File(downloadedCloudEffect.getFolderPath(effectDir)).mkdirs());
        TestSupport.markNoEffectStored();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the manifest makes the splash the launcher entry, so the test starts the
        // app the way the launcher would.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in the
        // array; idleUntil lets the looper run between polls while the unzip works in the
        // background, and fails the test if nothing starts in time.
        TestSupport.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);

        assertEquals(EffectGalleryActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        for (Effect effect : EffectList.EFFECTS) {
            if (effect.isCloudAsset()) {
                // A cloud effect counts as stored only when its folder exists, which here is true
                // for effect 2 alone; the file name labels a failing check.
                assertEquals(effect.getFileName(), effect == downloadedCloudEffect, effect.isPersistedOnInternalStorage());
                continue;
            }
            assertTrue(effect.isPersistedOnInternalStorage());
            // Each built-in effect's folder must hold exactly its frame count of entries, and each
            // of its frame paths must name a real file.
            assertEquals(effect.getFrameNum(), new File(effect.getFolderPath(effectDir)).list().length);
            for (String framePath : effect.getFramePaths(effectDir)) {
                assertTrue(framePath, new File(framePath).isFile());
            }
        }
    }

    @Test
    public void splashCollectedBeforeUnzippingEndsOpensNothingAndMarksNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String effectDir = app.getDir("effect", Context.MODE_PRIVATE).getPath();
        TestSupport.markNoEffectStored();
        // A weak reference to a collected splash answers null, as this one does from the start.
        Constructor<SplashActivity.InitializeEffectTask> create = SplashActivity.InitializeEffectTask.class
                .getDeclaredConstructor(AppCompatActivity.class, String.class);
        // The constructor is not public, so reflection opens it; its arguments are the activity
        // and the effect directory.
        create.setAccessible(true);
        SplashActivity.InitializeEffectTask task = create.newInstance(null, effectDir);
        // Run here, so a crash in the background step fails the test as it would end the app.
        task.executeOnExecutor(Runnable::run);
        // Runs what the task posted to the main thread, such as its final step, which then finds
        // no activity.
        shadowOf(Looper.getMainLooper()).idle();

        // No activity was started and no flag was set, so the task stops quietly when its activity
        // is gone.
        assertNull(shadowOf(app).getNextStartedActivity());
        for (Effect effect : EffectList.EFFECTS) {
            assertFalse(effect.getFileName(), effect.isPersistedOnInternalStorage());
        }
    }
}
