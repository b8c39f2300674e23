/*
 * Runs the SDK end to end against a local AdServer: startup, the remote-config fetch, mediation
 * ad-list caching, failure reporting and ad-request URL building. setUp starts the server,
 * initialises AdRequest and registers an Events subscriber on the TaskRunner's event bus, so each
 * posted failure is recorded as "name code" in the order it was posted. Tests point the SDK at the
 * server with SdkTestSupport.pointAt, submit tasks, and drain so queued work finishes before
 * anything is asserted. tearDown stops the server and resets shared SDK state.
 */
package com.ucweb.union.ads;

import static com.ucweb.union.SdkTestSupport.drain;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebSettings;

import com.ucweb.union.SdkTestSupport;
import com.ucweb.union.ads.common.prefs.UnionPrefs;
import com.ucweb.union.ads.common.request.TaskRunner;
import com.ucweb.union.ads.common.source.model.AdInfo;
import com.ucweb.union.ads.mediation.admaster.AdMasterMediation;
import com.ucweb.union.ads.mediation.admaster.cache.AdListCache;
import com.ucweb.union.ads.union.config.remote.RemoteConfig;
import com.ucweb.union.ads.union.request.AdMasterRequester;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.net.util.HttpUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adserver.AdServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnionAdsSdkTest {
    /**
     * Collects what the runner's bus posts; the list keeps post order, and the tests compare it as
     * an exact sequence.
     */
    public static class Events {
        final List<String> got = new ArrayList<>();

        public void onEvent(TaskRunner.Failure f) {
            got.add(f.name + " " + f.code);
        }
    }

    private final Events events = new Events();
    /**
     * The server is expected to echo the client's address as remote_ip, and that value then
     * appears in built ad URLs, so the tests compare against the loopback address in text form.
     */
    private final String loopback = InetAddress.getLoopbackAddress().getHostAddress();
    private Application app;
    private AdServer server;
    private TaskRunner runner;
    private RemoteConfig config;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AdServer.start();
        AdRequest.init(app);
        runner = ServiceLocator.get(TaskRunner.class);
        runner.eventBus.register(events);
        config = ServiceLocator.get(RemoteConfig.class);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        SdkTestSupport.reset();
    }

    @Test
    public void startKeepsAppContextRunsTasksAndRefusesSecondStart() throws Exception {
        SdkTestSupport.pointAt(server);
        // start receives an Activity yet must keep the Application; assertSame checks that the
        // application context, not the activity, was stored.
        UnionAdsSdk.start(Robolectric.buildActivity(Activity.class).get());
        assertSame(app, AdRequest.applicationContext);
        assertEquals(WebSettings.getDefaultUserAgent(app), HttpUtils.userAgent());
        // Once drained, these pegs leave files with biz- and prd- prefixes under union_log.
        AdRequest.pegBusiness("ad_click", "p");
        AdRequest.pegProduct("ad_error", "p", "", 1);
        drain();
        String logs = Arrays.toString(new File(app.getFilesDir(), "union_log").list());
        assertTrue(logs, logs.contains("biz-") && logs.contains("prd-"));
        // Each run of the master requester posts an event named union^dummy; with a reachable
        // server its code is 1000, while the failure tests below see 1001.
        assertEquals(List.of("union^dummy 1000"), events.got);
        // A second start, even with the application itself, throws an AssertionError carrying the
        // same message as the startup-runner guard.
        assertEquals("Duplicate start!", assertThrows(AssertionError.class, () -> UnionAdsSdk.start(app)).getMessage());
    }

    @Test
    public void fetchesConfigAndMediationOnceWithinInterval() throws Exception {
        SdkTestSupport.pointAt(server);
        // slot_url is emptied first, so the assertion below proves the requester rewrote it from
        // the server's answer.
        config.putString("slot_url", "");
        AdListCache cache = ServiceLocator.get(AdListCache.class);
        assertNull(cache.parseAdList("pub1"));
        runner.submit(new AdMasterRequester());
        runner.submit(new AdMasterMediation("pub1"));
        drain();
        SharedPreferences p = config.getPreferences();
        // The five stored values are joined so that one assertion checks them all: the server URL,
        // the echoed loopback address, expire 20, refresh limit 3 and quantity 3.
        assertEquals(server.baseUrl() + " " + loopback + " 20 3 3", p.getString("slot_url", null) + " "
                + p.getString("remote_ip", null) + " " + p.getInt("expire_min", 0) + " "
                + p.getInt("refresh_frequency_limit", 0) + " " + p.getInt("ads_quantity", 0));
        List<AdInfo> ads = cache.parseAdList("pub1");
        // Cached ads keep the order in which the server listed them.
        assertEquals("src-a src-b", ads.get(0).getString("id") + " " + ads.get(1).getString("id"));
        assertEquals(2, ads.size());
        // A second requester submitted within the refresh interval must not contact the server;
        // the request count stays the same, but the requester still posts its union^dummy event.
        int asked = server.requests.size();
        runner.submit(new AdMasterRequester());
        drain();
        assertEquals(asked, server.requests.size());
        assertEquals(List.of("union^dummy 1000", "pub1 1000", "union^dummy 1000"), events.got);
    }

    @Test
    public void badAnswerOrUnreachableServerPostsFailureAndStoresNothing() throws Exception {
        SdkTestSupport.pointAt(server);
        // The server is reachable but this master_url leads to an answer the requester cannot use,
        // so every task posts 1001.
        config.putString("master_url", server.baseUrl() + "/index.php?service=MediationService");
        runner.submit(new AdMasterRequester());
        runner.submit(new AdMasterMediation("nopub"));
        runner.submit(new AdMasterMediation("pub-old"));
        drain();
        int port;
        // Binding port 0 gets a free ephemeral port; closing the socket leaves that port with no
        // listener, so the next fetch is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        config.putString("master_url", "http://" + loopback + ":" + port + "/index.php");
        runner.submit(new AdMasterRequester());
        drain();
        assertEquals(List.of("union^dummy 1001", "nopub 1001", "pub-old 1001", "union^dummy 1001"), events.got);
        // Failed fetches store neither remote_ip nor expire_min, and no publisher gets a cached ad
        // list, pub1 included.
        assertFalse(config.getPreferences().contains("remote_ip") || config.getPreferences().contains("expire_min"));
        assertNull(ServiceLocator.get(AdListCache.class).parseAdList("nopub"));
        assertNull(ServiceLocator.get(AdListCache.class).parseAdList("pub-old"));
        assertNull(ServiceLocator.get(AdListCache.class).parseAdList("pub1"));
    }

    @Test
    public void buildsAdRequestsFromStoredConfigAndKeepsUserId() throws Exception {
        AdInfo info = new AdInfo(new JSONObject("{\"id\":\"src-a\"}"));
        // Before any config fetch, the request uses the default slot URL with an empty ip
        // parameter.
        assertTrue(AdRequest.buildBannerRequest(info).url.startsWith("http://slot.ads.example/index.php?ip=&"));
        SdkTestSupport.pointAt(server);
        runner.submit(new AdMasterRequester());
        drain();
        // These parameters are common to all three formats; only adtype and the native extras
        // differ. query() rebuilds them in order, so parameter order is checked as well.
        String common = server.baseUrl() + "/index.php ip=" + loopback + "&ua=" + HttpUtils.userAgent()
                + "&pub=src-a&pubkey=src-a&format_type=json&versioncode=1&Publish_Channel=&adtype=";
        assertEquals(common + "banner&", query(AdRequest.buildBannerRequest(info).url));
        assertEquals(common + "half_screen&", query(AdRequest.buildInterstitialRequest(info).url));
        // The native deviceid is the hex form of generateUserHashLong over ANDROID_ID,
        // Build.SERIAL and Build.MODEL.
        String hash = Long.toHexString(AdRequest.generateUserHashLong(
                Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID), Build.SERIAL, Build.MODEL));
        assertEquals(common + "native&gpid=&deviceid=" + hash + "&req_num=5&",
                query(AdRequest.buildNativeRequest(info, 5).url));
        // An empty middle argument and a null one give the same hash, and the string form equals
        // the hex of the long form.
        assertEquals("9d63095c451c479d", AdRequest.generateUserHash("a", "", "m"));
        assertEquals(0x9d63095c451c479dL, AdRequest.generateUserHashLong("a", null, "m"));
        // The user id is the hex first-install time, a dash, then the device hash. getUserId
        // stores it under union^uid and afterwards returns the stored value, so overwriting the
        // pref changes the id.
        String id = Long.toHexString(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).firstInstallTime)
                + "-" + hash;
        assertEquals(id, AdRequest.getUserId());
        UnionPrefs prefs = ServiceLocator.get(UnionPrefs.class);
        assertEquals(id, prefs.getString("union^uid", null));
        prefs.putString("union^uid", "kept");
        assertEquals("kept", AdRequest.getUserId());
    }

    /**
     * Returns the part before '?' followed by key=value& for each parameter, in the order
     * getQueryParameterNames yields them; getQueryParameter decodes values, so ua is compared
     * decoded.
     */
    private static String query(String url) {
        Uri uri = Uri.parse(url);
        StringBuilder sb = new StringBuilder(url.substring(0, url.indexOf('?')) + " ");
        for (String k : uri.getQueryParameterNames()) {
            sb.append(k).append('=').append(uri.getQueryParameter(k)).append('&');
        }
        return sb.toString();
    }
}
