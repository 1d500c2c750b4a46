// Stand-in for Chartboost's CBLogging (its log level setting).
package com.chartboost.sdk.Libraries;

public class CBLogging {
    public enum Level {
        ALL
    }
}
