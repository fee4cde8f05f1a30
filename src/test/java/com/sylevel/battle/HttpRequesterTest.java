/*
 * Tests HttpRequester.fetchText against a JDK HttpServer bound to a free loopback port, which is
 * rebuilt before each test and stopped after it. The /text context sends a fixed UTF-8 body with
 * two Set-Cookie headers. The /slow context holds its reply for 1500 ms and signals its start and
 * end through two latches. Each test registers listeners on a new requester and then calls
 * fetchText. Replies come back through the main looper, so the tests idle it or advance its clock:
 * through await, through idleFor, or through idle.
 */
package com.sylevel.battle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HttpRequester.fetchText against a local server: the reply with its cookies, a refused connection, a timeout. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {
    private HttpServer server;
    /**
     * The timeout test waits on this latch so that its clock starts only once the request has
     * reached the handler.
     */
    private final CountDownLatch slowStarted = new CountDownLatch(1);
    /**
     * The test waits on this latch so that it checks for a stray reply only after the handler has
     * finished, whether it wrote or failed.
     */
    private final CountDownLatch slowDone = new CountDownLatch(1);

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back, and a backlog of 0 asks
        // for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/text", exchange -> {
            byte[] body = "你好".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
            // With these two headers, the expected cookie string is "sid=abc;zone=2;": each
            // name=value is followed by ';' and the Path attributes are dropped.
            exchange.getResponseHeaders().add("Set-Cookie", "zone=2; Path=/");
            // The length is counted in bytes, not characters: each of the two characters takes 3
            // bytes in UTF-8, so the length is 6.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/slow", exchange -> {
            slowStarted.countDown();
            try {
                // At 1500 ms this sleep is longer than the 1000 ms timeout the test passes, so the
                // client gives up first.
                Thread.sleep(1500);
                exchange.sendResponseHeaders(200, 2);
                exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
                exchange.close();
            } catch (Exception e) {
                // the client has gone
            } finally {
                // The countdown sits in finally, so a failed write still releases the test's wait
                // on slowDone.
                slowDone.countDown();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the main looper until the value is set or five seconds have passed. */
    private static void await(AtomicReference<?> value) throws InterruptedException {
        // There are at most 500 rounds of 10 ms, about 5 s in all. On timeout the helper returns
        // quietly and leaves the failure to the caller's assertions.
        for (int i = 0; i < 500 && value.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void fetchTextDeliversTextBytesAndCookies() throws Exception {
        HttpRequester requester = new HttpRequester();
        AtomicReference<Object[]> reply = new AtomicReference<>();
        requester.setResponseListener((text, bytes, cookies) -> reply.set(new Object[] {text, bytes, cookies}));
        // The test passes a 5000 ms timeout and asks for the body to be decoded as UTF-8.
        requester.fetchText(url("/text"), null, 5000, StandardCharsets.UTF_8);
        await(reply);
        assertEquals("你好", reply.get()[0]);
        assertArrayEquals("你好".getBytes(StandardCharsets.UTF_8), (byte[]) reply.get()[1]);
        assertEquals("sid=abc;zone=2;", reply.get()[2]);
    }

    @Test
    public void refusedConnectionReachesErrorListener() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            // Closing the probe socket frees its port, so a connection to that port is refused.
            port = free.getLocalPort();
        }
        HttpRequester requester = new HttpRequester();
        AtomicReference<Boolean> error = new AtomicReference<>();
        AtomicReference<Object> reply = new AtomicReference<>();
        requester.setErrorListener(() -> error.set(true));
        requester.setResponseListener((text, bytes, cookies) -> reply.set(text));
        requester.fetchText("http://127.0.0.1:" + port + "/", null, 5000, StandardCharsets.UTF_8);
        await(error);
        assertEquals(Boolean.TRUE, error.get());
        // A failed connection must reach only the error listener, never the response listener.
        assertEquals(null, reply.get());
    }

    @Test
    public void timeoutCancelsTheRequestAndReportsTheDuration() throws Exception {
        HttpRequester requester = new HttpRequester();
        AtomicReference<Long> timedOut = new AtomicReference<>();
        AtomicReference<Object> reply = new AtomicReference<>();
        requester.setProgressListener(duration -> timedOut.set(duration));
        requester.setResponseListener((text, bytes, cookies) -> reply.set(text));
        requester.fetchText(url("/slow"), null, 1000, StandardCharsets.UTF_8);
        assertTrue(slowStarted.await(5, TimeUnit.SECONDS));
        // Advancing the looper clock by 900 ms stays under the 1000 ms timeout, so nothing has
        // been reported yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(null, timedOut.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Another 200 ms brings the clock to 1100 ms, which passes the limit, and the listener
        // receives the configured timeout of 1000, not the elapsed time.
        assertEquals(Long.valueOf(1000), timedOut.get());
        assertTrue(slowDone.await(5, TimeUnit.SECONDS));
        // The short sleep and idle give any reply the handler might still post the chance to
        // arrive, so the null check below shows that the cancelled request delivered nothing.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, reply.get());
    }
}
