/*
 * Runs the scan layer's decoders and preview sizing under Robolectric. The first test paints a QR
 * symbol as light modules on dark into a 200x150 grey frame and crops it with PreviewFrame.
 * FrameDecoder finds nothing there, while InvertedFrameDecoder reads the text and collects finder
 * points through ResultForwarder. The second test checks that PreviewSizeSelector picks a preview
 * size for a rotated 480x800 view and where it places it.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ScanLayerTest {

    private static final String TEXT = "scan layer 13";

    @Test
    public void invertedDecoderReadsLightOnDarkCodesAndReportsFinderPoints() throws Exception {
        BitMatrix symbol = new FormatEncoderDispatcher().encode(TEXT, BarcodeFormat.QR_CODE, 120, 120);
        int width = 200;
        byte[] frame = new byte[width * 150];
        Arrays.fill(frame, (byte) 0);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 120; x++) {
                // Set modules become 255, so the symbol is light on dark. It lies at x 60..179 and
                // y 20..139.
                frame[(y + 20) * width + x + 60] = (byte) (symbol.get(x, y) ? 255 : 0);
            }
        }
        PreviewFrame previewFrame = new PreviewFrame(frame, width, 150);
        // The crop, 40..200 by 10..150, holds the whole symbol.
        previewFrame.setFrame(new Rect(40, 10, 200, 150));
        LuminanceSource source = previewFrame.getSource();

        // A plain decoder expects dark modules; on this frame it returns null and does not throw.
        assertNull(new FrameDecoder(new MultiFormatReader()).decode(source));

        ResultForwarder forwarder = new ResultForwarder();
        MultiFormatReader reader = new MultiFormatReader();
        // The forwarder is the reader's point callback and is given the inverted decoder
        // afterwards, so points found during decode end up in that decoder's possible-points list.
        reader.setHints(Collections.singletonMap(DecodeHintType.NEED_RESULT_POINT_CALLBACK, forwarder));
        InvertedFrameDecoder inverted = new InvertedFrameDecoder(reader);
        forwarder.setDecoder(inverted);
        assertEquals(TEXT, inverted.decode(source).getText());
        assertFalse(inverted.getPossibleResultPoints().isEmpty());
    }

    @Test
    public void previewSizeCoveringTheViewBestIsPickedAndCentred() {
        // Rotation 90 with a 480x800 view. Of the three sizes, 800x480 is chosen: 320x240 is too
        // small, and 1920x1080 is passed over.
        PreviewSizeSelector selector = new PreviewSizeSelector(90, new Size(480, 800));
        Size best = selector.selectBest(Arrays.asList(
                new Size(320, 240), new Size(800, 480), new Size(1920, 1080)), true);
        assertEquals(800, best.width);
        assertEquals(480, best.height);
        assertEquals(90, selector.getRotation());

        // For 480x640 the scale is 800/640 = 1.25, giving a 600x800 rect. That is 120 wider than
        // the view, so it is centred at -60..540.
        assertEquals(new Rect(-60, 0, 540, 800), selector.getBounds(new Size(480, 640)));
    }
}
