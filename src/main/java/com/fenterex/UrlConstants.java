/*
 * Holds four public constants, each computed once when the class loads by decoding a pair of byte
 * arrays with StringDecoder. No method in this class reads them.
 */
package com.fenterex;

import com.decoder.StringDecoder;

/**
 * Pages of the SDK's site on which the host hides its bar (ProgressWebView's setGone); hidden strings.
 */
public class UrlConstants {
    public static final String BAR_HIDDEN_PATH = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String BAR_HIDDEN_PAGE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String BAR_HIDDEN_SECTION = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String BAR_HIDDEN_URL = StringDecoder.decode(new byte[]{}, new byte[]{});
}
