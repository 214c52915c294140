/*
 * Decodes one row of a 1D barcode by trying a list of UPC/EAN readers in turn and returning the
 * first success. The constructor fixes that list once from the POSSIBLE_FORMATS hint. decodeRow
 * locates the start guard once, shares it with each reader, and rewrites an EAN-13 result with a
 * leading zero as UPC-A. reset passes on to every reader.
 */
package com.fenterex;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.BitArray;
import com.google.zxing.oned.EAN13Reader;
import com.google.zxing.oned.EAN8Reader;
import com.google.zxing.oned.OneDReader;
import com.google.zxing.oned.UPCAReader;
import com.google.zxing.oned.UPCEANReader;
import com.google.zxing.oned.UPCEReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public final class ChainedDecoder extends OneDReader {
   /**
    * Readers in trial order; never empty, because the constructor falls back to EAN-13, EAN-8 and
    * UPC-E.
    */
   private final UPCEANReader[] readers;

   public ChainedDecoder(Map<DecodeHintType, ?> hints) {
      Collection<?> possibleFormats = hints == null?null:(Collection<?>)hints.get(DecodeHintType.POSSIBLE_FORMATS);
      Collection<UPCEANReader> possibleReaders = new ArrayList<>();
      if(possibleFormats != null) {
         UPCEANReader uar;
         // EAN-13 wins over UPC-A because a UPC-A code reads as EAN-13 with a leading 0 and
         // decodeRow converts it back, so UPCAReader is added only when EAN-13 is not requested.
         if(possibleFormats.contains(BarcodeFormat.EAN_13)) {
            uar = new EAN13Reader();
            possibleReaders.add(uar);
         } else if(possibleFormats.contains(BarcodeFormat.UPC_A)) {
            uar = new UPCAReader();
            possibleReaders.add(uar);
         }

         if(possibleFormats.contains(BarcodeFormat.EAN_8)) {
            possibleReaders.add(new EAN8Reader());
         }

         if(possibleFormats.contains(BarcodeFormat.UPC_E)) {
            possibleReaders.add(new UPCEReader());
         }
      }

      // No hints, no format list, or a list naming none of the four formats all end here.
      if(possibleReaders.isEmpty()) {
         possibleReaders.add(new EAN13Reader());
         possibleReaders.add(new EAN8Reader());
         possibleReaders.add(new UPCEReader());
      }

      this.readers = possibleReaders.toArray(new UPCEANReader[possibleReaders.size()]);
   }

   @Override
   public Result decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints) throws NotFoundException {
      // Found once and handed to every reader, so no reader searches the row for it again.
      int[] startGuardPattern = UpcEanReader.findStartGuard(row);
      UPCEANReader[] readerArray = this.readers;
      int count = readerArray.length;

      for(int index = 0; index < count; ++index) {
         UPCEANReader reader = readerArray[index];
         Result result;
         try {
            // A failing reader throws, and the next one is tried; the first success is returned
            // even if a later reader would also match.
            result = reader.decodeRow(rowNumber, row, startGuardPattern, hints);
         } catch (ReaderException ignored) {
            continue;
         }

         // An EAN-13 code starting with '0' may be reported as UPC-A
         boolean ean13MayBeUPCA = result.getBarcodeFormat() == BarcodeFormat.EAN_13 && result.getText().charAt(0) == '0';
         Collection<?> possibleFormats = hints == null?null:(Collection<?>)hints.get(DecodeHintType.POSSIBLE_FORMATS);
         // Without a format list UPC-A is allowed; with one, only if listed. Example: a list of
         // only EAN_13 keeps 0123456789012 as EAN-13.
         boolean canReturnUPCA = possibleFormats == null || possibleFormats.contains(BarcodeFormat.UPC_A);
         if(ean13MayBeUPCA && canReturnUPCA) {
            // Drops the leading 0, so 0123456789012 becomes 123456789012 reported as UPC_A, with a
            // fresh timestamp and the metadata copied next.
            Result returnResult = new Result(result.getText().substring(1), result.getRawBytes(), result.getResultPoints(), BarcodeFormat.UPC_A, System.currentTimeMillis());
            returnResult.putAllMetadata(result.getResultMetadata());
            return returnResult;
         }

         return result;
      }

      throw NotFoundException.getNotFoundInstance();
   }

   @Override
   public void reset() {
      UPCEANReader[] readerArray = this.readers;
      int count = readerArray.length;

      for(int index = 0; index < count; ++index) {
         UPCEANReader reader = readerArray[index];
         reader.reset();
      }

   }
}
