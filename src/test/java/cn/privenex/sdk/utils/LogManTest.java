/*
 * Checks LogMan output through ShadowLog, where each tag gets the suffix "3.150-main". w prints
 * only when CoreConstant.UNSTABLE_VERSION is set, and onlineLog logs at INFO level.
 */
package cn.privenex.sdk.utils;

import android.util.Log;

import cn.privenex.sdk.common.CoreConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LogManTest {
    @Test
    public void printlnOnlyInUnstableBuildsOnlineLogAlwaysAtInfo() {
        assertEquals(LogMan.sOnlineLogSwitch, CoreConstant.UNSTABLE_VERSION);
        LogMan.w("t", "n=%d", 1);
        assertEquals(CoreConstant.UNSTABLE_VERSION ? 1 : 0, ShadowLog.getLogsForTag("t3.150-main").size());
        // Without arguments the message is logged as it stands, since "100%" through String.format
        // would throw on the lone "%".
        LogMan.onlineLog("u", "100%");
        LogMan.onlineLog("u", "n=%d", 2);
        List<LogItem> logs = ShadowLog.getLogsForTag("u3.150-main");
        assertEquals("100%", logs.get(0).msg);
        assertEquals("n=2", logs.get(1).msg);
        assertEquals(Log.INFO, logs.get(1).type);
    }
}
