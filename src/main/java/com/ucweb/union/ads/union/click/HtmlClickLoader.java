/*
 * Wraps the given html fragment in a minimal page and loads it into a new WebView created on the
 * application context and not attached to any layout here, so the resources the fragment
 * references get requested. JavaScript is enabled, the user agent comes from
 * HttpUtils.userAgent(), and console output is consumed. Empty input creates no WebView, and any
 * exception is swallowed.
 */
package com.ucweb.union.ads.union.click;

import android.annotation.SuppressLint;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.base.util.StringUtil;
import com.ucweb.union.net.util.HttpUtils;

/**
 * This class loads click tracking html in an off-screen web view.
 */
public class HtmlClickLoader {

    /**
     * Create a very very simple webview to load the provided links.
     * @param linksHtml html content placed into the page body
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void  loadHtmlContent(String linksHtml)
    {
       try
       {
           final StringBuilder html = new StringBuilder();
           // The head is written unconditionally; the body content and closing tags are added only
           // when there is content.
           html.append("" +
               "<!DOCTYPE html>" +
               "<html lang=\"en\" >" +
               "<head>" +
               "<title>" +
               "Union native view" +
               "</title>" +
               "</head>" +
               "<body>");

           if (!StringUtil.isEmpty(linksHtml))
           {
               // Creating a WebView needs a thread with a Looper; a failure here is caught below
               // and ignored.
               final WebView webView = new WebView(AdRequest.applicationContext);
               // Passing true also clears disk files, so resources are fetched again rather than
               // served from cache.
               webView.clearCache(true);
               html.append(linksHtml);

               html.append("</body></html>");

               webView.getSettings().setJavaScriptEnabled(true);
               webView.getSettings().setUserAgentString(HttpUtils.userAgent());
               webView.setWebChromeClient(new WebChromeClient() {
                   @Override
                   public final boolean onConsoleMessage(ConsoleMessage cm) {
                       // Returning true marks every console message as handled, so page logs are
                       // not passed on to default logging.
                       return true;
                   }
               });

               // The builder always holds at least the head at this point, so this check passes
               // whenever content was given.
               if (html.length() > 0)
               {
                   // The page is loaded from the string with no base url.
                   webView.loadData(html.toString(), "text/html", "UTF-8");
               }
           }
       }
       catch (Throwable e)
       {
       }
    }
}
