/*
 * Robolectric tests of AdsLoader as the app starts it itself: the pool of loaded interstitials and
 * show-when-ready. The main looper is paused, so each test idles it to let the start and the ad
 * loads finish. tearDown resets the SDK, AdsLoader's static instance and its queued ready actions,
 * and InterstitialAd's failing and shown placement lists, so no test sees another's state.
 */
package com.dalnera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAd;
import com.ucweb.union.SdkTestSupport;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The interstitial pool and show-when-ready on the app's own start (Myapplication → AdtAds.init →
 * AdsLoader.init).
 */
@RunWith(RobolectricTestRunner.class)
public class AdsLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Field field(String name) throws Exception {
        Field f = AdsLoader.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void idle() {
        // Work posted to the paused main looper runs only when it is idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.reset();
        // Clears the static singleton by reflection, so in the next test getInstance fails again
        // until init runs.
        field("INSTANCE").set(null, null);
        ((Collection<?>) field("readyActions").get(null)).clear();
        InterstitialAd.failingPlacements.clear();
        InterstitialAd.shownPlacements.clear();
    }

    @Test
    public void poolHandsOutOldestAdAndTopsUpRoundRobin() throws Exception {
        // Before the main looper runs the queued start, getInstance throws.
        try {
            AdsLoader.getInstance();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("You must call init() first", e.getMessage());
        }
        idle();
        AdsLoader loader = AdsLoader.getInstance();
        // Six draws: the three placements come out in order and then repeat, so each draw takes
        // the oldest ad and a reloaded ad goes to the back.
        for (String id : new String[] {"5903", "5904", "5905", "5903", "5904", "5905"}) {
            assertEquals(id, loader.getLoadedAd().getPlacementId());
        }
        ((Collection<?>) field("adsPool").get(loader)).clear();
        // With the pool emptied the draw returns null, yet the very next draw, with no idle
        // between, returns 5903 again.
        assertNull(loader.getLoadedAd());
        assertEquals("5903", loader.getLoadedAd().getPlacementId());
    }

    @Test
    public void showsA5906AdOnlyWhenItIsReady() {
        idle();
        // Nothing shows yet, because the show waits until the 5906 ad is ready on the main looper.
        AdsLoader.loadAndShowWhenReady(app);
        assertTrue(InterstitialAd.shownPlacements.isEmpty());
        idle();
        assertEquals(List.of("5906"), InterstitialAd.shownPlacements);
        // With 5906 failing, the second request never becomes ready, so the shown list keeps only
        // the first show.
        InterstitialAd.failingPlacements.add("5906");
        AdsLoader.loadAndShowWhenReady(app);
        idle();
        assertEquals(List.of("5906"), InterstitialAd.shownPlacements);
    }
}
