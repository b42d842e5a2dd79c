/*
 * Rewrites outgoing OkHttp requests using a ChHttpCommonConfigs source. First replace() may swap
 * the scheme, host and port when a "baseUrl" header names a known entry. Then addParams() merges
 * the common parameters into POST form or JSON bodies or into GET query strings, and sets the
 * common headers. The config's getters are called on every request, so changes to the returned
 * maps take effect on the next call.
 */
package com.brimetix.http.interceptor;

import android.text.TextUtils;

import com.brimetix.http.ChHttpConfig;
import com.brimetix.http.interfaces.ChHttpCommonConfigs;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestInterceptor implements Interceptor {
    private ChHttpCommonConfigs oleHttpCommonParams;

    public RequestInterceptor(ChHttpCommonConfigs oleHttpCommonParams) {
        this.oleHttpCommonParams = oleHttpCommonParams;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // With no config, the request goes on untouched and neither rewrite step runs.
        if (oleHttpCommonParams == null)
            return chain.proceed(chain.request());
        // addParams works on the request that replace returns, so GET parameters are added to the
        // already swapped URL.
        Request newRequest = replace(chain.request());
        newRequest = addParams(newRequest);
        return chain.proceed(newRequest);
    }


    //    添加请求头,请求公共参数
    private Request addParams(Request request) throws IOException {
        Request.Builder requestBuild = request.newBuilder();
        RequestBody body = request.body();// 拿到请求参数
        HttpUrl.Builder httpUrlBuilder = request.url().newBuilder();
        // Only the exact methods "POST" and "GET" get parameters added; other methods receive only
        // the common headers.
        if (TextUtils.equals(request.method(), "POST")) {
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            // Existing fields are copied first, then the common ones are appended, so a repeated
            // name is sent twice. For example, form a=1 plus common a=2 gives a=1&a=2. Common
            // values go in with addEncoded, so they must already be form-encoded.
            if (body instanceof FormBody) {
                for (int i = 0; i < ((FormBody) body).size(); i++) {
                    formBodyBuilder.addEncoded(((FormBody) body).name(i), ((FormBody) body).encodedValue(i));
                }
                HashMap<String, String> commonParams = oleHttpCommonParams.getCommonParams();
                if (commonParams != null) {
                    for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                        formBodyBuilder.addEncoded(entry.getKey(), entry.getValue());
                    }
                }
                requestBuild = requestBuild.method(request.method(), formBodyBuilder.build());
            } else if (body instanceof MultipartBody) {
                // multipart bodies are left unchanged
            } else if (body == null || body.contentType() != null) {
                // The body is read as text in its declared charset, or UTF-8 if none is declared,
                // and parsed as a JSON object. put() overwrites keys that clash with common
                // params. If parsing throws, the original body is kept.
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                Charset charset = Charset.forName("UTF-8");
                charset = body.contentType().charset(charset);
                if (charset != null) {
                    String requestParams = buffer.readString(charset);
                    try {
                        JSONObject jsonObject = new JSONObject(requestParams);
                        HashMap<String, String> commonParams = oleHttpCommonParams.getCommonParams();
                        if (commonParams != null) {
                            for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                                jsonObject.put(entry.getKey(), entry.getValue());
                            }
                        }
                        RequestBody newBody = RequestBody.create(body.contentType(), jsonObject.toString());
                        requestBuild.post(newBody);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A body with no content type is replaced by a form holding only the common
                // parameters, so its original contents are dropped.
                HashMap<String, String> commonParams = oleHttpCommonParams.getCommonParams();
                if (commonParams != null) {
                    for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                        formBodyBuilder.addEncoded(entry.getKey(), entry.getValue());
                    }
                }
                requestBuild = requestBuild.method(request.method(), formBodyBuilder.build());
            }
        }

        if (TextUtils.equals(request.method(), "GET")) {
            HashMap<String, String> commonParams = oleHttpCommonParams.getCommonParams();
            if (commonParams != null) {
                for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                    // These are appended, so names that already exist in the query appear twice,
                    // and values must already be URL-encoded.
                    httpUrlBuilder.addEncodedQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            HttpUrl httpUrl = httpUrlBuilder.build();
            requestBuild.url(httpUrl);
        }
        HashMap<String, String> headerParams = oleHttpCommonParams.getHeaderParams();
        if (headerParams != null) {
            for (Map.Entry<String, String> entry : headerParams.entrySet()) {
                // header() replaces any existing value with the same name, and this step runs for
                // every method.
                requestBuild.header(entry.getKey(), entry.getValue());
            }
        }
        return requestBuild.build();
    }


    //    需要决定是否切换baseUrl
    private Request replace(Request request) {
        Request.Builder newBuilder = request.newBuilder();
        Headers headers = request.headers();
        // With the colon removed, the lookup uses the header name "baseUrl".
        String baseUrlKey = headers.get(ChHttpConfig.HEADERKEY.replace(":", ""));
        boolean isReplace = false;
        HttpUrl newUrl = null;
        if (!TextUtils.isEmpty(baseUrlKey)) {
            HashMap<String, String> mBaseUrlHashMap = oleHttpCommonParams.getBaseUrl();
            if (mBaseUrlHashMap != null) {
                // The map is scanned in its iteration order, and the first key that equals the
                // header value wins. If HttpUrl.parse cannot read the mapped value it returns
                // null, and the URL is left as it was.
                for (Map.Entry<String, String> entry : mBaseUrlHashMap.entrySet()) {
                    if (TextUtils.equals(baseUrlKey, entry.getKey())) {
                        newUrl = HttpUrl.parse(entry.getValue());
                        isReplace = true;
                        break;
                    }
                }
            }
            if (isReplace && newUrl != null) {
                HttpUrl httpUrl = request.url();
                // Only the scheme, host and port come from the mapped URL; the path and query are
                // kept. For example, a request on host A, port 80, path /api/x, mapped to https on
                // host B, port 8443, becomes https on B:8443 with path /api/x.
                HttpUrl newFullUrl = httpUrl
                        .newBuilder()
                        .scheme(newUrl.scheme())
                        .host(newUrl.host())
                        .port(newUrl.port())
                        .build();
                return newBuilder.url(newFullUrl).build();
            }
        }
        // When no entry matches, an unchanged copy of the request is returned.
        return newBuilder.build();
    }
}
