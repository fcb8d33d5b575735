// Stand-in for OkGo 3's request base (not served by any registry here): url, tag, params and headers, run on OkHttp with callbacks on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final String url;
    protected final List<String[]> params = new ArrayList<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Object tag;

    public Request(String url) {
        this.url = url;
    }

    /**
     * The tag only goes onto the OkHttp request; this OkGo has no cancelTag to cancel calls by it,
     * unlike the library.
     */
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(String key, String value) {
        if (key != null && value != null) {
            params.add(new String[]{key, value});
        }
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    protected abstract okhttp3.Request.Builder newBuilder();

    public void execute(final Callback<T> callback) {
        okhttp3.Request.Builder builder = newBuilder().tag(tag);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        // Only onSuccess or onError is called, with no onStart or onFinish around them as in
        // OkGo's callbacks.
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, Response.<T>error(null, e), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try {
                    if (!raw.isSuccessful()) {
                        deliver(callback, Response.<T>error(raw, new IOException("HTTP " + raw.code())), false);
                    } else {
                        deliver(callback, Response.success(callback.convertResponse(raw), raw), true);
                    }
                } catch (Throwable t) {
                    deliver(callback, Response.<T>error(raw, t), false);
                } finally {
                    raw.close();
                }
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response, final boolean success) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
