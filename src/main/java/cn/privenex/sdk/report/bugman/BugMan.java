package cn.privenex.sdk.report.bugman;

import cn.privenex.sdk.ui.json2view.view.utils.VideoTraceReportHelper;
import cn.privenex.sdk.utils.ContextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports caught exceptions through the report sender, which sends them off the calling thread.
 */
public class BugMan {

    public static void asyncReportException(Object source, String key, Throwable throwable) {
        asyncReportException(source, key, throwable.getMessage(), throwable);
    }

    /**
     * source is the object or class the exception was caught in.
     */
    public static void asyncReportException(Object source, String key, String message, Throwable throwable) {
        Class<?> type = source instanceof Class ? (Class<?>) source : source.getClass();
        Map<String, String> event = new HashMap<>();
        event.put("op1", "exception");
        event.put("opt_key", key);
        event.put("opt_class", type.getName());
        event.put("opt_msg", message);
        event.put("opt_exception", throwable.getClass().getName());
        VideoTraceReportHelper.reportEvent(ContextUtils.getAppContext(), null, event);
    }
}
