/*
 * Carries shared SDK parameters. The constructor is package-private, so code outside the package
 * gets instances only through ParamsBuilder.build().
 */
package com.fenterex.lib.model;

import com.strings.StringDecoder;

public class SDKCommonParams {
    public String refer;
    public String sVersion;
    public String dev;
    public boolean debugStatus;

    /**
     * debugStatus always starts false; only writes to the public field change it later.
     */
    SDKCommonParams(ParamsBuilder builder) {
        this.refer = builder.refer;
        this.sVersion = builder.version;
        this.dev = builder.dev;
        this.debugStatus = false;
    }

    public static class ParamsBuilder {
        private String refer;
        /**
         * version and dev have no setters, so every build uses these initial values; refer stays
         * null unless setRefer is called.
         */
        private String version = StringDecoder.decode(new byte[]{}, new byte[]{});
        private String dev = "";

        public ParamsBuilder setRefer(String refer) {
            this.refer = refer;
            return this;
        }


        public SDKCommonParams build() {
            return new SDKCommonParams(this);
        }
    }
}
