/*
 * Drives ZTHttpService's get, post and postForm builders against a LocalServer. Each test checks
 * both what reached the server and what reached one shared callback. The callback turns every
 * outcome into a one-line string in answers. On success and network failure it also records in
 * loopers the looper it ran on, so a test can tell main-thread delivery from background delivery.
 * Both lists are copy-on-write because the callback can run on another thread while the test
 * thread reads them. Every test gets a fresh server from start, which stop closes.
 */
package com.quadania.mobileappsdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.je.natives.UnityWait;
import com.quadania.mobileappsdk.LocalServer;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ZTHttpServiceTest {
    private LocalServer server;
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private final List<Looper> loopers = new CopyOnWriteArrayList<>();

    private final ZTDefaultAsynCallback callback = new ZTDefaultAsynCallback() {
        @Override
        public void onNetFailure(Throwable error) {
            // A network failure can arrive on a thread that has no looper; the main looper is
            // recorded in that case, so the list still gains exactly one entry for the failure.
            loopers.add(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
            answers.add("net " + error.getClass().getSimpleName());
        }

        @Override
        public void onServerFailure(int errorCode, String msg) {
            answers.add("server " + errorCode + " " + msg);
        }

        @Override
        public void onSuccess(ZTHttpBaseBean result) {
            loopers.add(Looper.myLooper());
            answers.add(result.errorCode + " " + result.rawResponse);
        }
    };

    @Before
    public void start() throws Exception {
        server = new LocalServer();
        // Naming X-Token lets the test read that header's value back as request.header, as the
        // post test does.
        server.headerName = "X-Token";
    }

    @After
    public void stop() {
        server.close();
    }

    private void waitForAnswers(int count) throws InterruptedException {
        UnityWait.until(() -> answers.size() >= count);
        // Checking the exact count after the wait also fails the test if one request produced two
        // callbacks.
        assertEquals(count, answers.size());
    }

    @Test
    public void postSendsTheFormAndAnswersOnTheMainThread() throws Exception {
        ZTHttpService.post().url(server.url("/api/state")).addParams(Map.of("token", "a b&c"))
                .addHeader(Map.of("X-Token", "t1")).enqueue(callback);
        waitForAnswers(1);
        LocalServer.Request request = server.requests.get(0);
        assertEquals("POST", request.method);
        // Form encoding turns the space into + and the & into %26, so "a b&c" stays a single token
        // field instead of splitting into two.
        assertEquals("token=a+b%26c", request.body);
        assertEquals("t1", request.header);
        assertEquals("200 {\"code\":0}", answers.get(0));
        // Without setMainDo(false), the result is expected on the main looper.
        assertSame(Looper.getMainLooper(), loopers.get(0));
    }

    @Test
    public void formPostCarriesParamsAndFiles() throws Exception {
        File shot = File.createTempFile("shot", ".jpg");
        Files.write(shot.toPath(), "jpeg-bytes".getBytes());
        ZTHttpService.postForm().url(server.url("/api/feedback")).addParams("content", "卡住了")
                .addFile("file", shot).setMainDo(false).enqueue(callback);
        waitForAnswers(1);
        LocalServer.Request request = server.requests.get(0);
        assertTrue(request.contentType.startsWith("multipart/form-data; boundary="));
        assertTrue(request.body.contains("name=\"content\"\r\n\r\n卡住了\r\n"));
        assertTrue(request.body.contains("name=\"file\"; filename=\"" + shot.getName() + "\""));
        assertTrue(request.body.contains("jpeg-bytes"));
        // setMainDo(false) is expected to keep delivery off the main looper.
        assertNotSame(Looper.getMainLooper(), loopers.get(0));
    }

    @Test
    public void getServerErrorAndNoServer() throws Exception {
        server.status = 500;
        server.answer = "busy";
        ZTHttpService.get().url(server.url("/api/exception")).addParams("platform", "android").enqueue(callback);
        waitForAnswers(1);
        assertEquals("GET", server.requests.get(0).method);
        assertEquals("platform=android", server.requests.get(0).query);
        // A 500 with a plain-text body goes to onServerFailure, with the status as errorCode and
        // the body as msg, rather than to onSuccess.
        assertEquals("server 500 busy", answers.get(0));

        // The URL is taken before closing so the second request targets a port nothing listens on;
        // that must surface through onNetFailure as a ConnectException.
        String closed = server.url("/api/exception");
        server.close();
        ZTHttpService.get().url(closed).enqueue(callback);
        waitForAnswers(2);
        assertEquals("net ConnectException", answers.get(1));
    }
}
