/*
 * At SDK start, reads the platform web view's default user agent and stores it in HttpUtils for
 * later requests.
 */
package com.ucweb.union.net.init;

import android.content.Context;
import android.webkit.WebSettings;

import com.ucweb.union.base.app.StartupTask;
import com.ucweb.union.net.util.HttpUtils;

/**
 * Takes the web view's user agent, so ad requests and click pages name the same browser.
 */
public final class NetStartupTask implements StartupTask {
    @Override
    public void run(Context context) {
        // Replaces any agent set before; a null from the platform leaves userAgent() on its
        // http.agent fallback.
        HttpUtils.setUserAgent(WebSettings.getDefaultUserAgent(context));
    }
}
