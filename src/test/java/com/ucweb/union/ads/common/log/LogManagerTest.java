/*
 * Checks how pegged log events are written to files under union_log, uploaded to the local
 * AdServer, and held in union_log_done when an upload is not allowed or fails. setUp starts the
 * SDK against the server and drains, so startup work is done before each test begins. LogPrefs
 * keeps the last upload time per log key, and BIZ is the business key whose timing rules the tests
 * drive. Most checks count server uploads and done files after each peg.
 */
package com.ucweb.union.ads.common.log;

import static com.ucweb.union.SdkTestSupport.drain;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ucweb.union.SdkTestSupport;
import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.ads.UnionAdsSdk;
import com.ucweb.union.ads.common.log.model.LogEntry;
import com.ucweb.union.ads.common.log.store.LogPrefs;
import com.ucweb.union.ads.common.log.store.LogTarget;
import com.ucweb.union.ads.union.config.remote.RemoteConfig;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.thread.TaskExecutor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogManagerTest {
    private static final String BIZ = "EVCoreBusinessMediation";
    private Application app;
    private AdServer server;
    private File done;
    private LogPrefs prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AdServer.start();
        AdRequest.init(app);
        SdkTestSupport.pointAt(server);
        UnionAdsSdk.start(app);
        drain();
        done = new File(app.getFilesDir(), "union_log_done");
        prefs = ServiceLocator.get(LogPrefs.class);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        SdkTestSupport.reset();
    }

    /**
     * Records one business event and drains twice, so work queued during the first drain also
     * finishes before the caller asserts.
     */
    private void peg(String type, String pos) throws Exception {
        AdRequest.pegBusiness(type, pos, "union");
        drain();
        drain();
    }

    @Test
    public void peggedEventsEndAsOneLineAndBusinessIsUploaded() throws Exception {
        // The product event carrying error 1001 goes to a prd file; only the business event is
        // expected in the upload.
        AdRequest.pegProduct("banner_fail", "slot1", "union", 1001);
        peg("ad_show", "slot1");
        // Sending the PendingIntent of the next scheduled alarm runs the work the SDK scheduled,
        // without waiting for its time.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        drain();
        File[] prd = new File(app.getFilesDir(), "union_log").listFiles((d, n) -> n.startsWith("prd"));
        String[] lines = new String(Files.readAllBytes(prd[0].toPath())).split("\n");
        // Each event is written as exactly one line.
        assertEquals(1, lines.length);
        assertEquals("1001", new JSONObject(lines[0]).getString("error_code"));
        assertEquals(1, server.uploads.size());
        lines = new String(server.uploads.get(0)).split("\n");
        assertEquals(1, lines.length);
        assertEquals("ad_show", new JSONObject(lines[0]).getString("type"));
        // Uploaded lines carry a non-empty log_id. After a successful upload no file is left in
        // done, and the key's last upload time is recent.
        assertFalse(new JSONObject(lines[0]).getString("log_id").isEmpty());
        assertEquals(0, done.list().length);
        assertTrue(System.currentTimeMillis() - prefs.get(BIZ) < 60000);
    }

    @Test
    public void burstOfLinesForOneKeyIsWrittenOnceAndUploaded() throws Exception {
        peg("ad_send", "slot0");
        server.uploads.clear();
        // started proves the worker is blocked; gate releases it only after the main looper has
        // handled both pegs.
        CountDownLatch started = new CountDownLatch(1), gate = new CountDownLatch(1);
        AdRequest.pegBusiness("ad_show", "slot1", "union");
        AdRequest.pegBusiness("ad_show", "slot2", "union");
        // The worker is kept busy while the main thread takes both lines' events.
        TaskExecutor.DEFAULT.execute(() -> {
            started.countDown();
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        started.await();
        shadowOf(Looper.getMainLooper()).idle();
        gate.countDown();
        drain();
        String[] lines = new String(server.uploads.get(0)).split("\n");
        assertEquals(2, lines.length);
        // Both lines reach a single upload in peg order, and no exception is logged along the way.
        assertEquals("slot2", new JSONObject(lines[1]).getString("pos"));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.throwable != null));
    }

    @Test
    public void flushedKeyIsUploadedByPriority() throws Exception {
        LogTarget biz = ServiceLocator.get(LogTarget.Business.class);
        // Each row is {priority, age of the last upload in ms, expected total uploads, expected
        // done files}. 86340000 is 23h59m and 86460000 is 24h01m; 3540000 is 59m and 3660000 is
        // 61m. Priority 1024 uploads at once. With 2048, an upload 23h59m old holds the file in
        // done (1); at 24h01m it uploads and done empties. With 4096 the same happens at 59m and
        // 61m.
        long[][] steps = {{1024, 0, 1, 0}, {2048, 86340000, 1, 1}, {2048, 86460000, 2, 0},
                {4096, 3540000, 2, 1}, {4096, 3660000, 3, 0}};
        for (long[] s : steps) {
            biz.priority = (int) s[0];
            prefs.put(BIZ, System.currentTimeMillis() - s[1]);
            peg("ad_send", "slot1");
            assertEquals(s[2], server.uploads.size());
            assertEquals(s[3], done.list().length);
        }
    }

    @Test
    public void offlineRotatedAndRefusedFilesWaitForALaterUpload() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // A 300 KiB position string makes each event large; with no active network, each of the
        // three pegs ends as its own done file.
        String big = String.join("", Collections.nCopies(300 * 1024, "x"));
        for (int i = 0; i < 3; i++) {
            peg("ad_request", big);
        }
        Throwable[] crash = {null};
        // pegCoreSdk with an unknown key and an empty entry must not crash any thread; the default
        // handler would record it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        AdRequest.pegCoreSdk("unknown", new LogEntry());
        drain();
        assertNull(crash[0]);
        assertEquals(3, done.list().length);
        assertFalse(String.join(",", server.requests).contains("upload"));

        shadowOf(cm).setActiveNetworkInfo(network);
        // log_url now points at a path the server refuses. Two POSTs reach it and both fail, and
        // the new event joins the held files, giving 4.
        ServiceLocator.get(RemoteConfig.class).putString("log_url", server.baseUrl() + "/gone");
        ServiceLocator.get(LogManager.class).register(BIZ, LogTarget.Business.class);
        peg("ad_show", "slot1");
        assertEquals(2, Collections.frequency(server.requests, "POST /gone"));
        assertEquals(4, done.list().length);

        SdkTestSupport.pointAt(server);
        ServiceLocator.get(LogManager.class).register(BIZ, LogTarget.Business.class);
        peg("ad_show", "slot1");
        assertEquals(2, server.uploads.size());
        // With the URL restored, two uploads clear all four files; the first is over 512 KiB, so
        // several held files are sent in one request.
        assertTrue(server.uploads.get(0).length > 512 * 1024);
        assertEquals(0, done.list().length);
    }
}
