/*
 * Covers ContextUtils helpers under Robolectric's application. These are the app context lookup,
 * launching a package's launcher activity, liveness checks for activities, the thread-name format,
 * and the main-process and background checks that read ActivityManager's running processes. Each
 * test seeds the shadow package or activity manager itself, and resets the static fields it
 * changes.
 */
package cn.privenex.sdk.utils;

import android.app.*;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.*;
import android.content.pm.*;
import android.os.Process;

import cn.privenex.sdk.common.SdkVersion;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContextUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appContextIsTheCurrentApplication() {
        // Clearing the cached context makes getAppContext look the application up again rather
        // than return an earlier value.
        ContextUtils.sApplicationContext = null;
        assertSame(app, ContextUtils.getAppContext());
    }

    @Test
    public void startActivityLaunchesPackageAndAddsNewTaskOnlyOutsideActivities() {
        String pkg = "com.example.game";
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        // Makes the launcher intent for pkg resolve to pkg.Main, which startActivity(Context,
        // String) then starts.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, ri);
        ContextUtils.startActivity(app, pkg);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(pkg + ".Main", started.getComponent().getClassName());
        // Launched from the application context, the flags are exactly FLAG_ACTIVITY_NEW_TASK.
        // Launched from an activity, that flag is absent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());

        Activity activity = Robolectric.setupActivity(Activity.class);
        ContextUtils.startActivity(activity, new Intent("x"));
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void checkActivityExistOnlyForLiveActivities() {
        Activity a = Robolectric.setupActivity(Activity.class);
        // null, a finished activity and a destroyed activity all count as not existing.
        assertFalse(ContextUtils.checkActivityExist(null));
        assertTrue(ContextUtils.checkActivityExist(a));
        a.finish();
        assertFalse(ContextUtils.checkActivityExist(a));
        assertFalse(ContextUtils.checkActivityExist(Robolectric.buildActivity(Activity.class).setup().destroy().get()));
    }

    @Test
    public void threadNameCarriesTrimmedShellVersion() {
        // The leading space and the "-beta" suffix are dropped, so " 2.5.3-beta" becomes "2.5.3".
        // An empty shellVersion shows as "0", which the finally block restores.
        SdkVersion.shellVersion = " 2.5.3-beta";
        try {
            assertEquals("cpc/sdk-3.150-main.2.5.3-name", ContextUtils.getThreadName("name"));
        } finally {
            SdkVersion.shellVersion = "";
        }
        assertEquals("cpc/sdk-3.150-main.0-name", ContextUtils.getThreadName("name"));
    }

    @Test
    public void mainProcessAndBackgroundFollowTheRunningProcess() {
        // setProcesses keeps this same object, so renaming it to ":remote" and marking it cached
        // later turns isMainProcess false and isInBackground true.
        RunningAppProcessInfo p = new RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        p.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
        assertTrue(ContextUtils.isMainProcess(app));
        assertFalse(ContextUtils.isInBackground());
        p.processName += ":remote";
        p.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        assertFalse(ContextUtils.isMainProcess(app));
        assertTrue(ContextUtils.isInBackground());
    }
}
