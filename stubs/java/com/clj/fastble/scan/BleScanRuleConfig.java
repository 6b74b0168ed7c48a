package com.clj.fastble.scan;

/**
 * Stand-in for FastBle's scan rule (the library is not served): which names a scan reports
 * (exactly, or as a part of the name when fuzzy).
 */
public class BleScanRuleConfig {
    private String[] deviceNames;
    private boolean fuzzy;

    /** True when no names are set or the name meets one of them. */
    public boolean matches(String name) {
        if (deviceNames == null || deviceNames.length == 0) {
            return true;
        }
        if (name == null) {
            return false;
        }
        for (String n : deviceNames) {
            if (fuzzy ? name.contains(n) : name.equals(n)) {
                return true;
            }
        }
        return false;
    }

    public static class Builder {
        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setDeviceName(boolean fuzzy, String... name) {
            config.fuzzy = fuzzy;
            config.deviceNames = name;
            return this;
        }

        /** The app asks for no auto-connect, and the stand-in has none: the choice is not kept. */
        public Builder setAutoConnect(boolean autoConnect) {
            return this;
        }

        /**
         * build hands back the builder's one config, so later setter calls change it too;
         * FastBle's build fills a new config on each call.
         */
        public BleScanRuleConfig build() {
            return config;
        }
    }
}
