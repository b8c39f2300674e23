/*
 * Tests HttpProcess's GET and form POST helpers against a JDK HttpServer on loopback. The handler
 * records each request's method, Content-Type and body in seen, then answers with the next queued
 * body, or an empty one, under the current status. refusedUrl names a port that was bound and
 * released, so a connection there is refused.
 */
package com.rentavo;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.*;
import java.util.concurrent.*;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.*;

/** GET and form POST against a loopback JDK server. */
public class HttpProcessTest {
    /**
     * Thread-safe collections, because the server's handler runs on the server's threads, not the
     * test's.
     */
    private final Deque<String> answers = new LinkedBlockingDeque<>();
    private final List<String> seen = new CopyOnWriteArrayList<>();
    /**
     * Volatile so a status set by the test is seen by the handler thread.
     */
    private volatile int status = 200;
    private HttpServer server;
    private String url;
    private String refusedUrl;

    @Before
    public void setUp() throws Exception {
        InetAddress lo = InetAddress.getLoopbackAddress();
        // Port 0 picks a free port; backlog 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(lo, 0), 0);
        server.createContext("/", ex -> {
            seen.add(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type")
                    + " " + new String(ex.getRequestBody().readAllBytes()));
            byte[] body = (answers.isEmpty() ? "" : answers.poll()).getBytes();
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        url = "http://" + lo.getHostAddress() + ":" + server.getAddress().getPort() + "/x";
        // Binding and closing a ServerSocket yields a free port with nothing listening, for the
        // refused case.
        try (ServerSocket s = new ServerSocket(0, 1, lo)) {
            refusedUrl = "http://" + lo.getHostAddress() + ":" + s.getLocalPort() + "/x";
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void getReturnsTheBody() throws Exception {
        answers.add("hi\nthere");
        assertEquals("hi\nthere", HttpProcess.postDataOnServer(url));
        // A GET sends no Content-Type, so the header reads null, and its body is empty.
        assertEquals(List.of("GET null "), seen);
    }

    @Test
    public void getAsksAgainForABlankBodyAtMostTwice() throws Exception {
        // A blank first answer makes the helper ask again; "ok" is the second answer.
        answers.addAll(List.of(" ", "ok"));
        assertEquals("ok", HttpProcess.postDataOnServer(url));
        assertEquals(2, seen.size());
        // All three answers are blank, "", "\n" and " ", so the helper stops after two repeats and
        // returns the last, a space; "late" stays queued and the request count goes from 2 to 5.
        answers.addAll(List.of("", "\n", " ", "late"));
        assertEquals(" ", HttpProcess.postDataOnServer(url));
        assertEquals(5, seen.size());
    }

    @Test
    public void getGivesEmptyWhenRefusedAndMinusOneOnErrorStatus() throws Exception {
        // A refused connection gives an empty string, while a 500 gives "-1" even with a body.
        assertEquals("", HttpProcess.postDataOnServer(refusedUrl));
        status = 500;
        answers.add("boom");
        assertEquals("-1", HttpProcess.postDataOnServer(url));
    }

    @Test
    public void postSendsAFormAndJoinsTheLines() {
        answers.add("a\nb\r\nc");
        List<NameValuePair> pairs = List.of(new BasicNameValuePair("name", "Ada"),
                new BasicNameValuePair("level", "3"));
        // The answer's lines are joined with their breaks removed, whether "\n" or "\r\n".
        assertEquals("abc", HttpProcess.postDataOnServerPOST(url, pairs));
        assertEquals(1, seen.size());
        // The form is url-encoded in list order; the pattern allows parameters such as a charset
        // after the content type.
        assertTrue(seen.get(0), seen.get(0).matches(
                "POST application/x-www-form-urlencoded(;.*)? name=Ada&level=3"));
        // A refused POST gives "-1", unlike GET's empty string.
        assertEquals("-1", HttpProcess.postDataOnServerPOST(refusedUrl, pairs));
    }
}
