/*
 * Round-trip tests of the project's one-dimensional barcode code built on ZXing types. Rows are
 * written with FormatEncoderDispatcher or Ean13Writer, or built by hand from module strings with
 * row. They are read back with ChainedDecoder, DelegatingDecoder or BarcodeDecoder. The tests
 * cover EAN-13, EAN-8, UPC-E and ITF read-back, UPC-A as an EAN-13 with a leading zero,
 * check-digit rejection on both write and read, and EAN-5 and EAN-2 add-on metadata.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.BitArray;

import org.junit.Test;

public class OneDBarcodeTest {

    private static BitArray encodeRow(BarcodeFormat format, String digits, int width) throws Exception {
        // Height 1 makes the matrix a single row, so row 0 holds the whole symbol.
        return new FormatEncoderDispatcher().encode(digits, format, width, 1).getRow(0, null);
    }

    /** A row holding the given module strings, each '1' a bar, with a quiet zone of ten modules around. */
    private static BitArray row(boolean[] code, String... more) {
        // The ten-module quiet zones on both sides let the reader find the symbol's edges.
        StringBuilder modules = new StringBuilder("0000000000");
        for (boolean bar : code) {
            modules.append(bar ? '1' : '0');
        }
        for (String part : more) {
            modules.append(part);
        }
        modules.append("0000000000");
        BitArray row = new BitArray(modules.length());
        for (int i = 0; i < modules.length(); i++) {
            if (modules.charAt(i) == '1') {
                row.set(i);
            }
        }
        return row;
    }

    @Test
    public void ean13Ean8AndUpcEWrittenByTheProjectAreReadBack() throws Exception {
        ChainedDecoder reader = new ChainedDecoder(null);
        // The last digit, 1, is the EAN-13 check digit of the first twelve.
        Result ean13 = reader.decodeRow(0, encodeRow(BarcodeFormat.EAN_13, "4006381333931", 0), null);
        assertEquals("4006381333931", ean13.getText());
        assertEquals(BarcodeFormat.EAN_13, ean13.getBarcodeFormat());
        assertEquals("96385074", reader.decodeRow(0, encodeRow(BarcodeFormat.EAN_8, "96385074", 0), null).getText());
        Result upcE = reader.decodeRow(0, encodeRow(BarcodeFormat.UPC_E, "01234565", 120), null);
        assertEquals("01234565", upcE.getText());
        assertEquals(BarcodeFormat.UPC_E, upcE.getBarcodeFormat());
    }

    @Test
    public void upcAIsReadThroughTheProjectsEanReader() throws Exception {
        Result result = new DelegatingDecoder().decodeRow(0, encodeRow(BarcodeFormat.EAN_13, "0036000291452", 0), null);
        // UPC-A is EAN-13 with a leading 0, so the 13 digits come back as 12 with that zero
        // dropped.
        assertEquals("036000291452", result.getText());
        assertEquals(BarcodeFormat.UPC_A, result.getBarcodeFormat());
    }

    @Test
    public void anEan13NotStartingWithZeroIsNoUpcA() throws Exception {
        try {
            new DelegatingDecoder().decodeRow(0, encodeRow(BarcodeFormat.EAN_13, "4006381333931", 0), null);
            fail();
        } catch (FormatException expected) {
            // the leading 4 was read from the parities, then refused as UPC-A
        }
    }

    @Test
    public void itfWrittenByTheDispatcherIsReadBack() throws Exception {
        // Width 300 is passed for the ITF row.
        Result result = new BarcodeDecoder().decodeRow(0, encodeRow(BarcodeFormat.ITF, "12345678", 300), null);
        assertEquals("12345678", result.getText());
        assertEquals(BarcodeFormat.ITF, result.getBarcodeFormat());
    }

    @Test
    public void aWrongCheckDigitIsRejected() throws Exception {
        try {
            // The correct check digit for 003600029145 is 2, so a final 3 must be refused.
            new Ean13Writer().encode("0036000291453");
            fail();
        } catch (IllegalArgumentException expected) {
            // the writer checks it
        }
        // 0036000291452 with the last digit of 0036000291469: the check digit no longer fits
        boolean[] code = new Ean13Writer().encode("0036000291452");
        // EAN-13 spans 95 modules. The last digit occupies modules 85 to 91, just before the
        // 3-module end guard. The data digits of 0036000291452 are weighted 1, 3, 1, 3 and sum to
        // 58, giving check 2, while 0036000291469 has check 9. Copying those 7 modules leaves the
        // row with a check digit that no longer fits.
        System.arraycopy(new Ean13Writer().encode("0036000291469"), 85, code, 85, 7);
        try {
            new DelegatingDecoder().decodeRow(0, row(code), null);
            fail();
        } catch (ChecksumException expected) {
            // the reader checks it
        }
    }

    @Test
    public void addOnsAreRead() throws Exception {
        // The symbol is the valid UPC-A from above; only the appended add-on modules differ
        // between the two reads.
        boolean[] code = new Ean13Writer().encode("0036000291452");
        // EAN-5 add-on 52495 (check value 1, parities GLGLL), nine modules after the symbol
        Result five = new DelegatingDecoder().decodeRow(0,
                row(code, "000000000", "10110111001010010011010011101010001011010110001"), null);
        assertEquals("036000291452", five.getText());
        assertEquals("52495", five.getResultMetadata().get(ResultMetadataType.UPC_EAN_EXTENSION));
        // The suggested price derived from the add-on digits is checked only by its ending.
        assertTrue(((String) five.getResultMetadata().get(ResultMetadataType.SUGGESTED_PRICE)).endsWith("24.95"));
        // EAN-2 add-on 34 (34 mod 4 = 2, parities GL)
        Result two = new DelegatingDecoder().decodeRow(0, row(code, "000000000", "10110100001010100011"), null);
        assertEquals("34", two.getResultMetadata().get(ResultMetadataType.UPC_EAN_EXTENSION));
    }
}
