/*
 * Builds a table of API endpoint URLs from a suffix read from the game config and from decoded
 * prefixes, and fails them over between alternative host segments. init must run first: it fills
 * the base URLs, the endpoint fields and any segment list not already set, resets both indexes to
 * 0, and publishes the names callers read through setEndpointNames. After a failed request a
 * caller passes its URL to rewriteUrl. It moves one segment list forward, rebuilds the matching
 * endpoints with replaceSegment and returns the rewritten URL, or returns null once every segment
 * in the list has been tried.
 */
package com.fenterex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.utils.ZipString;
import com.strings.StringDecoder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlRewriter {
    public static String primaryEndpoint7;
    public static String primaryEndpoint14;
    public static String primaryEndpoint16;
    public static String primaryEndpoint15;
    public static String primaryEndpoint12;
    public static String wrappedUrl;
    public static String primaryEndpoint2;
    public static String segmentSuffix;
    public static String extraEndpoint2;
    public static String primaryEndpoint17;
    public static String primaryEndpoint13;
    public static String alternateCompositeUrl;
    public static String primaryCompositeUrl;
    public static String primaryWrappedUrl;
    public static String primaryEndpoint5;
    public static String extraConfiguredEndpoint1;
    public static String primaryEndpoint9;
    public static String primaryEndpoint1;
    public static String primaryBaseUrl;
    public static String primaryEndpoint18;
    public static String auxiliaryBaseUrl;
    public static String spareUrl;
    /**
     * Host segments tried in order for the primary endpoints; set by setPrimarySegments, or by
     * init to a one-entry list when still null.
     */
    private static List<String> primarySegments;
    /**
     * Same role for alternateEndpoint, set via setAlternateSegments or init.
     */
    private static List<String> alternateSegments;
    public static String primaryEndpoint3;
    public static String primaryEndpoint10;
    public static String alternateBaseUrl;
    public static String alternateEndpoint;
    public static String auxiliaryEndpoint3;
    public static String extraEndpoint1;
    public static String auxiliaryEndpoint1;
    public static String extraConfiguredEndpoint2;
    public static String primaryEndpoint4;
    public static String primaryEndpoint11;
    public static String auxiliaryEndpoint2;
    public static String primaryEndpoint6;
    public static String primaryEndpoint8;
    // The endpoint names the callers read; setEndpointNames gives them the values of the endpoints above.
    public static String bindPhoneUrl;
    public static String bindIdcardUrl;
    public static String sendCodeUrl;
    public static String eventLogUrl;
    public static String orderUrl;
    public static String primaryRewritten;
    public static String actionLogUrl;
    public static String deleteAccountUrl;
    // Values that replace two of the game's config properties (GameData.getProperty) when set.
    public static String pathSegmentW;
    public static String pathSegmentN;

    /**
     * Decoded once at class load and put in front of every base URL built here and in both switch
     * methods.
     */
    public static final String basePrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String primarySegmentPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String auxiliarySegmentPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String extraSegmentPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static HashMap<String, String> valueMap = new HashMap<>();

    /**
     * Position in primarySegments of the segment the primary endpoints now use; rewriteUrl
     * advances it and resets it to 0 on wrap, and init also resets it.
     */
    private static final AtomicInteger primarySegmentIndex = new AtomicInteger();
    private static final AtomicInteger alternateSegmentIndex = new AtomicInteger();

    /** Moves the primary base URL and its endpoints onto the segment at the current primary index. */
    private static void switchPrimarySegment() {
        String segment;
        // With an empty list the guard skips everything, so the endpoints keep their current host.
        if (primarySegmentIndex.get() < primarySegments.size()) {
            segment = primarySegments.get(primarySegmentIndex.get());

            primaryBaseUrl = basePrefix + segment;
            // Only the primary endpoints and primaryWrappedUrl follow the segment; the auxiliary,
            // extra, composite and wrappedUrl fields keep the host init gave them.
            primaryEndpoint1 = replaceSegment(primaryEndpoint1, segment);
            primaryEndpoint2 = replaceSegment(primaryEndpoint2, segment);
            primaryEndpoint3 = replaceSegment(primaryEndpoint3, segment);
            primaryEndpoint4 = replaceSegment(primaryEndpoint4, segment);
            primaryEndpoint5 = replaceSegment(primaryEndpoint5, segment);
            primaryWrappedUrl = replaceSegment(primaryWrappedUrl, segment);
            primaryEndpoint6 = replaceSegment(primaryEndpoint6, segment);
            primaryEndpoint7 = replaceSegment(primaryEndpoint7, segment);
            primaryEndpoint8 = replaceSegment(primaryEndpoint8, segment);
            primaryEndpoint9 = replaceSegment(primaryEndpoint9, segment);
            primaryEndpoint10 = replaceSegment(primaryEndpoint10, segment);
            primaryEndpoint11 = replaceSegment(primaryEndpoint11, segment);
            primaryEndpoint12 = replaceSegment(primaryEndpoint12, segment);
            primaryEndpoint13 = replaceSegment(primaryEndpoint13, segment);
            primaryEndpoint14 = replaceSegment(primaryEndpoint14, segment);
            primaryEndpoint15 = replaceSegment(primaryEndpoint15, segment);
            primaryEndpoint16 = replaceSegment(primaryEndpoint16, segment);
            primaryEndpoint17 = replaceSegment(primaryEndpoint17, segment);
            primaryEndpoint18 = replaceSegment(primaryEndpoint18, segment);
            // Republishes the moved endpoints so that callers reading the names or ApiUrls see the
            // new host.
            setEndpointNames();
        }
    }

    /** Sets the endpoint names that the callers read (here and in ApiUrls) from the current endpoints. */
    private static void setEndpointNames() {
        // The ApiUrls fields are written directly, so each switch and each init overwrites
        // whatever they held.
        ApiUrls.VERIFY_CODE = primaryEndpoint1;
        ApiUrls.TOKEN_LOGIN = primaryEndpoint2;
        ApiUrls.REGISTER = primaryEndpoint3;
        ApiUrls.EVENT_PATH = primaryEndpoint4;
        bindPhoneUrl = primaryEndpoint5;
        bindIdcardUrl = primaryEndpoint6;
        sendCodeUrl = primaryEndpoint7;
        eventLogUrl = primaryEndpoint8;
        orderUrl = primaryEndpoint9;
        primaryRewritten = primaryWrappedUrl;
        actionLogUrl = wrappedUrl;
        deleteAccountUrl = primaryCompositeUrl;
    }

    /**
     * Advances the segment list that the URL's segment belongs to and returns the URL
     * rewritten onto the next segment; returns null when the list wraps around or the
     * segment is not known.
     */
    @Nullable
    public static String rewriteUrl(String url) {
        String segment = null;

        if (url != null) {
            // Group 1 of the decoded pattern is taken as the segment; a null URL or no match
            // leaves segment null, and the final branch then returns null.
            Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Matcher matcher = pattern.matcher(url);
            segment = matcher.find() ? matcher.group(1) : null;
        }

        // Worked case with three primary segments and index 0: the first call raises the index to
        // 1 and rewrites the URL onto segment 1, and the second moves it onto segment 2. The third
        // call gets 3, which is not below 3, so the index goes back to 0, the endpoints move back
        // to segment 0, and null tells the caller every segment has been tried.
        if (primarySegments.contains(segment)) {
            if (primarySegmentIndex.incrementAndGet() < primarySegments.size()) {
                String old = primaryBaseUrl;
                switchPrimarySegment();
                // Swaps the whole previous base URL, so the path and query are kept; the URL must
                // contain the old primaryBaseUrl for anything to change, otherwise it comes back
                // unchanged.
                url = url.replace(old, primaryBaseUrl);
            } else {
                primarySegmentIndex.set(0);
                switchPrimarySegment();
                segment = null;
                url = segment;
            }
        } else if (alternateSegments.contains(segment)) {
            if (alternateSegmentIndex.incrementAndGet() < alternateSegments.size()) {
                // For the alternate list the whole old alternateEndpoint is swapped, since that is
                // the only URL this list moves.
                String old = alternateEndpoint;
                switchAlternateSegment();
                url = url.replace(old, alternateEndpoint);
            } else {
                alternateSegmentIndex.set(0);
                switchAlternateSegment();
                segment = null;
                url = segment;
            }
        } else {
            segment = null;
            url = segment;
        }

        return url;
    }

    /** Moves the alternate base URL and its endpoint onto the segment at the current alternate index. */
    private static void switchAlternateSegment() {
        String segment;
        if (alternateSegmentIndex.get() < alternateSegments.size()) {
            segment = alternateSegments.get(alternateSegmentIndex.get());
            alternateBaseUrl = basePrefix + segment;
            // Only alternateEndpoint is moved; alternateCompositeUrl keeps its first host.
            alternateEndpoint = replaceSegment(alternateEndpoint, segment);
        }
    }

    /**
     * The list is kept by reference and the index is not reset here; if it is set before init,
     * init keeps it instead of its one-entry default.
     */
    public static void setPrimarySegments(@NonNull List<String> segments) {
        primarySegments = segments;
    }

    private static String replaceSegment(String path, String segment) {
        // Replaces the first match of the decoded pattern with the segment placed between two
        // decoded pieces. String.replaceFirst reads the replacement as a regex replacement, so a
        // '$' or '\' in the segment would be taken as a group reference or an escape.
        return path.replaceFirst(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}).concat(segment).concat(StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
    }

    public static void init(Context context) {
        GameData gameData = GameData.get(context);
        // The config key and its default are both decoded here; the default is Base64 decoded with
        // flags 0 (Base64.DEFAULT) and turned into a String with the platform charset.
        String key = ZipString.zipString2Json(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String value = new String(Base64.decode(StringDecoder.decode(new byte[]{}, new byte[]{}), 0));
        // Trimmed so that stray whitespace in the config value does not end up inside every host
        // built from it.
        init(context, gameData.getProperty(key, value).trim());
    }

    private static void init(Context context, String suffix) {
        segmentSuffix = suffix;

        if (primarySegments == null) {
            primarySegments = Collections.singletonList(primarySegmentPrefix + suffix);
        }

        primaryCompositeUrl = StringDecoder.decode(new byte[]{}, new byte[]{})
                + suffix + StringDecoder.decode(new byte[]{}, new byte[]{})
                + suffix;
        // The index restarts at 0. primaryBaseUrl below is built from primarySegmentPrefix and the
        // suffix rather than from the list's first entry, which matches the default one-entry
        // list.
        primarySegmentIndex.set(0);
        primaryBaseUrl = basePrefix + primarySegmentPrefix + suffix;

        // All eighteen primary endpoints are primaryBaseUrl plus a decoded path, so replaceSegment
        // can later move them to another host as a group.
        primaryEndpoint1 = primaryBaseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});
        primaryEndpoint2 = primaryBaseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});
        primaryEndpoint3 = primaryBaseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});
        primaryEndpoint4 = primaryBaseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});
        primaryEndpoint5 = primaryBaseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});
        primaryEndpoint6 = primaryBaseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});
        primaryEndpoint7 = primaryBaseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});
        primaryEndpoint8 = primaryBaseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});
        primaryEndpoint9 = primaryBaseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});
        primaryEndpoint10 = primaryBaseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});
        primaryEndpoint11 = primaryBaseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});
        primaryEndpoint12 = primaryBaseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});
        primaryEndpoint13 = primaryBaseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});
        primaryEndpoint14 = primaryBaseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});
        primaryEndpoint15 = primaryBaseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});
        primaryEndpoint16 = primaryBaseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});
        primaryEndpoint17 = primaryBaseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});
        primaryEndpoint18 = primaryBaseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});

        // These two are built from their own decoded prefixes rather than from primaryBaseUrl;
        // switchPrimarySegment still moves primaryWrappedUrl but never wrappedUrl.
        wrappedUrl = StringDecoder.decode(new byte[]{}, new byte[]{}) + suffix
                + StringDecoder.decode(new byte[]{}, new byte[]{});
        primaryWrappedUrl = StringDecoder.decode(new byte[]{}, new byte[]{}) + suffix
                + StringDecoder.decode(new byte[]{}, new byte[]{});

        auxiliaryBaseUrl = basePrefix + auxiliarySegmentPrefix + suffix;
        auxiliaryEndpoint1 = auxiliaryBaseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});
        auxiliaryEndpoint2 = auxiliaryBaseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});
        auxiliaryEndpoint3 = auxiliaryBaseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});

        String extraBaseUrl = basePrefix + extraSegmentPrefix + suffix;
        extraEndpoint1 = extraBaseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});
        GameData gameData = GameData.get(context);
        // The extra base URL plus a decoded path is passed to getProperty as the fallback value
        // for a decoded config key.
        extraConfiguredEndpoint1 = gameData.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}),
                extraBaseUrl + StringDecoder.decode(new byte[]{}, new byte[]{}));
        extraConfiguredEndpoint2 = gameData.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}),
                extraBaseUrl + StringDecoder.decode(new byte[]{}, new byte[]{}));
        extraEndpoint2 = extraBaseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});

        // The alternate host has its own decoded prefix and list; as with the primary list, the
        // list is only filled when still null.
        alternateBaseUrl = StringDecoder.decode(new byte[]{}, new byte[]{}) + suffix;
        if (alternateSegments == null) {
            alternateSegments = Collections.singletonList(StringDecoder.decode(new byte[]{}, new byte[]{})
                    + suffix);
        }
        alternateCompositeUrl = StringDecoder.decode(new byte[]{}, new byte[]{})
                + suffix + StringDecoder.decode(new byte[]{}, new byte[]{})
                + suffix;
        alternateSegmentIndex.set(0);
        alternateEndpoint = alternateBaseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});
        // Publishes the names last, once every endpoint they copy has been built.
        setEndpointNames();
    }

    /**
     * Same rules as setPrimarySegments: kept by reference, index untouched, and kept by init when
     * set first.
     */
    public static void setAlternateSegments(@NonNull List<String> subsegments) {
        alternateSegments = subsegments;
    }
}
