/*
 * Static Android helpers that resolve and cache the application Context, launch activities by
 * package name or by Intent, and check whether an Activity is still usable. They also build
 * versioned thread names and report the current process name and whether the process is in the
 * foreground. The cached Context lives in a public volatile field that callers may also assign
 * directly.
 */
package cn.privenex.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.privenex.sdk.common.SdkVersion;
import cn.privenex.sdk.report.bugman.BugMan;
import cn.privenex.sdk.utils.reflect.Reflect;

public class ContextUtils {
    public static volatile Context sApplicationContext;

    public static Context getAppContext() {
        // Double-checked locking on the volatile field means concurrent first calls resolve the
        // Context only once.
        if (sApplicationContext == null) {
            synchronized (ContextUtils.class) {
                if (sApplicationContext == null) {
                    try {
                        // Reads the Application by reflection on ActivityThread. If that throws,
                        // the static currentApplication method is tried instead, and an exception
                        // from that second call reaches the caller.
                        sApplicationContext = (Context)
                                Reflect.on("android.app.ActivityThread").call("currentActivityThread").call("getApplication").get();
                    } catch (Throwable tr) {
                        sApplicationContext = (Context) Reflect.on("android.app.ActivityThread").call("currentApplication").get();
                        tr.printStackTrace();
                    }
                }
            }
        }
        return sApplicationContext;
    }

    public static void startActivity(Context context, String pkgName){
        if(context != null && !TextUtils.isEmpty(pkgName)){
            try {
                PackageManager pm = context.getPackageManager();
                if(pm != null) {
                    // getLaunchIntentForPackage returns null for a package with no launcher entry,
                    // and the Intent overload then returns without doing anything. Exceptions are
                    // printed and passed to BugMan with the key shown.
                    Intent intent = pm.getLaunchIntentForPackage(pkgName);
                    startActivity(context, intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                BugMan.asyncReportException(ContextUtils.class, "exp_ContextUtils_startActivity", e.getMessage(), e);
            }
        }
    }

    public static void startActivity(Context context, Intent intent){
        if(intent == null)
            return;
        if(context instanceof Activity){
            context.startActivity(intent);
        } else {
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK. setFlags replaces any flags the Intent already carried.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static boolean checkActivityExist(Activity activity) {
        if (activity == null)
            return false;
        if (activity.isFinishing() || activity.isRestricted()) {
            return false;
        }
        // isDestroyed exists only from API 17, so on older devices an activity that passes the
        // first two checks counts as existing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                return !activity.isDestroyed();
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 生成带版本号的线程名
     */
    public static String getThreadName(String name) {
        // For example, the name "net" gives "cpc/sdk-", then the version string from
        // getSdkAndRemoteVersion, then "-net".
        return "cpc/sdk-" + getSdkAndRemoteVersion() + "-" + name;
    }

    private static String getSdkAndRemoteVersion() {
        // An empty shellVersion becomes "0", so in that case the result is SdkVersion.version
        // followed by ".0".
        return SdkVersion.version + "." + (SdkVersion.shellVersion.equals("") ? "0" : StringUtils.TrimVersion(SdkVersion.shellVersion));
    }

    /**
     * 判断是否为主进程
     */
    public static boolean isMainProcess(Context context) {
        // Returns true when the current process name equals the application's package name. The ""
        // returned when no process matches never equals a package name.
        return context.getApplicationContext().getPackageName().equals(getCurrentProcessName(context));
    }

    /**
     * 获取当前进程名
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                // The loop does not stop at a match, and the name stays "" when no entry has this
                // pid.
                processName = process.processName;
            }
        }
        return processName;
    }


    public static boolean isInBackground() {
        boolean isBg = false;
        long lastTime = SystemClock.elapsedRealtime();
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        // Below API 16 the check is skipped and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.getMyMemoryState(myProcess);
            // Any importance other than IMPORTANCE_FOREGROUND counts as background.
            if (myProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isBg = true;
            } else {
                isBg = false;
            }
        }
        // The elapsed time is logged through LogMan.d, which prints only when
        // CoreConstant.UNSTABLE_VERSION is set.
        LogMan.d("isInBackground", "isInBackground:" + isBg + " costtime:" + (SystemClock.elapsedRealtime() - lastTime));
        return isBg;
    }
}
