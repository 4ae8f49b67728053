/*
 * reportEvent builds one URL from the configured base, the ad's search and idea ids, and the
 * event's pairs, then hands it to sendGet. sendGet does the network call on ThreadPool and only
 * logs the response code. The value its Callable returns is not kept, so neither the result nor a
 * failure reaches the caller.
 */
package cn.privenex.sdk.ui.json2view.view.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.privenex.sdk.bean.config.GlobalConfig;
import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.common.thread.ThreadPool;
import cn.privenex.sdk.utils.LogMan;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The one report sender: each event goes, with the ad's ids, as a GET request to
 * GlobalConfig.reportUrl, off the calling thread.
 */
public class VideoTraceReportHelper {

    public static void reportEvent(Context context, AdsObject adsObject, Map<String, String> event) {
        String reportUrl = GlobalConfig.getInstance().reportUrl;
        // With no report URL configured, the event is dropped silently.
        if (TextUtils.isEmpty(reportUrl)) {
            return;
        }
        Uri.Builder builder = Uri.parse(reportUrl).buildUpon();
        // With a null ad the request carries only the event's own parameters.
        if (adsObject != null) {
            builder.appendQueryParameter("searchid", adsObject.getSearchID());
            builder.appendQueryParameter("ideaid", String.valueOf(adsObject.getIdeaId()));
        }
        for (Map.Entry<String, String> entry : event.entrySet()) {
            // appendQueryParameter encodes each key and value; a null value is sent as the text
            // "null" because of String.valueOf.
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        sendGet(builder.build().toString());
    }

    /**
     * Requests url on the pool and reads nothing but the response code.
     */
    public static void sendGet(final String url) {
        ThreadPool.getInstance().submit(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    // getResponseCode is what sends the request; the response body is never read.
                    int code = connection.getResponseCode();
                    LogMan.d("VideoTraceReportHelper", "%s -> %d", url, code);
                    return code;
                } finally {
                    // Runs even when connecting or reading the code throws, so the connection is
                    // always released.
                    connection.disconnect();
                }
            }
        });
    }
}
