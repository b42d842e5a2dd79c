/*
 * Exercises RequestInterceptor end to end against MockWebServer: each test builds a request, sends
 * it through a client whose only interceptor is built from the shared configs, and inspects what
 * the receiving server recorded. The configs supply two ordered common params, one common header
 * and one named base URL pointing at a second server. Together the tests pin which requests get
 * params in the query or body, which get only headers, how a baseUrl header reroutes the call, and
 * that null configs change nothing.
 */
package com.brimetix.http.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brimetix.http.ChHttpConfig;
import com.brimetix.http.interfaces.ChHttpCommonConfigs;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestInterceptorTest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final MockWebServer server = new MockWebServer();
    private final MockWebServer otherServer = new MockWebServer();
    /**
     * LinkedHashMap keeps insertion order, so the params are appended as token then ver, which the
     * expected query and body strings rely on.
     */
    private final HashMap<String, String> commonParams = new LinkedHashMap<>();
    private final HashMap<String, String> headerParams = new LinkedHashMap<>();
    private final HashMap<String, String> baseUrls = new HashMap<>();
    private ChHttpCommonConfigs configs;

    @Before
    public void setUp() throws IOException {
        server.start();
        otherServer.start();
        commonParams.put("token", "abc");
        commonParams.put("ver", "2");
        headerParams.put("X-App", "common");
        // Maps key other to the second server's root; only a request carrying a baseUrl header of
        // other should reach it.
        baseUrls.put("other", otherServer.url("/").toString());
        // Returns the live maps, so the entries put above are what the interceptor sees.
        configs = new ChHttpCommonConfigs() {
            @Override
            public HashMap<String, String> getCommonParams() {
                return commonParams;
            }

            @Override
            public HashMap<String, String> getHeaderParams() {
                return headerParams;
            }

            @Override
            public HashMap<String, String> getBaseUrl() {
                return baseUrls;
            }
        };
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
        otherServer.shutdown();
    }

    /**
     * Returns the request as recorded by receiver; takeRequest blocks until one arrives, so
     * receiver must be the server the call really reaches.
     */
    private RecordedRequest send(ChHttpCommonConfigs commonConfigs, MockWebServer receiver, Request.Builder request)
            throws Exception {
        // A fresh config per call; commonConfigs may be null, as in the pass-through test.
        ChHttpConfig config = new ChHttpConfig().init(RuntimeEnvironment.getApplication()).setCommonConfigs(commonConfigs);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new RequestInterceptor(config.getOleHttpCommonConfigs()))
                .build();
        receiver.enqueue(new MockResponse());
        // Closing the response releases the connection; the empty enqueued response is enough for
        // the call to complete.
        client.newCall(request.build()).execute().close();
        return receiver.takeRequest();
    }

    private RecordedRequest send(Request.Builder request) throws Exception {
        return send(configs, server, request);
    }

    @Test
    public void getAppendsCommonParamsToQueryAndOverridesHeaders() throws Exception {
        RecordedRequest recorded = send(new Request.Builder()
                .url(server.url("/items?page=1&token=old"))
                .header("X-App", "own"));
        // The existing token=old is kept and token=abc is added after it, so duplicate keys are
        // not replaced, while the caller's X-App value is replaced by the common one.
        assertEquals("/items?page=1&token=old&token=abc&ver=2", recorded.getPath());
        assertEquals("common", recorded.getHeader("X-App"));
    }

    @Test
    public void postFormKeepsFieldsInOrderThenAppendsCommonParams() throws Exception {
        RecordedRequest recorded = send(new Request.Builder().url(server.url("/form"))
                .post(new FormBody.Builder().add("b", "1").add("a", "x y").build()));
        // Fields keep their b, a order, the space in x y is sent as %20, and the common params
        // follow.
        assertEquals("b=1&a=x%20y&token=abc&ver=2", recorded.getBody().readUtf8());
    }

    @Test
    public void postJsonMergesCommonParamsAndKeepsContentType() throws Exception {
        RecordedRequest recorded = send(new Request.Builder().url(server.url("/json"))
                .post(RequestBody.create(JSON, "{\"name\":\"n\",\"ver\":\"1\"}")));
        JSONObject sent = new JSONObject(recorded.getBody().readUtf8());
        assertEquals("n", sent.getString("name"));
        assertEquals("abc", sent.getString("token"));
        assertEquals("2", sent.getString("ver"));
        // The body's ver of 1 is overwritten by the common 2, so three keys remain rather than
        // four.
        assertEquals(3, sent.length());
        assertEquals(JSON, MediaType.parse(recorded.getHeader("Content-Type")));
    }

    @Test
    public void postTextThatIsNotJsonIsSentUnchanged() throws Exception {
        RequestBody text = RequestBody.create(MediaType.parse("text/plain"), "plain words");
        RecordedRequest recorded = send(new Request.Builder().url(server.url("/text")).post(text));
        // Text that is not JSON passes through untouched, body and content type alike.
        assertEquals("plain words", recorded.getBody().readUtf8());
        assertEquals(text.contentType().toString(), recorded.getHeader("Content-Type"));
    }

    @Test
    public void postWithoutContentTypeBecomesFormOfCommonParams() throws Exception {
        RecordedRequest recorded = send(new Request.Builder().url(server.url("/raw"))
                .post(RequestBody.create(null, "raw")));
        // With no content type the raw body is dropped and replaced by a form holding only the
        // common params.
        assertEquals("token=abc&ver=2", recorded.getBody().readUtf8());
        assertEquals("application/x-www-form-urlencoded", recorded.getHeader("Content-Type"));
    }

    @Test
    public void multipartAndPutGetHeadersButNoParams() throws Exception {
        MultipartBody multipart = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("field", "value").build();
        RecordedRequest recorded = send(new Request.Builder().url(server.url("/upload")).post(multipart));
        assertEquals(multipart.contentType().toString(), recorded.getHeader("Content-Type"));
        // Equal body size shows the multipart body was forwarded without rewriting.
        assertEquals(multipart.contentLength(), recorded.getBodySize());
        assertEquals("common", recorded.getHeader("X-App"));

        recorded = send(new Request.Builder().url(server.url("/put?id=1"))
                .put(RequestBody.create(JSON, "{\"a\":1}")));
        assertEquals("PUT", recorded.getMethod());
        // PUT gets no query params and its JSON body is not merged, only the common header.
        assertEquals("/put?id=1", recorded.getPath());
        assertEquals("{\"a\":1}", recorded.getBody().readUtf8());
        assertEquals("common", recorded.getHeader("X-App"));
    }

    @Test
    public void baseUrlHeaderSwitchesSchemeHostAndPort() throws Exception {
        RecordedRequest recorded = send(configs, otherServer, new Request.Builder()
                .url(server.url("/switch?q=1")).header("baseUrl", "other"));
        assertEquals("/switch?q=1&token=abc&ver=2", recorded.getPath());
        // Scheme, host and port come from the other server while path and query are kept and the
        // params still appended; the first server sees nothing.
        assertEquals(1, otherServer.getRequestCount());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void unknownBaseUrlKeyLeavesUrl() throws Exception {
        // An unknown key leaves the URL alone, so the call lands on the first server.
        send(new Request.Builder().url(server.url("/stay")).header("baseUrl", "missing"));
        assertEquals(1, server.getRequestCount());
        assertEquals(0, otherServer.getRequestCount());
    }

    @Test
    public void withoutConfigsRequestPassesUnchanged() throws Exception {
        // With null configs the baseUrl header, the body and the headers all pass as given.
        RecordedRequest recorded = send(null, server, new Request.Builder()
                .url(server.url("/plain?a=1")).header("baseUrl", "other")
                .post(RequestBody.create(null, "raw")));
        assertEquals("/plain?a=1", recorded.getPath());
        assertEquals("raw", recorded.getBody().readUtf8());
        assertNull(recorded.getHeader("X-App"));
    }
}
