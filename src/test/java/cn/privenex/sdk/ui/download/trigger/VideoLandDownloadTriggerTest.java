/*
 * Runs a VideoLandDownloadTrigger inside a DownloadBar2 under Robolectric, against a local
 * AdServerStub that serves a 64 KB APK and records report and click requests. setUp builds the
 * trigger, points the global report URL at the AdServerStub and links trigger and bar to each
 * other, calling init last. Each test then attaches the bar or clicks the trigger, and polls the
 * bar's label and the activity's started intents. tearDown stops the server and empties the report
 * URL again.
 */
package cn.privenex.sdk.ui.download.trigger;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.privenex.sdk.TestSupport;
import cn.privenex.sdk.bean.config.GlobalConfig;
import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.download.DownloadMan;
import cn.privenex.sdk.download.InstallMan;
import cn.privenex.sdk.ui.download.pushview.ProgressPushView;
import cn.privenex.sdk.ui.json2view.view.view.overrideview.DownloadBar2;
import cn.privenex.stubs.AdServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoLandDownloadTriggerTest {
    /**
     * Each test gets a fresh folder, and the AdServerStub serves files out of it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;
    private AdServerStub stub;
    private AdsObject ad;
    private DownloadBar2 bar;
    private VideoLandDownloadTrigger t;
    private String url;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A nanoTime name gives each test its own APK URL, so per-URL DownloadMan state from an
        // earlier test is not picked up.
        String name = "/v" + System.nanoTime() + ".apk";
        // Creates a 65536-byte file for the AdServerStub to serve as the APK;
        // attachStartsDownloadWithoutPause checks the downloaded length against this size.
        new RandomAccessFile(new File(tmp.getRoot(), name), "rw").setLength(65536);
        stub = new AdServerStub(tmp.getRoot());
        GlobalConfig.getInstance().reportUrl = stub.url("/report");
        url = stub.url(name);
        ad = TestSupport.ad(url);
        // Gives the ad a click URL on the AdServerStub, so tests can await the "/click" ping.
        ad.native_material.clk.add(stub.url("/click"));
        bar = new DownloadBar2(activity);
        t = new VideoLandDownloadTrigger(activity, bar);
        t.setmAdsObject(ad);
        t.setTriggerProperty(new DownloadTrigger.TriggerProperty());
        bar.setDownloadTrigger(t);
        t.init(activity, ad);
    }

    @After
    public void tearDown() {
        stub.stop();
        GlobalConfig.getInstance().reportUrl = "";
    }

    /**
     * Casts the trigger's first child to ProgressPushView, so this breaks if the trigger lays out
     * a different first child.
     */
    private String label() {
        return ((ProgressPushView) t.getChildAt(0)).getCurrentText().toString();
    }

    /** Attaches the bar and waits for the automatic download to finish and hand over the APK. */
    private Intent attachUntilInstalled() throws Exception {
        activity.setContentView(bar);
        return untilInstalled();
    }

    /** Waits for the download to finish and hand over the APK. */
    private Intent untilInstalled() throws Exception {
        // peekNextStartedActivity does not consume the intent, so the following
        // getNextStartedActivity still returns the installer intent once the label reads "安装".
        TestSupport.idleUntil(() -> "安装".equals(label()) && shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Adds a fake activity with this filter, so that intents matching the filter resolve to pkg.
     */
    private void register(String pkg, IntentFilter filter) {
        ComponentName app = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(app);
        pm.addIntentFilterForActivity(app, filter);
    }

    @Test
    public void attachStartsDownloadWithoutPause() throws Exception {
        Intent installer = attachUntilInstalled();
        // When the download was started by attaching the bar, the trigger does not offer pause.
        assertFalse(bar.getDownloadTrigger().canPause);
        assertEquals(DownloadMan.getDownloadMan(url).getFile().getPath(), installer.getData().getPath());
        assertEquals(65536, DownloadMan.getDownloadMan(url).getFile().length());
    }

    @Test
    public void attachToPausedDownloadOffersContinue() throws Exception {
        // Starts and pauses the same URL through DownloadMan before the bar is attached; attaching
        // must then show "继续" and leave the status paused rather than restart.
        DownloadMan.start(activity, TestSupport.ad(url), null);
        DownloadMan.getDownloadMan(url).pause();
        TestSupport.idleUntil(() -> DownloadMan.getDownloadMan(url).getDownloadManStatus() == DownloadMan.STATUS_PAUSED);
        activity.setContentView(bar);
        TestSupport.idleUntil(() -> "继续".equals(label()));
        assertEquals(DownloadMan.STATUS_PAUSED, DownloadMan.getDownloadMan(url).getDownloadManStatus());
    }

    @Test
    public void deepLinkTakenOpensAppOnly() throws Exception {
        attachUntilInstalled();
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("game");
        register("com.example.game", filter);
        // With interaction_type 2 and a resolvable deep link, the click opens only the deep link:
        // no second activity and no report within one second, though the click ping is still sent.
        ad.native_material.deeplink_url = "game://open";
        ad.native_material.interaction_type = 2;
        t.performTriggerClick();
        assertEquals("game://open", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(stub.awaitRequest("/click", 5000));
        assertNull(stub.awaitRequest("/report", 1000));
    }

    @Test
    public void downloadTypeAllowsPauseAndUsesKeptInstallMan() throws Exception {
        // Clicking before attach starts the download. The second click uses the InstallMan placed
        // in the static installMans map, so "/kept.apk" is handed over. The map entry is removed
        // at the end because the map outlives the test.
        ad.native_material.interaction_type = 2;
        t.performTriggerClick();
        untilInstalled();
        DownloadBar2.installMans.put(url, new InstallMan(new File("/kept.apk")));
        t.performTriggerClick();
        assertTrue(bar.getDownloadTrigger().canPause);
        assertEquals("/kept.apk", shadowOf(activity).getNextStartedActivity().getData().getPath());
        assertNotNull(stub.awaitRequest("opt_actionType=download", 5000));
        DownloadBar2.installMans.remove(url);
    }

    @Test
    public void wxThenPageWithDetailBottomOnce() throws Exception {
        attachUntilInstalled();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        register("com.tencent.mm", filter);
        // A stash wx_name plus an installed launcher package makes the first click copy the name
        // to the clipboard, open that package, and report with the detail_bottom op1. Once the
        // stash is cleared, the next click opens h5_url and reports with the endview op1 instead.
        ad.stash.put("wx_name", "gamewx");
        ad.native_material.h5_url = "https://land.example/p";
        t.setPageType("detail_bottom");
        t.performTriggerClick();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gamewx", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        String wx = stub.awaitRequest("opt_actionType=wx", 5000);
        assertTrue(wx, wx.contains("op1=REPORT_VIDEO_DETAIL_BOTTOM_CLICK") && wx.contains("opt_pageType=LandPage"));
        ad.stash.clear();
        t.performTriggerClick();
        assertEquals("https://land.example/p", shadowOf(activity).getNextStartedActivity().getDataString());
        String page = stub.awaitRequest("opt_actionType=page", 5000);
        assertTrue(page, page.contains("op1=REPORT_VIDEO_ENDVIEW_ACTION_CLICK") && page.contains("opt_pageType=LandPage"));
    }
}
