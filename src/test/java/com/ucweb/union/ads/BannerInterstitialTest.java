/*
 * Robolectric tests of banner and interstitial ads end to end against a local AdServer: load,
 * show, click, close, the error paths, and the log lines the SDK uploads or leaves in files. setUp
 * starts the SDK, then the server, and points the SDK at it; tearDown stops the server and resets
 * the SDK's statics. Every listener call appends a short word to events, so each test asserts the
 * exact sequence of callbacks, and an error delivered off the main thread would carry a marker
 * that makes the comparison fail.
 */
package com.ucweb.union.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ucweb.union.SdkTestSupport;
import com.ucweb.union.ads.common.source.model.AdInfo;
import com.ucweb.union.ads.mediation.api.AdEvent;
import com.ucweb.union.ads.mediation.api.BannerListener;
import com.ucweb.union.ads.mediation.api.InterstitialListener;
import com.ucweb.union.ads.mediation.loader.BannerLoader;
import com.ucweb.union.ads.mediation.loader.InterstitialLoader;
import com.ucweb.union.ads.mediation.union.UnionAdapter;
import com.ucweb.union.ads.union.InterstitialActivity;
import com.ucweb.union.ads.union.shape.CloseButtonDrawable;
import com.ucweb.union.base.params.Params;
import com.ucweb.union.units.PixelUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import adserver.AdServer;

