/*
 * Runs the app's request builders against an in-process JDK `HttpServer` on a free local port and
 * checks which result callbacks fire for each reply. The server's address is published in the
 * "valtador.baseUrl" system property. Requests written against another host still arrive at this
 * server, and the path assertions depend on that. Each test encodes the wanted JSON reply as the
 * "r" parameter, and the server echoes it back. The server also records every request's parameters
 * by path in the shared `received` map, so tests read back what was sent.
 */
package com.valtador.app.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lzy.okhttputils.request.BaseRequest;
import com.sun.net.httpserver.HttpServer;
import com.valtador.app.R;
import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.helper.UserSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    /**
     * Started once before any test in this class and stopped after all of them.
     */
    private static HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread. Each path keeps only its
     * latest request's parameters.
     */
    private static final Map<String, Map<String, String>> received = new ConcurrentHashMap<>();

    /** Replies with the request's parameter "r", or 500 on /t/fail; records each path's parameters. */
    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 picks a free port. A backlog of 0 leaves the queue size to the system.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = new HashMap<>();
            // Query and form body are joined with "&", so a parameter may come from either.
            // putIfAbsent lets the query win: a query of "a=1" with a form of "a=2&r=x" gives a=1
            // and r=x. Pairs without '=' are skipped, and only the first '=' splits, so values may
            // contain '='.
            for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
                if (pair.contains("=")) params.putIfAbsent(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"),
                        URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
            }
            String path = exchange.getRequestURI().getPath();
            received.put(path, params);
            byte[] body = params.getOrDefault("r", "").getBytes(StandardCharsets.UTF_8);
            // /t/fail answers 500, any other /t/ path 200, and everything else 404. A length of -1
            // sends no body when "r" is absent or empty.
            exchange.sendResponseHeaders(path.equals("/t/fail") ? 500 : path.startsWith("/t/") ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.start();
        // Set after start so the bound port is known.
        System.setProperty("valtador.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        // Cleared so code running later does not aim at the stopped server.
        System.clearProperty("valtador.baseUrl");
    }

    /** Runs the request and idles the main looper until the after-callback ran; returns the callbacks seen. */
    private static List<String> run(BaseRequest<?> request, Activity activity) throws InterruptedException {
        // Callback names are appended in the order they fire; the after-callback records whether
        // it got an exception.
        final List<String> events = new ArrayList<>();
        request.execute(new StringResultCallback(activity) {
            @Override
            public void handleSuccess(String body, Call call, Response response) { events.add("success"); }

            @Override
            public void handleFailure(Call call, Response response, Exception e) { events.add("failure"); }

            @Override
            public void handleNetworkError(Call call, IOException e) { events.add("network"); }

            @Override
            public void handleAfter(String body, Exception e) { events.add(e == null ? "after" : "after-error"); }
        });
        // Polls every 10 ms, idling the main looper so callbacks posted there can run. It gives up
        // after 10 seconds, and the list it then returns lacks an after entry, which fails the
        // caller's assertion.
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains("after") && !events.contains("after-error") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return events;
    }

    private static List<String> reply(String json, Activity activity) throws InterruptedException {
        // The JSON travels as "r" and comes back as the response body.
        return run(RequestFactory.userRequest("https://www.service.example/t/reply").params("r", json), activity);
    }

    @Test
    public void resultCallbackBranches() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A success flag of true reaches the success handler.
        assertEquals(List.of("success", "after"), reply("{\"success\":true,\"message\":\"ok\",\"entity\":0}", activity));

        // A false flag with entity 1 shows its message as a toast and still reaches the success
        // handler.
        assertEquals(List.of("success", "after"), reply("{\"success\":false,\"message\":\"toast1\",\"entity\":1}", activity));
        assertEquals("toast1", ShadowToast.getTextOfLatestToast());

        // Entity 2 skips the success handler and shows a dialog whose title is the message wrapped
        // in newlines.
        assertEquals(List.of("after"), reply("{\"success\":false,\"message\":\"dialog2\",\"entity\":2}", activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("\ndialog2\n", ((TextView) dialog.findViewById(R.id.title)).getText().toString());

        // Entity 5 still reaches success but shows no new toast; the latest toast is still the
        // earlier one.
        assertEquals(List.of("success", "after"), reply("{\"success\":false,\"message\":\"other\",\"entity\":5}", activity));
        assertEquals("toast1", ShadowToast.getTextOfLatestToast());

        // Replies shaped with "state" and "msg" follow the same toast rule on error, and reach
        // success either way.
        assertEquals(List.of("success", "after"), reply("{\"state\":\"error\",\"msg\":\"toast4\",\"entity\":1}", activity));
        assertEquals("toast4", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("success", "after"), reply("{\"state\":\"success\",\"msg\":\"\"}", activity));
    }

    @Test
    public void failureAndNetworkErrorReachTheirHandlers() throws Exception {
        // A 500 reply leads to the failure handler and then an after-callback with an error. A
        // null activity is accepted.
        assertEquals(List.of("failure", "after-error"), run(RequestFactory.userRequest("https://www.service.example/t/fail"), null));

        int deadPort;
        // Reserves a free port and closes it at once, so nothing listens there and the connection
        // is refused.
        try (ServerSocket socket = new ServerSocket(0)) { deadPort = socket.getLocalPort(); }
        String base = System.getProperty("valtador.baseUrl");
        System.setProperty("valtador.baseUrl", "http://127.0.0.1:" + deadPort);
        try {
            // A refused connection reaches the network handler, then failure, then an
            // after-callback with an error. The finally block restores the base URL for later
            // tests.
            assertEquals(List.of("network", "failure", "after-error"), run(RequestFactory.optionalUserRequest("https://www.service.example/t/x"), null));
        } finally {
            System.setProperty("valtador.baseUrl", base);
        }
    }

    @Test
    public void userIdIsSentAsEachRequestKindSays() throws Exception {
        // While logged out, userRequest still sends userId "0", whereas optionalUserRequest omits
        // it but keeps its other parameters.
        run(RequestFactory.userRequest("https://www.service.example/t/user").params("r", "{}"), null);
        assertEquals("0", received.get("/t/user").get("userId"));
        run(RequestFactory.optionalUserRequest("https://www.service.example/t/optional").params("r", "{}"), null);
        assertFalse(received.get("/t/optional").containsKey("userId"));
        assertNotNull(received.get("/t/optional").get("r"));

        AppUserVo user = new AppUserVo();
        user.setId(42L);
        // Once a user with id 42 is saved and marked logged in, both request kinds send "42".
        UserSession.saveUser(user);
        UserSession.setLoginState(true);
        run(RequestFactory.userRequest("https://www.service.example/t/user").params("r", "{}"), null);
        assertEquals("42", received.get("/t/user").get("userId"));
        run(RequestFactory.optionalUserRequest("https://www.service.example/t/optional").params("r", "{}"), null);
        assertEquals("42", received.get("/t/optional").get("userId"));
    }

    @Test
    public void toSignAddsASignThatFollowsTheParameters() {
        NSHttpParams first = new NSHttpParams();
        first.putUnique("objectId", "1");
        NSHttpParams second = new NSHttpParams();
        second.putUnique("objectId", "2");
        assertNull(first.urlParamsMap.get("sign"));
        // toSign is called with null as its first argument. Each parameter map holds lists, so the
        // first "sign" entry is read. Two sets differing only in the objectId value must get
        // different non-empty signs.
        String sign1 = NSHttpParams.toSign(null, first).urlParamsMap.get("sign").get(0);
        String sign2 = NSHttpParams.toSign(null, second).urlParamsMap.get("sign").get(0);
        assertFalse(sign1.isEmpty());
        assertNotEquals(sign1, sign2);
    }
}
