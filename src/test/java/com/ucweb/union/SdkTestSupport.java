/*
 * Test helpers for the SDK: drain runs the worker thread and the paused main looper in turns until
 * both settle, pointAt sends every SDK service address to a local test server, and reset clears
 * static state so the next test starts the SDK afresh. Tests call pointAt after starting the SDK
 * and reset in tearDown.
 */
package com.ucweb.union;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.ads.union.config.remote.RemoteConfig;
import com.ucweb.union.base.app.StartupRunner;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.thread.TaskExecutor;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import adserver.AdServer;

/**
 * Drives the SDK's worker thread and the paused main looper, and resets the SDK's statics between
 * the tests of one class (Robolectric builds a new Application for each).
 */
public final class SdkTestSupport {
    private SdkTestSupport() {
    }

    /** Lets the worker (file and HTTP work) and the main looper run until both are quiet. */
    public static void drain() throws InterruptedException {
        // Ten rounds, because each side can feed the other: an HTTP answer on the worker posts to
        // main, and main may queue more worker tasks.
        for (int round = 0; round < 10; round++) {
            CountDownLatch latch = new CountDownLatch(1);
            // The worker runs tasks in order, so this marker counting down means every task queued
            // before it has finished.
            TaskExecutor.DEFAULT.execute(latch::countDown);
            // The wait's result is ignored; after 30 seconds the round goes on regardless.
            latch.await(30, TimeUnit.SECONDS);
            // Runs everything posted to the main looper so far.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Points the SDK's service addresses at the stand-in ad server. */
    public static void pointAt(AdServer server) {
        // RemoteConfig comes through ServiceLocator, so after reset a fresh config is built and
        // these overrides are gone.
        RemoteConfig config = ServiceLocator.get(RemoteConfig.class);
        // Master and mediation go to index.php, slots to the base address, and logs to /upload,
        // where the server keeps the uploaded bodies.
        config.putString("master_url", server.baseUrl() + "/index.php");
        config.putString("mediation_url", server.baseUrl() + "/index.php");
        config.putString("slot_url", server.baseUrl());
        config.putString("log_url", server.baseUrl() + "/upload");
    }

    /** Forgets the started SDK, its singletons and its cached paths. */
    public static void reset() throws ReflectiveOperationException {
        // Clearing the runner lets the next start run its startup tasks again.
        StartupRunner.instance = null;
        // Emptying the instances map makes ServiceLocator build new singletons on next use.
        Field instances = ServiceLocator.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
        Field internalPath = AdRequest.class.getDeclaredField("internalPath");
        internalPath.setAccessible(true);
        // Nulling internalPath makes the next test's Application supply the path again.
        internalPath.set(null, null);
    }
}
