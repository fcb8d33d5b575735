/*
 * Builder that collects a method, URL, plain params and files, then hands them to OkGo in excute.
 * get or post must be called first because they set the url and method; the add methods may follow
 * in any order. fill puts the token and params on either request type, and only the POST path
 * attaches files.
 */
package com.http.lib;

import android.content.Context;

import com.base.lib.utils.SpUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One request per instance: GET sends the params in the query, POST as a form (multipart once a
 * file is added). The stored user token goes along as header "token" and param "token".
 * A List value is sent as repeated "key[]" params.
 */
public class HttpUtils {

    private boolean isPost;
    private String url;
    /**
     * Set to the calling Context and passed as the OkGo request tag.
     */
    private Object tag;
    /**
     * Key and string value pairs in the order added; duplicate keys are kept.
     */
    private final List<String[]> params = new ArrayList<>();
    private final List<Object[]> files = new ArrayList<>();

    /**
     * Returns a new builder on each call, so requests never share params.
     */
    public static HttpUtils getInsance() {
        return new HttpUtils();
    }

    public HttpUtils get(Context context, String url) {
        this.tag = context;
        this.url = url;
        isPost = false;
        return this;
    }

    public HttpUtils post(Context context, String url) {
        this.tag = context;
        this.url = url;
        isPost = true;
        return this;
    }

    /**
     * A List is flattened one level per call, e.g. addParam("ids", [1, 2]) adds ids[]=1 and
     * ids[]=2, and a nested list gives ids[][]; null values and null items are dropped.
     */
    public HttpUtils addParam(String key, Object value) {
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                addParam(key + "[]", item);
            }
        } else if (value != null) {
            params.add(new String[]{key, String.valueOf(value)});
        }
        return this;
    }

    /**
     * Adds entries in the map's iteration order, with the same List and null handling as addParam.
     */
    public HttpUtils param(Map<String, ?> map) {
        for (Map.Entry<String, ?> e : map.entrySet()) {
            addParam(e.getKey(), e.getValue());
        }
        return this;
    }

    /**
     * The path is wrapped in a File without checking that it exists.
     */
    public HttpUtils addFile(String key, String filePath) {
        files.add(new Object[]{key, new File(filePath)});
        return this;
    }

    public HttpUtils addFiles(String key, List<String> filePaths) {
        for (String path : filePaths) {
            addFile(key, path);
        }
        return this;
    }

    /**
     * On GET any added files are ignored.
     */
    public void excute(StringCallback callback) {
        if (isPost) {
            // Params from fill go on before the files.
            PostRequest<String> request = fill(OkGo.<String>post(url));
            for (Object[] f : files) {
                request.params((String) f[0], (File) f[1]);
            }
            request.execute(callback);
        } else {
            fill(OkGo.<String>get(url)).execute(callback);
        }
    }

    /**
     * The self-typed bound lets fill return the same request subtype, so a PostRequest keeps its
     * file methods.
     */
    private <R extends Request<String, R>> R fill(R request) {
        // Read on every send; with no stored token an empty token is still sent in both header and
        // params.
        String token = SpUtils.getInstance().readStr("token", "");
        request.tag(tag).headers("token", token).params("token", token);
        for (String[] p : params) {
            request.params(p[0], p[1]);
        }
        return request;
    }
}
