/*
 * Tests HttpUtils against a real HTTP server on a loopback port, checking what reaches the wire
 * and how the StringCallback is called. The /echo handler records each request's raw query, body,
 * token header and Content-Type header. It answers with a fixed JSON body, returning 404 when the
 * path ends in "missing". setUp saves a token through SpUtils that requests are expected to carry.
 * The callbacks store the response and their thread, and await pumps the Robolectric main looper
 * until one fires.
 */
package com.http.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.base.lib.utils.SpUtils;
import com.lorlevel.zedaoapp.AppTestRunner;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

@RunWith(AppTestRunner.class)
public class HttpUtilsTest {
    private HttpServer server;
    private String base;
    /**
     * volatile because the server's handler thread writes these fields and the test thread reads
     * them.
     */
    private volatile String seenQuery, seenBody, seenToken, seenType;
    private Response<String> ok, failed;
    private Thread onThread;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            seenQuery = ex.getRequestURI().getRawQuery();
            seenBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seenToken = ex.getRequestHeaders().getFirst("token");
            seenType = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] out = "{\"result\":1}".getBytes(StandardCharsets.UTF_8);
            // The /echo context matches by path prefix, so /echo/missing reaches this handler as
            // well and gets the 404.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().endsWith("missing") ? 404 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        SpUtils.getInstance().saveStr("token", "tok123");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Recording the current thread lets a test check that results are delivered on the main
     * looper's thread.
     */
    private StringCallback callback() {
        return new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                onThread = Thread.currentThread();
                ok = response;
            }

            @Override
            public void onError(Response<String> response) {
                onThread = Thread.currentThread();
                failed = response;
            }
        };
    }

    /**
     * Runs up to 500 rounds of idling the main looper plus a 10 ms sleep, roughly 5 s. It returns
     * quietly on timeout, and the null checks that follow then fail.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 500 && ok == null && failed == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void getSendsTokenAndParamsAndAnswersOnTheMainThread() throws Exception {
        HttpUtils.getInsance().get(RuntimeEnvironment.getApplication(), base + "/echo")
                .addParam("pageNum", 2).addParam("cart_ids", Arrays.asList(3, 4)).addParam("skip", null)
                .excute(callback());
        await();
        assertNotNull(ok);
        assertEquals("{\"result\":1}", ok.body());
        assertSame(Looper.getMainLooper().getThread(), onThread);
        assertEquals("tok123", seenToken);
        // The token is expected in the query as well as the header, and a param added with null
        // ("skip") must not appear at all.
        assertTrue(seenQuery, seenQuery.contains("token=tok123") && seenQuery.contains("pageNum=2"));
        // A list param is expected as one key repeated with a [] suffix, percent-encoded: the list
        // 3, 4 gives cart_ids%5B%5D=3&cart_ids%5B%5D=4.
        assertTrue(seenQuery, seenQuery.contains("cart_ids%5B%5D=3&cart_ids%5B%5D=4"));
        assertTrue(seenQuery, !seenQuery.contains("skip"));
    }

    @Test
    public void postSendsAFormOrMultipartWithFiles() throws Exception {
        HttpUtils.getInsance().post(RuntimeEnvironment.getApplication(), base + "/echo")
                .param(Collections.singletonMap("mobile", "13800000000")).excute(callback());
        await();
        // A post without files is expected as a URL-encoded form, with the saved token added to
        // the body fields.
        assertTrue(seenType, seenType.startsWith("application/x-www-form-urlencoded"));
        assertTrue(seenBody, seenBody.contains("mobile=13800000000") && seenBody.contains("token=tok123"));

        // Clearing ok makes await wait for the second response instead of returning at once on the
        // first one.
        ok = null;
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.txt");
        try (FileWriter w = new FileWriter(f)) {
            w.write("picture-bytes");
        }
        HttpUtils.getInsance().post(RuntimeEnvironment.getApplication(), base + "/echo")
                .addParam("note", "hi").addFiles("imgs[]", Collections.singletonList(f.getPath())).excute(callback());
        await();
        // Adding files is expected to switch to multipart, with the file part carrying its field
        // name and content next to the plain field.
        assertTrue(seenType, seenType.startsWith("multipart/form-data"));
        assertTrue(seenBody, seenBody.contains("name=\"imgs[]\"") && seenBody.contains("picture-bytes")
                && seenBody.contains("name=\"note\""));
    }

    @Test
    public void anErrorStatusOrNoServerGoesToOnError() throws Exception {
        HttpUtils.getInsance().get(RuntimeEnvironment.getApplication(), base + "/echo/missing").excute(callback());
        await();
        assertNotNull(failed);
        assertEquals(404, failed.code());

        // With the server stopped, the call can't connect, so onError gets a response that carries
        // an exception.
        failed = null;
        server.stop(0);
        HttpUtils.getInsance().get(RuntimeEnvironment.getApplication(), base + "/echo").excute(callback());
        await();
        assertNotNull(failed);
        assertNotNull(failed.getException());
    }
}
