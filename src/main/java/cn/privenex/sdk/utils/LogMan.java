/*
 * Wraps android.util.Log with printf-style level helpers that all route through println and depend
 * on a build flag, while onlineLog prints at INFO in every build. The static switches are read
 * once at class load from log.tag system properties through isPropertyEnabled. Every wqculog
 * overload ends in an empty method, and debug prints a stack trace instead of a plain log line.
 */
package cn.privenex.sdk.utils;

import android.util.Log;

import cn.privenex.sdk.common.CoreConstant;
import cn.privenex.sdk.common.SdkVersion;

import java.util.Map;

import org.json.JSONObject;

/**
 * 仅在非正式版有效的日志系统
 * 以及线上日志系统
 */
public class LogMan {
    public final static String TAG_PRIVENEX = "privenex";

    /**
     * Read once when the class loads, so a property changed later has no effect on the running
     * process.
     */
    public static boolean sOnlineLogSwitch = isPropertyEnabled("cpc_sdk_tag", Log.DEBUG);

    /**
     * 调试开关为adb shell setprop log.tag.cpc_sdk_api_tag VERBOSE
     */
    public static boolean sSwitchToV4 = isPropertyEnabled("cpc_sdk_api_tag", Log.VERBOSE);

    /**
     * V6日志开关
     * log.tag.cpc_sdk_v6_log VERBOSE
     */
    public static boolean sV6Loggable = isPropertyEnabled("cpc_sdk_v6_log", Log.VERBOSE);

    public static void println(int priority, String tag, String msg, Object... args) {
        // Prints only when CoreConstant.UNSTABLE_VERSION is true. The tag gets the SDK version
        // as a suffix.
        if (!CoreConstant.UNSTABLE_VERSION)
            return;
        String s = msg;
        // With no arguments the message is printed as it is, so a '%' in it is not read as a
        // format specifier.
        if (args != null && args.length > 0) {
            s = String.format(msg, args);
        }

        // For example, the tag "Ad" with version "1.0" is logged as "Ad1.0".
        Log.println(priority, tag + SdkVersion.version, s);
    }

    public static void i(String tag, String msg, Object... args) {
        println(Log.INFO, tag, msg, args);
    }

    public static void v(String tag, String msg, Object... args) {
        println(Log.VERBOSE, tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        println(Log.WARN, tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        println(Log.ERROR, tag, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        println(Log.DEBUG, tag, msg, args);
    }


    /**
     * 线上日志，不受版本限制
     */
    public static void onlineLog(String tag, String msg, Object... args) {
        String s = msg;
        if (args != null && args.length > 0) {
            s = String.format(msg, args);
        }

        Log.i(tag + SdkVersion.version, s);
    }

    private static boolean isPropertyEnabled(String propertyName, int level) {
        boolean propertyEnabled = false;
        try {
            // Any Throwable from isLoggable leaves the switch false.
            propertyEnabled = Log.isLoggable(propertyName, level);
        } catch (Throwable tr) {
            // Ignore
        }
        return propertyEnabled;
    }

    public static void wqculog(String content) {
        wqculog(true, content);
    }

    /**
     * The body is empty, so all wqculog overloads print nothing.
     */
    public static void wqculog(boolean need, String content) {
        //日志输出已关闭
    }

    public static void wqculog(Map content) {
        if (content != null && !content.isEmpty()) {
            try {
                // The map is still converted to JSON before the empty overload is called, and any
                // conversion exception is dropped.
                String s = new JSONObject(content).toString();
                wqculog(false, s);
            } catch (Exception ex) {
                // ignore
            }
        }
    }


    public static void debug(String string) {
        if (CoreConstant.UNSTABLE_VERSION) {
            // The Exception is never thrown; its printed stack trace shows where debug was called
            // from, with the string as the message.
            Exception exp = new Exception(string);
            exp.printStackTrace();
        }
    }
}
