/*
 * Holds the user agent for the SDK's requests in one static field, set at start and read
 * afterwards.
 */
package com.ucweb.union.net.util;

public final class HttpUtils {
    private static String userAgent;

    private HttpUtils() {
    }

    public static void setUserAgent(String agent) {
        userAgent = agent;
    }

    /**
     * The agent set at start, else the platform's http.agent.
     */
    public static String userAgent() {
        // Before start, or after a null was set, this gives the JVM's http.agent property, or an
        // empty string when that is unset too.
        return userAgent != null ? userAgent : System.getProperty("http.agent", "");
    }
}
