/*
 * Tests the 2D barcode pipeline on symbols from ZXing's own writers. MatrixDetector locates and
 * samples a QR code. CodeDecoder reads Aztec symbols plain, mirrored, cropped, and inverted
 * through RotatableLuminanceSource and InvertedBytesWrapper. ReedSolomonDecoder repairs codewords
 * over GenericGF. pixels turns a BitMatrix into a grey byte image; plain wraps it as the reference
 * whose text and result points the other cases must match.
 */
package com.fenterex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.Decoder;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TwoDBarcodeTest {

    private static final String TEXT = "https://example.com/login?session=2d-barcode";

    /** Grey pixels of a symbol, {@code scale} pixels a module, dark 0 and light 255, optionally mirrored left to right or inverted. */
    private static byte[] pixels(BitMatrix symbol, int scale, boolean mirrored, boolean inverted) {
        // Each module becomes a scale x scale block. Mirroring maps pixel x to width-1-x before
        // dividing, so at scale 4 pixel 0 reads the last module column.
        int width = symbol.getWidth() * scale;
        byte[] pixels = new byte[width * symbol.getHeight() * scale];
        for (int y = 0; y < symbol.getHeight() * scale; y++) {
            for (int x = 0; x < width; x++) {
                int moduleX = (mirrored ? width - 1 - x : x) / scale;
                // The != flips the module when inverted: a set bit is dark normally and light when
                // inverted.
                boolean dark = symbol.get(moduleX, y / scale) != inverted;
                pixels[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return pixels;
    }

    private static BitMatrix aztec() {
        // Sizes of 0 give one pixel per module, which pixels then enlarges.
        return new AztecWriter().encode(TEXT, BarcodeFormat.AZTEC, 0, 0);
    }

    private static Result read(LuminanceSource source) throws Exception {
        return new CodeDecoder().decode(new BinaryBitmap(new HybridBinarizer(source)));
    }

    private static LuminanceSource plain(BitMatrix symbol, int scale) {
        int size = symbol.getWidth() * scale;
        // Whole image, no offset, crop equal to the image, not mirrored.
        return new RotatableLuminanceSource(pixels(symbol, scale, false, false), size, size, 0, 0, size, size, false);
    }

    @Test
    public void matrixDetectorFindsAndSamplesAQrSymbolOfTheLibrarysWriter() throws Exception {
        // At 260x260 this text gives a version 3 symbol of 29 modules, which the assertion below
        // checks.
        BitMatrix image = new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, 260, 260);
        List<ResultPoint> reported = new ArrayList<>();
        Map<DecodeHintType, ResultPointCallback> hints =
                Collections.singletonMap(DecodeHintType.NEED_RESULT_POINT_CALLBACK, reported::add);

        // The hints carry the list's add method as the callback, so every point the detector
        // reports is collected.
        DetectorResult detected = new MatrixDetector(image).decode(hints);

        // version 3 (29 modules) has one alignment pattern: the fourth point, also handed to the callback
        assertEquals(29, detected.getBits().getWidth());
        assertEquals(4, detected.getPoints().length);
        ResultPoint alignment = detected.getPoints()[3];
        // A reported point need not equal the returned one exactly, so any point within 4 pixels
        // of the alignment point counts.
        assertTrue(reported.stream().anyMatch(point -> ResultPoint.distance(point, alignment) < 4));
        assertEquals(TEXT, new Decoder().decode(detected.getBits()).getText());

        // A turned copy shows detection does not depend on orientation. null hints means no
        // callback.
        BitMatrix turned = image.clone();
        turned.rotate90();
        assertEquals(TEXT, new Decoder().decode(new MatrixDetector(turned).decode(null).getBits()).getText());
    }

    @Test
    public void matrixDetectorRejectsAnImageWithoutFinderPatterns() {
        // An all-false matrix has no finder patterns, so the detector throws instead of returning.
        assertThrows(NotFoundException.class, () -> new MatrixDetector(new BitMatrix(120, 120)).decode(null));
    }

    @Test
    public void codeDecoderReadsAnAztecSymbolAndReportsItsPoints() throws Exception {
        List<ResultPoint> reported = new ArrayList<>();
        Map<DecodeHintType, ResultPointCallback> hints =
                Collections.singletonMap(DecodeHintType.NEED_RESULT_POINT_CALLBACK, reported::add);

        Result result = new CodeDecoder().decode(new BinaryBitmap(new HybridBinarizer(plain(aztec(), 4))), hints);

        assertEquals(TEXT, result.getText());
        assertEquals(BarcodeFormat.AZTEC, result.getBarcodeFormat());
        // Aztec yields four corner points, and they are reported in the same order as the result's
        // points.
        assertEquals(4, reported.size());
        assertArrayEquals(result.getResultPoints(), reported.toArray(new ResultPoint[0]));
    }

    @Test
    public void codeDecoderReadsAMirroredSymbolAndRejectsABlankImage() throws Exception {
        int size = aztec().getWidth() * 4;
        byte[] mirrored = pixels(aztec(), 4, true, false);
        // The source is not marked mirrored, so CodeDecoder itself must cope with the reversed
        // symbol.
        assertEquals(TEXT, read(new RotatableLuminanceSource(mirrored, size, size, 0, 0, size, size, false)).getText());

        byte[] blank = new byte[size * size];
        // All 255 is a plain light image with no symbol in it.
        Arrays.fill(blank, (byte) 255);
        assertThrows(NotFoundException.class,
                () -> read(new RotatableLuminanceSource(blank, size, size, 0, 0, size, size, false)));
    }

    @Test
    public void mirroredAndCroppedSourceDecodesLikeThePlainOne() throws Exception {
        BitMatrix symbol = aztec();
        int size = symbol.getWidth() * 4;
        byte[] mirrored = pixels(symbol, 4, true, false);
        // the mirrored symbol inside a larger light frame, 8 pixels from the left and 5 from the top
        int frameWidth = size + 20;
        byte[] frame = new byte[frameWidth * (size + 10)];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < size; y++) {
            // Copies each row of the mirrored image into the light frame at (y+5)*frameWidth + 8.
            System.arraycopy(mirrored, y * size, frame, (y + 5) * frameWidth + 8, size);
        }

        // Cropping at 8,5 with the mirror flag set should undo both, so the matrix matches plain
        // byte for byte.
        LuminanceSource source = new RotatableLuminanceSource(frame, frameWidth, size + 10, 8, 5, size, size, true);

        assertArrayEquals(plain(symbol, 4).getMatrix(), source.getMatrix());
        Result plain = read(plain(symbol, 4));
        Result unmirrored = read(source);
        assertEquals(plain.getText(), unmirrored.getText());
        assertArrayEquals(plain.getResultPoints(), unmirrored.getResultPoints());
    }

    @Test
    public void invertedSourceDecodesLikeThePlainOne() throws Exception {
        BitMatrix symbol = aztec();
        int size = symbol.getWidth() * 4;
        byte[] lightOnDark = pixels(symbol, 4, false, true);
        // Serves the light-on-dark bytes unchanged. Read directly it finds no code; through
        // InvertedBytesWrapper it must decode like the plain image.
        ByteSource negative = new ByteSource(size, size) {
            @Override
            public boolean isInverted() {
                return false;
            }

            @Override
            public ByteSource copy() {
                return this;
            }

            @Override
            public ByteSource unwrap() {
                return this;
            }

            @Override
            public byte[] readAll() {
                return lightOnDark.clone();
            }

            @Override
            public byte[] readInverted(int row, byte[] buffer) {
                return Arrays.copyOfRange(lightOnDark, row * size, (row + 1) * size);
            }
        };
        assertThrows(NotFoundException.class, () -> read(negative));

        Result plain = read(plain(symbol, 4));
        Result inverted = read(new InvertedBytesWrapper(negative));

        assertEquals(plain.getText(), inverted.getText());
        assertArrayEquals(plain.getResultPoints(), inverted.getResultPoints());
    }

    @Test
    public void reedSolomonRepairsUpToHalfTheCheckCodewordsAndRejectsMore() throws Exception {
        GenericGF field = GenericGF.DEFAULT_FIELD;
        int checkCodewords = 8;
        // a codeword is a multiple of (x - 3)(x - 3^2)...(x - 3^8)
        GFPoly generator = field.getOne();
        for (int i = 1; i <= checkCodewords; i++) {
            // 929 - exp(i) is -3^i mod 929, so each factor is (x - 3^i).
            generator = generator.multiply(new GFPoly(field, new int[]{1, 929 - field.exp(i)}));
        }
        // A multiple of the generator is a valid codeword: degree 10 + 8 = 18, 19 coefficients.
        GFPoly codeword = new GFPoly(field, new int[]{5, 453, 178, 121, 239, 452, 327, 902, 100, 0, 17}).multiply(generator);
        int[] sent = new int[codeword.getDegree() + 1];
        for (int i = 0; i < sent.length; i++) {
            // Coefficients go out highest degree first.
            sent[i] = codeword.getCoefficient(sent.length - 1 - i);
        }
        ReedSolomonDecoder decoder = new ReedSolomonDecoder();
        // An intact codeword needs 0 corrections.
        assertEquals(0, decoder.decode(sent.clone(), checkCodewords, null));

        int[] received = sent.clone();
        // Four errors is the limit for 8 check codewords. decode returns 4 and repairs the array
        // in place.
        received[0] = 928;
        received[3] = 0;
        received[10] = 77;
        received[18] = 1;
        assertEquals(4, decoder.decode(received, checkCodewords, null));
        assertArrayEquals(sent, received);

        int[] tooMany = sent.clone();
        // Indices 2, 5, 8, 11, 14 and 17 take six errors, more than 4. Adding 100 mod 929 keeps
        // each value in the field while changing it.
        for (int i = 2; i < 18; i += 3) {
            tooMany[i] = (tooMany[i] + 100) % 929;
        }
        assertThrows(ChecksumException.class, () -> decoder.decode(tooMany, checkCodewords, null));
    }
}
