/*
 * Opens an ad's click url as a view intent in a new task, aimed at the first installed package
 * from a fixed browser list, or left for the system to resolve when none of them is installed.
 * Click tracking links are joined into one html body and handed to HtmlClickLoader. Both entry
 * points are static, use AdRequest.applicationContext, and return quietly on empty input.
 */
package com.ucweb.union.ads.union.click;

import android.content.Intent;
import android.net.Uri;

import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.base.util.PackageUtil;
import com.ucweb.union.base.util.StringUtil;

import java.util.List;

/**
 * This class opens ad click urls and loads click tracking links.
 */
public class ClickHandler {

    /**
     * Open the provided url with a view intent, preferring the first installed browser
     * of a known list.
     *
     * @param clickUrl url which we are going to handle open
     */
    public static void openClickUrl(String clickUrl)
    {
        // A null or empty url returns before any logging or intent is built.
        if (StringUtil.isEmpty(clickUrl)) return;
        try
        {
            AdRequest.log("Click", "Ad Click Url[%s]", clickUrl);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
            // The intent is started from the application context rather than an activity, which
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The array order is the order of preference, and the break keeps the first installed
            // match; with none installed no package is set and any handler for the url may open
            // it.
            for (final String packageName : browserPackages)
            {
                if (!PackageUtil.isInstalled(packageName)) continue;
                intent.setPackage(packageName);
                break;
            }
            // Any exception, including having no activity for the url, is caught below and
            // ignored, so this method never throws.
            AdRequest.applicationContext.startActivity(intent);
        }
        catch (Throwable e)
        {
        }
    }

    public static void handleClickTracks(List<String> links)
    {
        if (links == null || links.isEmpty()) return;
        StringBuilder linksSb = new StringBuilder();
        // Entries are appended with no separator, so ["<img a>", "<img b>"] becomes "<img a><img
        // b>", which is then used verbatim as the page body.
        for (String link : links) linksSb.append(link);
        String linksHtml = linksSb.toString();

        AdRequest.log("Click", "Ad Click Track Html[%s]", linksHtml);

        HtmlClickLoader.loadHtmlContent(linksHtml);
    }

    private static final String[] browserPackages = new String[] {
            "com.UCMobile.intl",
            "com.UCMobile",
            "com.android.chrome",
            "com.android.browser",
    };
}
