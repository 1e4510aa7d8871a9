// Stand-in for the ACCS channel of the Umeng push SDK (not served by any registry here).
package com.taobao.accs;

public class AccsClientConfig {
    public final String appKey;
    public final String tag;

    /**
     * Drops the secret, unlike the SDK's builder.
     */
    AccsClientConfig(String appKey, String tag) {
        this.appKey = appKey;
        this.tag = tag;
    }

    public static class Builder {
        private String appKey;
        private String tag;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public AccsClientConfig build() {
            return new AccsClientConfig(appKey, tag);
        }
    }
}
