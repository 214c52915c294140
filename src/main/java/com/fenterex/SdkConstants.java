package com.fenterex;

import com.decoder.StringDecoder;

/**
 * Links of the SDK's own pages; like the code's other strings they are hidden.
 */
public class SdkConstants {
    /** The page opened after the pre-pay notices are closed. */
    public static final String noticeType = StringDecoder.decode(new byte[]{}, new byte[]{});
    /** The user agreement, from the consent dialog. */
    public static final String agreementType = StringDecoder.decode(new byte[]{}, new byte[]{});
    /** The privacy policy, from the consent dialog. */
    public static final String privacyType = StringDecoder.decode(new byte[]{}, new byte[]{});
    /** The full-screen page of the login screen. */
    public static final String fullScreenUrl = StringDecoder.decode(new byte[]{}, new byte[]{});
}
