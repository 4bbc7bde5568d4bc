/*
 * Robolectric tests for the gallery's download button. A local HttpServer serves three paths: a
 * valid three-frame zip, a 404 and a body that is not a zip. Each test puts a temporary effect at
 * the top of the shared EffectList.EFFECTS and builds the gallery. It clicks the first cell's
 * download button and waits for the background work, then checks files and buttons. tearDown stops
 * the server and drops every effect named with a cloud prefix, so the shared list is back to
 * normal for later tests.
 */
package com.renrara.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.renrara.common.dto.Effect;
import com.renrara.videomaker.activities.EffectGalleryActivity;
import com.renrara.videomaker.utils.EffectList;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Downloads from the gallery's download button, against an HTTP server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class EffectDownloadTest {

    private HttpServer server;
    private EffectGalleryActivity gallery;
    private String effectDir;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // Entry names follow the name_%03d.png frame pattern and match the frame count of 3
            // given to the Effect; the bytes are not an image, since only file presence is
            // checked.
            for (int i = 0; i < 3; i++) {
                out.putNextEntry(new ZipEntry(String.format("cloud_%03d.png", i)));
                out.write(new byte[]{1, 2, 3});
            }
        }
        // Port 0 lets the system pick a free port, read back when building the URL; a backlog of 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/cloud.zip", 200, zip.toByteArray());
        serve("/missing.zip", 404, new byte[0]);
        serve("/broken.zip", 200, "not a zip".getBytes());
        server.start();
    }

    private void serve(String path, int status, byte[] body) {
        server.createContext(path, exchange -> {
            // For this server a length of -1 means no body, while 0 would mean a chunked body, so
            // the empty 404 reply uses -1.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
        // The prefix match removes both the plain cloud effect and the hash-suffixed ones added
        // per error path.
        EffectList.EFFECTS.removeIf(effect -> effect.getFileName().startsWith("cloud"));
    }

    /** Puts a cloud effect at the top of the app's list, opens the gallery and taps its download button. */
    private Effect download(String fileName, String path) {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        Effect effect = new Effect(fileName, "Cloud", 3, 25, url, R.drawable.effect_leaves, R.raw.leaves);
        // Index 0 makes this effect the grid's first cell, which is the cell clicked below.
        EffectList.EFFECTS.add(0, effect);
        gallery = Robolectric.buildActivity(EffectGalleryActivity.class).setup().get();
        effectDir = gallery.getDir("effect", Context.MODE_PRIVATE).getPath();
        TestSupport.cell(gallery, 0).btnDownload.performClick();
        return effect;
    }

    @Test
    public void downloadUnzipsFramesAndMarksEffectStored() {
        Effect effect = download("cloud", "/cloud.zip");
        // The download finishes off the main thread, so the test waits until the stored flag turns
        // true.
        TestSupport.idleUntil(effect::isPersistedOnInternalStorage);

        for (String framePath : effect.getFramePaths(effectDir)) {
            assertTrue(framePath, new File(framePath).isFile());
        }
        // The downloaded zip must be removed once its frames are extracted.
        assertFalse(new File(effectDir, effect.getZipFileName()).exists());
        assertEquals(View.VISIBLE, TestSupport.cell(gallery, 0).btnDelete.getVisibility());
        assertEquals(View.GONE, TestSupport.cell(gallery, 0).btnDownload.getVisibility());
        // The last dialog shown must be closed once the download is done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serverErrorOrEmptyZipEndsInErrorToastWithEffectUnstored() {
        for (String path : new String[]{"/missing.zip", "/broken.zip"}) {
            // Cleared each round, so a toast counted below came from this path's download.
            ShadowToast.reset();
            // Each path gets its own name and folder; a negative hash still keeps the cloud prefix
            // for tearDown.
            Effect effect = download("cloud" + path.hashCode(), path);
            TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > 0);

            assertEquals(gallery.getString(R.string.message_error_download_effect), ShadowToast.getTextOfLatestToast());
            assertFalse(effect.isPersistedOnInternalStorage());
            // A failed download must leave no partial folder behind.
            assertFalse(new File(effect.getFolderPath(effectDir)).exists());
            assertEquals(View.VISIBLE, TestSupport.cell(gallery, 0).btnDownload.getVisibility());
        }
    }
}
