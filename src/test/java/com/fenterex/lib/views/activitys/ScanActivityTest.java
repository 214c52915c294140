/*
 * Drives ScanActivity in Robolectric with a shadowed back camera. One test renders a QR code into
 * a preview frame and checks that the decoded text comes back through ScanRequest's result
 * parsing. The other checks that the back key, the sixty-second limit and a refused camera
 * permission each end the scanner with no text. Every scanner is started through ScanRequest from
 * a plain host activity, so its intent carries the caller's extras. Its result is read back with
 * the same request code, 49374.
 */
package com.fenterex.lib.views.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.fenterex.CameraInstance;
import com.fenterex.FormatEncoderDispatcher;
import com.fenterex.ScanRequest;
import com.fenterex.lib.views.weidgets.ProgressWebView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    private static final String TEXT = "https://example.com/scan?ticket=13";

    /**
     * Registers camera 0 as back-facing, mounted at 90 degrees, before each test, so the scanner
     * has a back camera to find.
     */
    @Before
    public void backCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** The scanner's intent, as ScanResultActivity asks for it through ScanRequest (it stops before it asks). */
    private static Intent request() {
        // The builder calls mirror the caller's, including putLong(60000L), which the timeout test
        // idles past. start() only records the intent on the host's shadow, so the next
        // started-for-result entry is the scanner's intent.
        Activity host = Robolectric.setupActivity(Activity.class);
        new ScanRequest(host).putBoolean(false).setTargetClass(ScanActivity.class).putFlag(false)
                .setExtraValues(ScanRequest.defaultExtras).putLong(60000L).start();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(49374, started.requestCode);
        return started.intent;
    }

    /**
     * Sets the CAMERA grant on the application before setup(). When the permission is denied, the
     * scanner asks for it, as the refusal test checks. When it is allowed, it goes on to open the
     * camera.
     */
    private static ScanActivity scanner(boolean cameraAllowed) {
        if (cameraAllowed) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        }
        return Robolectric.buildActivity(ScanActivity.class, request()).setup().get();
    }

    /**
     * Requires the scanner to have finished, then parses its result code and intent with request
     * code 49374, as the caller does. getName() holds the scanned text and is null when no text
     * was returned.
     */
    private static String returnedText(Activity scanner) {
        assertTrue(scanner.isFinishing());
        ShadowActivity shadow = shadowOf(scanner);
        return ScanRequest.parseResult(49374, shadow.getResultCode(), shadow.getResultIntent()).getName();
    }

    /** An NV21 frame whose luminance plane holds the QR code of {@code text}, dark 0 and light 255. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        BitMatrix symbol = new FormatEncoderDispatcher().encode(text, BarcodeFormat.QR_CODE, height, height);
        // NV21 holds width*height luminance bytes followed by half as many interleaved chroma
        // bytes, so 640x480 gives 460800. Filling with 128 leaves the chroma neutral.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // Centres the symbol across the frame: a 640-wide frame and a 480-wide symbol give left =
        // 80. Columns outside the symbol, and rows below a shorter one, stay light (255).
        int left = (width - symbol.getWidth()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int sx = x - left;
                boolean dark = sx >= 0 && sx < symbol.getWidth() && y < symbol.getHeight() && symbol.get(sx, y);
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void qrCodeInAPreviewFrameIsReadAndItsTextReturned() throws Exception {
        // ScanResultActivity stops in its web view's constructor: the progress drawable's name is hidden (id 0),
        // so it never posts its scan request and never gets a web view to load the text in
        ActivityController<ScanResultActivity> resultScreen = Robolectric.buildActivity(ScanResultActivity.class);
        // Checking both stack frames ties the exception to the web view's constructor run from
        // onCreate, not to some other resource lookup.
        Throwable stop = assertThrows(Resources.NotFoundException.class, resultScreen::create);
        String frames = Arrays.toString(stop.getStackTrace());
        assertTrue(frames, frames.contains(ProgressWebView.class.getName() + ".<init>"));
        assertTrue(frames, frames.contains(ScanResultActivity.class.getName() + ".onCreate"));
        // Runs whatever the failed create had posted. Finding no started-for-result intent
        // afterwards shows that no scan request escaped, so only this test starts the scanner
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(resultScreen.get()).getNextStartedActivityForResult());

        ScanActivity scanner = scanner(true);
        // The content root's first child is the scanner's container, and that container's first
        // child is the preview SurfaceView. Robolectric makes no real surface, so surfaceChanged
        // is emitted by hand. The idle that follows runs what it posted, after which the preview
        // must be running.
        ViewGroup container = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        SurfaceView surface = (SurfaceView) container.getChildAt(0);
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, surface.getWidth(), surface.getHeight());
        shadowOf(Looper.getMainLooper()).idle();

        // The camera is reached through the private field worker by reflection, so renaming that
        // field breaks this test.
        CameraInstance worker = ReflectionHelpers.getField(scanner, "worker");
        Camera camera = worker.getCamera();
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is sized from the preview size the camera parameters report, so its layout
        // matches the preview the callback belongs to.
        shadowOf(camera).invokePreviewCallback(frame(TEXT, size.width, size.height));
        // The result may come from another thread, so the loop sleeps and drains the main looper
        // for up to 10 s. On timeout the assertions below fail instead of the test hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!scanner.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(TEXT, returnedText(scanner));
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void backTimeLimitOrRefusedCameraReturnNoText() {
        ScanActivity backed = scanner(true);
        // Each case builds a fresh scanner, so one case's finish cannot satisfy another's check.
        backed.onBackPressed();
        assertNull(returnedText(backed));

        ScanActivity timedOut = scanner(true);
        // Idling 60000 ms runs whatever the scanner posted with a delay of up to a minute, which
        // matches putLong(60000L) in request().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000));
        assertNull(returnedText(timedOut));

        ScanActivity refused = scanner(false);
        // Answering the scanner's own CAMERA request, passed as request code 1, with
        // PERMISSION_DENIED must finish it with no text.
        assertEquals(Manifest.permission.CAMERA, shadowOf(refused).getLastRequestedPermission().requestedPermissions[0]);
        refused.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(returnedText(refused));
    }
}
