/*
 * Turns a reward video event name and optional fields into one string map and passes it with the
 * ad to VideoTraceReportHelper.reportEvent; the timed variant adds the watch seconds first.
 */
package cn.privenex.sdk.incite.video;

import android.content.Context;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.ui.json2view.view.utils.VideoTraceReportHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the reward video's events and hands them to the report sender.
 */
public class InciteVideoReportHelper {

    public static void reportEvent(Context context, AdsObject adsObject, String op1) {
        reportEvent(context, adsObject, op1, null);
    }

    /**
     * op1 is put after the extra fields, so an op1 inside extra is replaced; extra is copied, not
     * changed.
     */
    public static void reportEvent(Context context, AdsObject adsObject, String op1, Map<String, String> extra) {
        Map<String, String> event = new HashMap<>();
        if (extra != null) {
            event.putAll(extra);
        }
        event.put("op1", op1);
        VideoTraceReportHelper.reportEvent(context, adsObject, event);
    }

    /**
     * Adds the seconds watched and the video's total seconds to the event.
     */
    public static void reportEventWithTime(Context context, AdsObject adsObject, String op1, int elapsed, int total, String extra) {
        // Example: elapsed 12 and total 30 become "12" and "30"; a null extra is stored as a null
        // opt_extra value.
        Map<String, String> event = new HashMap<>();
        event.put("opt_elapsed", String.valueOf(elapsed));
        event.put("opt_total", String.valueOf(total));
        event.put("opt_extra", extra);
        reportEvent(context, adsObject, op1, event);
    }
}
