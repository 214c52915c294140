/*
 * Maps the first three digits of a code to a description through an ordered list of inclusive
 * prefix ranges. The table is filled lazily on the first lookup, under the instance lock, and is
 * not changed afterwards. Each range's description sits at the same index in a parallel list.
 * lookup walks the ranges in order and stops once the prefix is below a range's start. This relies
 * on the ranges being added in ascending, non-overlapping order, and any prefix in a gap or past
 * the last range gives null.
 */
package com.fenterex;

import com.decoder.StringDecoder;

import java.util.ArrayList;
import java.util.List;

final class EanCountryTable {
    /**
     * A two-element array is an inclusive start and end; a one-element array is a single prefix.
     */
    private final List<int[]> ranges = new ArrayList<>();
    /**
     * Parallel to ranges: index i in each list is the same entry, and addRange keeps the two in
     * step.
     */
    private final List<String> descriptions = new ArrayList<>();

    private synchronized void loadRanges() {
        // Returns at once when already filled, so repeated lookups add no duplicates; synchronized
        // so two first callers can't both fill the table.
        if (!ranges.isEmpty()) {
            return;
        }
        // The first range starts at 0, so prefixes 000 to 019 match here, while 020 to 029 fall in
        // the gap before the next range and give null.
        addRange(new int[]{0, 19}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{30, 39}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // A wide range: prefix 100 matches since 60 <= 100 <= 139; prefixes 140 to 299 lie in a
        // gap.
        addRange(new int[]{60, 139}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{300, 379}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Single-prefix entries start here: 380, 383, 385 and 387 each match only themselves, so
        // 381, 382, 384 and 386 give null.
        addRange(new int[]{380}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{383}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{385}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{387}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Covers 400 to 440 inclusive; 441 to 449 are a gap.
        addRange(new int[]{400, 440}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{450, 459}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{460, 469}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // 470 lies between 469 and 471 and gives null, and so do 472 and 473.
        addRange(new int[]{471}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{474}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{475}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{476}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{477}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{478}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{479}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{480}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{481}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Between these single entries, 483 and 488 are left out and give null.
        addRange(new int[]{482}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{484}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{485}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{486}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{487}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{489}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{490, 499}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{500, 509}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // After 500 to 509, the prefixes 510 to 519 and 521 to 527 give null.
        addRange(new int[]{520}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{528}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{529}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{531}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{535}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{539}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{540, 549}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{560}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{569}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{570, 579}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{590}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{594}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{599}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // A two-element range may span just two prefixes, here 600 and 601.
        addRange(new int[]{600, 601}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{603}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{608}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{609}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{611}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{613}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{616}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{618}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{619}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{621}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{622}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{624}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{625}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{626}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{627}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{628}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{629}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Covers 640 to 649; 630 to 639 and 650 to 689 are gaps.
        addRange(new int[]{640, 649}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{690, 695}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{700, 709}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{729}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{730, 739}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{740}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{741}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{742}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{743}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{744}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{745}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{746}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{750}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{754, 755}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{759}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{760, 769}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{770}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{773}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{775}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{777}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{779}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{780}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{784}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{785}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{786}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{789, 790}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Two adjacent ranges with no gap between them: 839 matches this one, and 840 passes it
        // and matches the next.
        addRange(new int[]{800, 839}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{840, 849}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{850}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{858}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{859}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{860}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{865}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{867}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{868, 869}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{870, 879}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{880}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{885}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{888}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{890}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{893}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{896}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{899}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Covers 900 to 919; 920 to 929 give null.
        addRange(new int[]{900, 919}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{930, 939}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{940, 949}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        addRange(new int[]{955}, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Last entry: any larger prefix, such as 977, passes every range and reaches the final
        // return null.
        addRange(new int[]{958}, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void addRange(int[] range, String description) {
        // Both lists grow together; entries must keep being added in ascending order for lookup's
        // early exit to stay correct.
        ranges.add(range);
        descriptions.add(description);
    }

    String lookup(String call) {
        loadRanges();
        // Only the first three characters are parsed, so the string needs at least three and they
        // must be digits, or substring or parseInt throws; e.g. a code starting 4006381 gives
        // prefix 400.
        int prefix = Integer.parseInt(call.substring(0, 3));
        int size = ranges.size();
        // Ranges are in ascending order; a one-element range covers a single prefix.
        for (int i = 0; i < size; i++) {
            int[] r = ranges.get(i);
            // Since the ranges ascend, a prefix below this start can't be in a later range; e.g.
            // 25 passes 0..19, then is below 30, so null is returned here.
            if (prefix < r[0]) return null;
            int upper = r.length == 1 ? r[0] : r[1];
            // e.g. 385 is above 383's end, then is neither below nor above {385}, so that entry's
            // description is returned.
            if (prefix <= upper) return descriptions.get(i);
        }
        return null;
    }
}