/** Banners and interstitials against the stand-in ad server; this class is every listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerInterstitialTest implements AdListener, BannerListener, InterstitialListener {
    /**
     * Listener callbacks append here; the assertions depend on their order.
     */
    private final List<String> events = new ArrayList<>();
    private Application app;
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        UnionAdsSdk.start(app);
        server = AdServer.start();
        SdkTestSupport.pointAt(server);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        SdkTestSupport.reset();
    }

    @Test
    public void bannerLoadsShowsClicksAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The pub1 banner's first child is the title TextView and its second is the close control.
        BannerAdView view = banner("pub1", activity);
        ViewGroup ad = (ViewGroup) view.getChildAt(0);
        assertEquals("Play Castle Run", ((TextView) ad.getChildAt(0)).getText().toString());
        assertTrue(events.containsAll(List.of("loaded", "showed")));
        // Clicking the title starts an activity whose data is the ad's landing address.
        ad.getChildAt(0).performClick();
        assertEquals(Uri.parse("https://castle.example/landing"), shadowOf(app).getNextStartedActivity().getData());
        // Clicking the second child closes the banner, after the click event.
        ad.getChildAt(1).performClick();
        assertEquals(List.of("clicked", "closed"), events.subList(2, events.size()));
        // The ad_send and banner_success types appear either in uploads or in files under the
        // app's files directory.
        String logs = logs();
        assertTrue(logs.contains("\"ad_send\"") && logs.contains("\"banner_success\""));
    }

    @Test
    public void bannerFallsBackAndReportsErrorsOnce() throws Exception {
        // A bare BannerLoader with only a listener set reports error1002 before any banner view
        // loads.
        BannerLoader loader = new BannerLoader(app);
        loader.listener = this;
        loader.load();
        // pub2 still ends with a banner, shown after a logged failure.
        BannerAdView view = banner("pub2", app);
        assertEquals("Try Sky Puzzle", ((TextView) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).getText().toString());
        String logs = logs();
        // Within that load the failure is logged first: its time is positive and not after the
        // success's time.
        assertTrue(time(logs, "banner_fail") > 0 && time(logs, "banner_fail") <= time(logs, "banner_success"));
        // pub3 and an unknown slot each report error1001; with the server stopped, pub2 reports
        // error1000.
        banner("pub3", app);
        banner("unknown", app);
        server.stop();
        banner("pub2", app);
        assertEquals(List.of("error1002", "loaded", "error1001", "error1001", "error1000"), events);
        // Four pieces means three banner_fail lines across uploads and files together.
        assertEquals(4, logs().split("banner_fail").length);
    }

    @Test
    public void interstitialLoadsShowsInActivityClicksAndCloses() throws Exception {
        // The src-a source loads; showInterstitial then starts InterstitialActivity, which the
        // test builds from that intent.
        UnionAdapter adapter = interstitial("src-a");
        adapter.showInterstitial();
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
        // The content root holds the title first and the close ImageView second.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TextView title = (TextView) root.getChildAt(0);
        ImageView close = (ImageView) root.getChildAt(1);
        assertEquals("Castle Run: the full game", title.getText().toString());
        // The close button draws a CloseButtonDrawable shape and is 32 dp wide.
        assertTrue(((ShapeDrawable) close.getDrawable()).getShape() instanceof CloseButtonDrawable);
        assertEquals(PixelUtil.dpToPx(32), close.getLayoutParams().width);
        title.performClick();
        assertEquals(Uri.parse("https://castle.example/full"), shadowOf(app).getNextStartedActivity().getData());
        close.performClick();
        // Closing finishes the activity.
        assertTrue(activity.isFinishing());
        assertEquals(List.of("loaded", "showed", "clicked", "closed"), events);
    }

    @Test
    public void interstitialErrorsOnMainThreadAndOpensNothing() throws Exception {
        // Showing from an adapter that never loaded starts nothing and raises no event.
        new UnionAdapter().showInterstitial();
        // An empty source reports error1001 and, with the server stopped, src-a reports error1000;
        // neither carries the off-main marker, so both arrive on the main thread.
        interstitial("src-empty");
        server.stop();
        interstitial("src-a");
        // No activity was started at any point.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of("error1001", "error1000"), events);
    }

    /**
     * Creates a BannerAdView, sets it as content when given an Activity, loads the slot and drains
     * until the load has finished.
     */
    private BannerAdView banner(String slot, android.content.Context context) throws Exception {
        BannerAdView view = new BannerAdView(context);
        // Only an Activity can take the view as content; with the Application context the view
        // stays detached.
        if (context instanceof Activity) {
            ((Activity) context).setContentView(view);
        }
        view.adListener = this;
        view.loadAd(slot);
        SdkTestSupport.drain();
        return view;
    }

    /**
     * Builds an InterstitialLoader by hand: ad info with the source as id, params key 101 set to
     * "slot", this test as listener and a new UnionAdapter, then drains so the result is in before
     * returning.
     */
    private UnionAdapter interstitial(String source) throws Exception {
        UnionAdapter adapter = new UnionAdapter();
        InterstitialLoader loader = new InterstitialLoader(app);
        loader.adInfo = new AdInfo(new JSONObject().put("id", source));
        loader.params = new Params().put(101, "slot");
        loader.listener = this;
        loader.adapter = adapter;
        loader.load();
        SdkTestSupport.drain();
        return adapter;
    }

    /**
     * Joins the uploaded bodies and every regular file under the files directory, so a line counts
     * whether or not it was uploaded.
     */
    private String logs() throws Exception {
        StringBuilder text = new StringBuilder();
        server.uploads.forEach(body -> text.append(new String(body)));
        try (Stream<Path> files = Files.walk(app.getFilesDir().toPath())) {
            // The cast turns the filtered stream into an Iterable, so the checked IOException from
            // readString can pass up to the caller.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                text.append(Files.readString(file));
            }
        }
        return text.toString();
    }

    /** The "time" of the first logged line of this type, or -1. */
    private static long time(String logs, String type) throws Exception {
        for (String line : logs.split("\n")) {
            if (line.contains("\"" + type + "\"")) {
                // A matching line must be one whole JSON object, or parsing throws.
                return new JSONObject(line).getLong("time");
            }
        }
        return -1;
    }

    public void onAdLoaded(BannerAdView view) { events.add("loaded"); }
    public void onAdError(BannerAdView view, AdError error) { events.add("error" + error.getErrorCode()); }
    public void onAdShowed(BannerAdView view) { events.add("showed"); }
    public void onAdClicked(BannerAdView view) { events.add("clicked"); }
    public void onAdClosed(BannerAdView view) { events.add("closed"); }
    public void onAdLoaded(AdEvent event) { events.add("loaded"); }
    public void onAdError(AdEvent event, AdError error) {
        // Marks errors delivered off the main looper, so the expected lists prove delivery on the
        // main thread.
        events.add("error" + error.getErrorCode() + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
    }
    public void onAdShow(AdEvent event) { events.add("showed"); }
    public void onClicked(AdEvent event) { events.add("clicked"); }
    public void onDismissed(AdEvent event) { events.add("closed"); }
    /**
     * Dismissed and closed both record "closed", so either callback meets the same expectation.
     */
    public void onClosed(AdEvent event) { events.add("closed"); }
}
