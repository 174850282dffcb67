/*
 * Sends every request through one shared OkHttpClient with a 15 s connect and 30 s read timeout.
 * The four public calls only build a Request: a form POST, a GET with query parameters, a cached
 * form POST or a multipart upload. send enqueues it and always answers on the main thread, with
 * either onSuccess(body) or onFailed(message). Only doCachePostData passes a cache key, so only
 * its replies are stored in the http_cache preferences and replayed on failure.
 */
package com.fenrelin.base;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.fenrelin.application.App;
import com.fenrelin.network.ICallBack;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP for every screen. When the system property "fenrelin.host" is set (e.g. http://127.0.0.1:41234),
 * every request goes to that scheme/host/port, keeping the URL's path and query.
 */
public class BaseModelImpl implements IBaseModel {
    /**
     * The interceptor calls hostOf for every request, so setting or clearing the property affects
     * later calls without rebuilding the client.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(hostOf(chain.request().url())).build()))
            .build();

    static HttpUrl hostOf(HttpUrl url) {
        String host = System.getProperty("fenrelin.host");
        // A value that cannot be parsed makes HttpUrl.parse return null, which leaves the URL
        // unchanged, just as when the property is unset.
        HttpUrl target = host == null || host.isEmpty() ? null : HttpUrl.parse(host);
        // target.port() is always a concrete number (OkHttp fills in 80 or 443 from the scheme),
        // so a host given without a port replaces the original port with that default.
        return target == null ? url : url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }

    @Override
    public void doPostData(String url, Map<String, String> params, ICallBack callBack) {
        send(new Request.Builder().url(url).post(form(params)).build(), null, callBack);
    }

    @Override
    public void doGetData(String url, Map<String, String> params, ICallBack callBack) {
        // HttpUrl.get throws IllegalArgumentException on a malformed url before anything is
        // enqueued, so the callback is never called in that case.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) for (Map.Entry<String, String> e : params.entrySet()) builder.addQueryParameter(e.getKey(), e.getValue());
        send(new Request.Builder().url(builder.build()).build(), null, callBack);
    }

    @Override
    public void doCachePostData(String url, Map<String, String> params, ICallBack callBack) {
        // The key is the url plus the map's toString, for example url?{a=1, b=2}. The same pairs
        // in another insertion order give a different key, and a null map gives url?null.
        send(new Request.Builder().url(url).post(form(params)).build(), url + "?" + params, callBack);
    }

    @Override
    public void doUpLoadPic(String url, Map<String, RequestBody> files, Map<String, String> params, ICallBack callBack) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // a key may carry the file name: name"; filename="x.jpg
        for (Map.Entry<String, RequestBody> e : files.entrySet())
            body.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + e.getKey() + "\""), e.getValue());
        // Null values are sent as empty strings, the same as in form.
        if (params != null) for (Map.Entry<String, String> e : params.entrySet()) body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
        send(new Request.Builder().url(url).post(body.build()).build(), null, callBack);
    }

    private static FormBody form(Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        return form.build();
    }

    private static SharedPreferences cache() {
        // Mode 0 is Context.MODE_PRIVATE; this needs App.onCreate to have run.
        return App.getInstance().getSharedPreferences("http_cache", 0);
    }

    /** Runs the request; replies on the main thread. With a cacheKey, good replies are kept and a failure answers the kept one. */
    private void send(Request request, String cacheKey, ICallBack callBack) {
        // Bound to the main looper, so both callbacks reach the UI thread on whatever thread
        // OkHttp calls back.
        Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport errors such as timeouts or refused connections land here, and go
                // through the same cache fallback as server errors.
                fail("网络连接失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, including the early return
                // for an error status.
                try (Response r = response) {
                    // The body is read before the status check, so error bodies are consumed too;
                    // a missing body counts as an empty string.
                    String body = r.body() == null ? "" : r.body().string();
                    // Any status outside 200–299 goes to fail, which can still answer a cached
                    // reply; error bodies are never stored.
                    if (!r.isSuccessful()) {
                        fail("服务器错误：" + r.code());
                        return;
                    }
                    // apply writes in the background, so the reply is in the preferences before
                    // the callback is posted but may reach disk later.
                    if (cacheKey != null) cache().edit().putString(cacheKey, body).apply();
                    main.post(() -> callBack.onSuccess(body));
                } catch (IOException e) {
                    fail("网络连接失败：" + e.getMessage());
                }
            }

            private void fail(String msg) {
                // Read on OkHttp's thread before posting, so the main thread gets the value
                // without touching preferences.
                String cached = cacheKey == null ? null : cache().getString(cacheKey, null);
                main.post(() -> {
                    if (cached != null) callBack.onSuccess(cached);
                    else callBack.onFailed(msg);
                });
            }
        });
    }
}
