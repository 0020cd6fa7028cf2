/*
 * Checks StartUpdateGame's download-and-install flow against a local HTTP server that serves a
 * fixed 40,000-byte archive. Before each test the server starts, storage is mounted, the activity
 * is launched, and the app's own signature is set, so the tests can register archive info with a
 * matching or a different package and signature. The test then waits for the install intent, the
 * deletion of the file, or the closing of the dialog. A latch holds the second half of /slow.apk
 * so that a cancel can arrive mid-download, and the shadow context records URI grants for
 * checking.
 */
package com.fenledex.zuma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The shadow below replaces the context's grantUriPermission for every test in this class.
 */
@Config(shadows = UpdateTest.GrantRecordingContext.class)
public class UpdateTest extends AndroidHost {
    private static final String INSTALLER = "com.android.packageinstaller";
    private static final Signature SIGNATURE = new Signature("0a0b0c");

    /** Records each URI permission that the app grants. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class GrantRecordingContext extends ShadowContextImpl {
        static final List<String> grants = new ArrayList<>();

        @Implementation
        protected void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
            // Each entry is "package uri flags", which lets a test read the flags back as the last
            // field.
            grants.add(toPackage + " " + uri + " " + modeFlags);
        }
    }

    private final byte[] archive = new byte[40_000];
    /**
     * Holds back the second half of /slow.apk until it is counted down, either by a test or after
     * each test.
     */
    private final CountDownLatch rest = new CountDownLatch(1);
    private HttpServer server;

    @Before
    public void serveUpdates() throws Exception {
        for (int i = 0; i < archive.length; i++) {
            // The bytes count up and wrap every 256, so the archive's contents are known and can
            // be compared.
            archive[i] = (byte) i;
        }
        // /zuma.apk comes whole; /slow.apk sends its first half, the rest once released; /missing.apk is not found.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/missing.apk")) {
                // A length of -1 sends no body at all.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, archive.length);
            try (OutputStream out = exchange.getResponseBody()) {
                boolean slow = exchange.getRequestURI().getPath().equals("/slow.apk");
                // Both paths send the first 20,000 bytes and flush them, so the client sees
                // progress before any waiting starts.
                out.write(archive, 0, archive.length / 2);
                out.flush();
                if (slow) {
                    rest.await();
                }
                out.write(archive, archive.length / 2, archive.length - archive.length / 2);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the try-with-resources still closes the response.
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GrantRecordingContext.grants.clear();
        launch();
        // Throws away whatever the launch itself started, so a test only sees the activities that
        // the update starts.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {SIGNATURE};
    }

    @After
    public void stopServer() {
        // Releases any handler still waiting on the latch, so no request is left waiting when the
        // server stops.
        rest.countDown();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private File download(String version) {
        // The path where the app is expected to save a given version's archive.
        return new File(Environment.getExternalStorageDirectory(), "zuma_download/" + version);
    }

    private void archiveOf(String version, String packageName, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[] {signature};
        // The archive info is tied to the file path, so the app's check of that downloaded file
        // reports this package and signature.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(download(version).getAbsolutePath(), info);
    }

    @Test
    public void archiveOfThisAppDownloadsAndGetsAnInstallIntentForEachInstaller() throws Exception {
        ComponentName installer = new ComponentName(INSTALLER, INSTALLER + ".InstallStart");
        // Registers an installer that answers VIEW on content URIs with the APK type, so the app
        // can find it and grant it access.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("application/vnd.android.package-archive");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);
        archiveOf("11", app.getPackageName(), SIGNATURE);
        // The installed version is 10, below the "11" offered.
        assertEquals(10, activity.getVersionCode());

        activity.StartUpdateGame(url("/zuma.apk"), "11");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The install intent is started from the download's background work, so the looper is
        // pumped until it appears.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();

        assertFalse(dialog.isShowing());
        assertTrue(((ProgressBar) dialog.findViewById(R.id.id_progress)).getProgress() > 0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.fenledex.zuma.APKFileProvider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(archive, in.readAllBytes());
        }
        assertEquals(1, GrantRecordingContext.grants.size());
        assertTrue(GrantRecordingContext.grants.get(0).startsWith(INSTALLER + " " + install.getData() + " "));
        // The greedy ".* " removes everything up to the last space, leaving only the flags number.
        int granted = Integer.parseInt(GrantRecordingContext.grants.get(0).replaceAll(".* ", ""));
        assertTrue((granted & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void archiveOfAnotherPackageOrSignatureIsDeleted() throws Exception {
        archiveOf("12", "com.other.game", SIGNATURE);
        archiveOf("13", app.getPackageName(), new Signature("0d0e0f"));
        // Neither archive passes the check: version 12 names another package and 13 another
        // signature, so both files are removed and nothing starts.
        for (String version : new String[] {"12", "13"}) {
            activity.StartUpdateGame(url("/zuma.apk"), version);
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(download(version).exists());
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void failedDownloadClosesTheDialog() throws Exception {
        activity.StartUpdateGame(url("/missing.apk"), "15");
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A 404 closes the dialog without starting any activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cancelStopsTheDownload() throws Exception {
        archiveOf("14", app.getPackageName(), SIGNATURE);
        activity.StartUpdateGame(url("/slow.apk"), "14");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ProgressBar progress = dialog.findViewById(R.id.id_progress);
        // Progress above zero means the first half has arrived while the second half is still held
        // back.
        await(() -> progress.getProgress() > 0);

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // Releasing the rest only after the cancel shows that the download stops even once more
        // data is available.
        rest.countDown();
        // About 300 ms of real time, with the fake clock moving in step, so background work can
        // notice the cancel.
        for (int i = 0; i < 30; i++) {
            idleFor(10);
            Thread.sleep(10);
        }
        // The partial file is kept but stays shorter than the 40,000 bytes served.
        assertTrue(download("14").exists() && download("14").length() < archive.length);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
