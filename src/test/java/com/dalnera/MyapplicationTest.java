/*
 * Checks the real app start as Robolectric builds Myapplication from the manifest: multidex
 * installed, the SDK's startup runner started and its application context set. One idle of the
 * main looper after loadAndShowWhenReady then makes AdsLoader ready, logs the init success and
 * each placement as ready, and shows the 5906 interstitial exactly once.
 */
package com.dalnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.multidex.MultiDex;

import org.robolectric.RuntimeEnvironment;

import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAd;
import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.base.app.StartupRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The app start, as Robolectric builds Myapplication from the manifest. Also the start
 * command (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class MyapplicationTest {
    @Test
    public void startsTheAdsSdksAndPoolsThreeInterstitials() {
        Myapplication app = (Myapplication) RuntimeEnvironment.getApplication();
        assertTrue(MultiDex.installed);
        assertTrue(StartupRunner.instance.isStarted());
        assertSame(app, AdRequest.applicationContext);
        // Not ready straight after onCreate, because the loads wait for the main looper.
        assertFalse(AdsLoader.isReady());

        AdsLoader.loadAndShowWhenReady(app);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AdsLoader.isReady());
        List<String> messages = new ArrayList<>();
        // Collects every logged message, whatever its tag, for the checks below.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            messages.add(item.msg);
        }
        assertTrue(messages.contains("ADT Ads init success"));
        for (String id : new String[] {"5903", "5904", "5905", "5906"}) {
            assertTrue(id, messages.contains("ad " + id + " is ready"));
        }
        // Only 5906 is shown; the three pooled placements load but stay unshown.
        assertEquals(List.of("5906"), InterstitialAd.shownPlacements);
    }
}
