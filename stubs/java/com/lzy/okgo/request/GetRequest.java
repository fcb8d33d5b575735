// Stand-in for OkGo 3's GetRequest (not served by any registry here): the params go into the query string.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder newBuilder() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (String[] p : params) {
            urlBuilder.addQueryParameter(p[0], p[1]);
        }
        return new okhttp3.Request.Builder().url(urlBuilder.build()).get();
    }
}
