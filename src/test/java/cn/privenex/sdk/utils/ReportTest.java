/*
 * Checks two request paths against a local AdServerStub: a failed package launch in ContextUtils
 * is reported as an exception, and onClickedReport fetches the ad's click URLs. The report URL
 * points at the server before each test and is emptied after it.
 */
package cn.privenex.sdk.utils;

import android.content.*;
import android.content.pm.*;

import cn.privenex.sdk.TestSupport;
import cn.privenex.sdk.bean.config.GlobalConfig;
import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.stubs.AdServerStub;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.nio.file.Files;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private AdServerStub server;

    @Before
    public void start() throws Exception {
        server = new AdServerStub(Files.createTempDirectory("srv").toFile());
        GlobalConfig.getInstance().reportUrl = server.url("/report");
    }

    @After
    public void stop() {
        GlobalConfig.getInstance().reportUrl = "";
        server.stop();
    }

    @Test
    public void failedLaunchIsReportedAsException() throws Exception {
        // A context whose getPackageManager throws makes the launch fail. The call must return
        // normally and send a report carrying the key, the message and the class name.
        ContextUtils.startActivity(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public PackageManager getPackageManager() {
                throw new IllegalStateException("boom");
            }
        }, "com.example.game");
        String r = server.awaitRequest("exp_ContextUtils_startActivity", 5000);
        assertNotNull(r);
        assertTrue(r, r.startsWith("/report?") && r.contains("op1=exception") && r.contains("opt_msg=boom")
                && r.contains("opt_class=cn.privenex.sdk.utils.ContextUtils"));
    }

    @Test
    public void adClickRequestsEveryClickUrl() throws Exception {
        // The download URL is empty, since only the two click URLs with distinct query strings are
        // checked, and each must be requested.
        AdsObject ad = TestSupport.ad("");
        ad.native_material.clk.add(server.url("/click?id=1"));
        ad.native_material.clk.add(server.url("/click?id=2"));
        ad.onClickedReport();
        assertNotNull(server.awaitRequest("/click?id=1", 5000));
        assertNotNull(server.awaitRequest("/click?id=2", 5000));
    }
}
