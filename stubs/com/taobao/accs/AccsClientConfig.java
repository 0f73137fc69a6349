// Stand-in for Taobao ACCS's client configuration: the app key, secret and tag it is built with.
package com.taobao.accs;

public class AccsClientConfig {
    public final String appKey;
    public final String appSecret;
    public final String tag;

    private AccsClientConfig(Builder builder) {
        appKey = builder.appKey;
        appSecret = builder.appSecret;
        tag = builder.tag;
    }

    public static class Builder {
        private String appKey;
        private String appSecret;
        private String tag;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * This build checks nothing and cannot fail, while the ACCS builder's build declares
         * AccsException, which callers catch.
         */
        public AccsClientConfig build() {
            return new AccsClientConfig(this);
        }
    }
}
