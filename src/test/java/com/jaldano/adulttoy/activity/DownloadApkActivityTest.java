/*
 * Drives the update screen under Robolectric in two cases. The first starts the shared test
 * server, taps the update button and polls until an activity start is queued, then checks that the
 * queued intent has the package-archive type and points at a file holding the server's placeholder
 * body. The second answers the download itself from a loopback socket: it declares 2048 bytes,
 * sends 1024 and holds the rest behind a latch, so progress stalls at half. The test then stops
 * the download through the progress dialog's back key and confirm button, releases the latch, and
 * checks the file stayed at 1024 bytes and the task's completion callback ran.
 */
package com.jaldano.adulttoy.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.TestServer;
import com.jaldano.adulttoy.util.ApkDownloadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The update screen: the app package downloads and the installer opens; a stopped download ends. */
@RunWith(RobolectricTestRunner.class)
public class DownloadApkActivityTest {

    @Test
    public void updateDownloadsTheAppAndOpensTheInstaller() throws Exception {
        TestServer.start();
        DownloadApkActivity screen = Robolectric.setupActivity(DownloadApkActivity.class);
        screen.findViewById(R.id.click_update).performClick();
        // The download runs off the main thread, so the test polls instead of asserting right
        // after the click; peek leaves the intent queued for the next line to take.
        TestServer.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("Placeholder of the app package",
                new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), UTF_8));
    }

    /** Back on the progress, then the confirm: nothing more is written and the listener hears of it. */
    @Test
    public void stoppedDownloadEndsWhereItWasAndTellsTheListener() throws Exception {
        CountDownLatch stopped = new CountDownLatch(1);
        // Port 0 picks any free port, and a backlog of 1 is enough for the single connection the
        // task opens.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    OutputStream out = socket.getOutputStream();
                    // Declaring 2048 bytes and sending 1024 puts the task at 1024 of 2048, which
                    // is the 50 the test waits for below.
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 2048\r\n\r\n".getBytes(UTF_8));
                    out.write(new byte[1024]);
                    out.flush();
                    // The second half goes out only after the test counts down, which is after the
                    // stop; the 30 second limit lets the thread end even if the test fails first.
                    stopped.await(30, TimeUnit.SECONDS);
                    out.write(new byte[1024]);
                    out.flush();
                } catch (Exception ignored) {
                }
            }).start();
            DownloadApkActivity screen = Robolectric.setupActivity(DownloadApkActivity.class);
            boolean[] finished = new boolean[1];
            // The callback only flips the flag, which the test reads from its own thread through
            // the one-element array.
            new ApkDownloadTask(screen, () -> finished[0] = true)
                    .execute("http://localhost:" + server.getLocalPort() + "/stopped.apk");
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            // Waiting for exactly 50 makes the stop happen mid-download, with half the body
            // written.
            TestServer.waitFor(() -> progress.getProgress() == 50);

            progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // The back key opens a confirmation dialog, and its positive button confirms the stop.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs what the confirm posted to the main looper, so the stop is in effect before the
            // latch releases the second half.
            shadowOf(Looper.getMainLooper()).idle();
            stopped.countDown();
            TestServer.waitFor(() -> finished[0]);
            assertFalse(progress.isShowing());
            // A length of 1024 shows nothing written after the stop reached the file.
            assertEquals(1024, new File(ApkDownloadTask.getApkDir(), "stopped.apk").length());
        }
    }
}
