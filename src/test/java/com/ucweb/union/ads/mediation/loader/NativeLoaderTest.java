/*
 * Drives NativeLoader through UnionAdapter against the local AdServer and records what
 * NativeListener receives as short strings in heard. load wires a fresh loader to the shared
 * adapter, gives it a publisher id and params with a 600x314 AdSize, runs it and drains, so the
 * listener calls have happened by the time it returns. setUp clears UnionNative's static ad cache
 * and last load time so each test starts with an empty cache. It also enables debug logging for
 * UNIONADS so that tracking URLs can be checked in ShadowLog.
 */
package com.ucweb.union.ads.mediation.loader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.ucweb.union.SdkTestSupport;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdSize;
import com.ucweb.union.ads.NativeAdAssets.Image;
import com.ucweb.union.ads.common.source.model.AdInfo;
import com.ucweb.union.ads.mediation.api.AdEvent;
import com.ucweb.union.ads.mediation.api.NativeListener;
import com.ucweb.union.ads.mediation.union.UnionAdapter;
import com.ucweb.union.ads.union.UnionNative;
import com.ucweb.union.ads.union.config.remote.RemoteConfig;
import com.ucweb.union.base.params.Params;
import com.ucweb.union.base.service.ServiceLocator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class NativeLoaderTest {
    private final List<String> heard = new ArrayList<>();
    /**
     * got and gotLoader hold the params and loader from the latest onNativeAdLoaded call.
     */
    private Params got;
    private AdLoader gotLoader;
    private AdServer server;
    private Application app;
    private UnionAdapter adapter;

    private final NativeListener listener = new NativeListener() {
        public void onNativeAdLoaded(AdEvent e, AdLoader l, Params p) {
            gotLoader = l;
            got = p;
            heard.add("native " + p.get(100, ""));
        }
        public void onAdLoaded(AdEvent e) { }
        public void onAdError(AdEvent e, AdError error) { heard.add("error " + error.getErrorCode()); }
        public void onAdShow(AdEvent e) { heard.add("show"); }
        public void onClicked(AdEvent e) { heard.add("click"); }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AdServer.start();
        SdkTestSupport.pointAt(server);
        UnionNative.cachedAds.clear();
        UnionNative.lastLoadTime = 0;
        adapter = new UnionAdapter();
        ShadowLog.setLoggable("UNIONADS", Log.DEBUG);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        SdkTestSupport.reset();
    }

    private NativeLoader load(String pub, boolean withLoader) throws Exception {
        NativeLoader loader = new NativeLoader(app);
        loader.adapter = adapter;
        // With withLoader false the adapter has no loader, which leads to the "Loader is
        // undefined" error path.
        adapter.loader = withLoader ? loader : null;
        loader.adInfo = new AdInfo(new JSONObject().put("id", pub));
        loader.params = new Params().put(101, "r1").put(UnionNative.AD_SIZE, new AdSize(600, 314));
        loader.listener = listener;
        loader.run();
        SdkTestSupport.drain();
        return loader;
    }

    private long nativeRequests() {
        // Counting native requests tells a fetch from the server apart from an answer served from
        // cache.
        return server.requests.stream().filter(r -> r.contains("adtype=native")).count();
    }

    /**
     * Returns the size of the image list under the key and the URL of its first image.
     */
    private String firstUrl(int key) {
        List<Image> images = got.get(key, null);
        return images.size() + " " + images.get(0).getUrl();
    }

    @Test
    public void loadsANativeAdWithItsParams() throws Exception {
        NativeLoader loader = load("src-a", true);
        assertEquals(List.of("native Castle Run"), heard);
        assertSame(loader, gotLoader);
        assertEquals("Run through the castle", got.get(101, null));
        assertEquals("Install", got.get(102, null));
        assertTrue(got.<Double>get(104, 0.0) >= 3);
        assertEquals("https://castle.example/icon.png", got.<Image>get(201, null).getUrl());
        assertEquals("2 https://castle.example/wide.png", firstUrl(301));
    }

    @Test
    public void servesCachedAdsUntilExpireMin() throws Exception {
        load("src-a", true);
        // Moving the last load time back 19 minutes keeps it inside the 20-minute expire_min, so
        // the second load is served from cache. The request count stays at 1, and the next cached
        // ad, Sky Puzzle, has no 201 image and one 301 image.
        UnionNative.lastLoadTime -= 19 * 60000L;
        load("src-a", true);
        assertEquals(1, nativeRequests());
        assertEquals("native Sky Puzzle", heard.get(1));
        assertNull(got.get(201, null));
        assertEquals("1 https://sky.example/square.png", firstUrl(301));

        // Two more minutes make 21 > 20, so the cache is stale and the server is asked again. With
        // expire_min set to 1, another 2 minutes forces a third fetch, which yields Castle Run
        // again.
        UnionNative.lastLoadTime -= 2 * 60000L;
        load("src-a", true);
        assertEquals(2, nativeRequests());
        ServiceLocator.get(RemoteConfig.class).put("expire_min", 1);
        UnionNative.lastLoadTime -= 2 * 60000L;
        load("src-a", true);
        assertEquals(3, nativeRequests());
        assertEquals("native Castle Run", heard.get(3));
    }

    @Test
    public void errorsReachTheListener() throws Exception {
        // Without a loader the listener gets INTERNAL_ERROR, no native request is sent, and
        // NativeLoader logs the cause.
        load("src-a", false);
        assertEquals(List.of("error " + AdError.INTERNAL_ERROR.getErrorCode()), heard);
        assertEquals(0, nativeRequests());
        assertTrue(ShadowLog.getLogsForTag("NativeLoader").stream().anyMatch(l -> l.msg.contains("Loader is undefined")));

        heard.clear();
        // A publisher whose answer has no ads gets NO_FILL.
        load("src-empty", true);
        assertEquals(List.of("error " + AdError.NO_FILL.getErrorCode()), heard);
    }

    @Test
    public void boundViewsOpenTheClickUrlAndReportShowsOnce() throws Exception {
        View a = new View(app), b = new View(app);
        FrameLayout box = new FrameLayout(app);
        // Binding and registering before any ad has loaded attaches no click listener and reports
        // nothing.
        adapter.bindClickViews(box, a, null, b);
        adapter.registerNativeViews();
        assertFalse(a.hasOnClickListeners());
        assertEquals(List.of(), heard);

        load("src-a", true);
        heard.clear();
        adapter.bindClickViews(box, a, null, b);
        adapter.registerNativeViews();
        // With no browser installed, the click URL opens with no package set, and the tracking URL
        // is logged.
        a.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("https://castle.example/native", open.getDataString());
        assertNull(open.getPackage());
        assertTrue(ShadowLog.getLogsForTag("UNIONADS").stream().anyMatch(l -> l.msg.contains("track?c=3")));

        // With both packages installed, the second one in this list is chosen to open the click.
        for (String name : new String[] {"com.android.browser", "com.android.chrome"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        b.performClick();
        assertEquals("com.android.chrome", shadowOf(app).getNextStartedActivity().getPackage());

        // Registering the views again reports another show, so shows come once per registration,
        // not once per click.
        adapter.unregisterNativeViews();
        adapter.registerNativeViews();
        assertEquals(List.of("show", "click", "click", "show"), heard);
    }
}
