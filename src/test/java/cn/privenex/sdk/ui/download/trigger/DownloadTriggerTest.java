/*
 * Exercises the download triggers end to end against one AdServerStub shared by the whole class.
 * APK files are written into a temp directory. Each trigger is wired to a DownloadBar that records
 * every status code it receives. Tests click, run the main looper with idleUntil and read the
 * label of the trigger's first child. Drawing is checked through Rec, whose first clip edge shows
 * the progress fill on a 200 px wide layout. install registers the ad's package with a launcher
 * activity for the installed-app paths.
 */
package cn.privenex.sdk.ui.download.trigger;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import cn.privenex.sdk.TestSupport;
import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.common.language.Language;
import cn.privenex.sdk.download.DownloadMan;
import cn.privenex.sdk.ui.download.DownloadBar;
import cn.privenex.sdk.ui.download.pushview.ProgressPushView;
import cn.privenex.sdk.ui.download.pushview.ProgressPushView10;
import cn.privenex.sdk.ui.download.pushview.ProgressPushView8;
import cn.privenex.stubs.AdServerStub;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import static cn.privenex.sdk.TestSupport.idleUntil;
import static cn.privenex.sdk.ui.download.IProgressIndicator.ProgressIndicatorState.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTriggerTest {
    static final String PKG = "com.example.game";
    static File dir;
    static AdServerStub server;
    Activity act;
    /**
     * Every status code the bar receives, in order; connectionErrorShowsRetryAndClickRetries
     * compares the whole list.
     */
    final List<Integer> codes = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void start() throws Exception {
        dir = Files.createTempDirectory("apks").toFile();
        server = new AdServerStub(dir);
        // A 10 ms delay per chunk keeps a 300 KiB download slow enough to see percentages and to
        // pause it midway.
        server.setChunkDelayMillis(10);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        Language.init(act);
    }

    DownloadBar bar() {
        // Records the code before passing it on, so the list holds every status delivered to the
        // bar.
        DownloadBar b = new DownloadBar(act) {
            @Override
            public void onDownloadStatus(int status, int progress) {
                codes.add(status);
                super.onDownloadStatus(status, progress);
            }
        };
        act.setContentView(b);
        return b;
    }

    AdsObject apk(String name) throws Exception {
        // Seeding Random with the name's hash gives each file its own fixed bytes, so same can
        // tell which file was downloaded.
        byte[] bytes = new byte[300 * 1024];
        new Random(name.hashCode()).nextBytes(bytes);
        Files.write(new File(dir, name).toPath(), bytes);
        return TestSupport.ad(server.url("/" + name));
    }

    static String text(DownloadTrigger t) {
        return ((ProgressPushView) t.getChildAt(0)).getCurrentText().toString();
    }

    static void await(DownloadTrigger t, String label) throws Exception {
        idleUntil(() -> text(t).equals(label));
    }

    static boolean same(AdsObject ad, File f) throws Exception {
        // Cuts the key at its last slash and keeps the slash: .../banner.apk gives /banner.apk,
        // which File(dir, name) still resolves inside dir.
        String name = ad.getDownloadKey().substring(ad.getDownloadKey().lastIndexOf('/'));
        return Arrays.equals(Files.readAllBytes(new File(dir, name).toPath()), Files.readAllBytes(f.toPath()));
    }

    /**
     * Adds the package and a launcher activity for it, so the trigger sees the app as installed
     * and has a main intent to open.
     */
    void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        ShadowPackageManager pm = shadowOf(act.getPackageManager());
        pm.installPackage(info);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = PKG;
        main.activityInfo.name = PKG + ".Main";
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG), main);
    }

    /** Records the last drawn text and the first clip's right edge (the progress fill). */
    static class Rec extends Canvas {
        String text;
        /**
         * -1 means no clip has been seen yet, so only the first clip's right edge is kept.
         */
        float fill = -1;

        Rec() {
            super(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String s, float x, float y, Paint p) {
            text = s;
        }

        @Override
        public void drawText(String s, int start, int end, float x, float y, Paint p) {
            text = s.substring(start, end);
        }

        @Override
        public boolean clipRect(float l, float t, float r, float b) {
            if (fill < 0) {
                fill = r;
            }
            return super.clipRect(l, t, r, b);
        }
    }

    static Rec draw(DownloadTrigger t) {
        View v = t.getChildAt(0);
        // Lays the child out 200 px wide, so the fill is 2 px per percent: 40% gives 80.
        v.layout(0, 0, 200, 40);
        Rec c = new Rec();
        v.draw(c);
        return c;
    }

    @Test
    public void clickDownloadsWithRisingPercentThenInstalls() throws Exception {
        AdsObject ad = apk("banner.apk");
        BannerDownloadTrigger t = new BannerDownloadTrigger(act, ad, bar());
        t.init(act, ad);
        // Before any download the label is downloadStart, and getInitState returns the default
        // passed in, here Canceled.
        assertEquals(Language.downloadStart, text(t));
        assertEquals(Canceled, DownloadTrigger.getInitState(act, ad, Canceled));
        t.performClick();
        List<Integer> seen = new ArrayList<>();
        // Collects every percent label seen until the install label shows.
        idleUntil(() -> {
            String s = text(t);
            if (s.matches("\\d+%")) {
                seen.add(Integer.parseInt(s.replace("%", "")));
            }
            return s.equals(Language.installStart);
        });
        // At least one value strictly between 0 and 100 has to appear, and the values never go
        // down.
        assertTrue(seen.stream().anyMatch(p -> p > 0 && p < 100));
        for (int i = 1; i < seen.size(); i++) {
            assertTrue(seen.get(i) >= seen.get(i - 1));
        }
        Intent[] in = new Intent[1];
        // The installer is started through the application, so the application's shadow is polled.
        idleUntil(() -> (in[0] = shadowOf(act.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, in[0].getAction());
        assertEquals("application/vnd.android.package-archive", in[0].getType());
        // The file handed to the installer has to match the served bytes.
        assertTrue(same(ad, new File(in[0].getData().getPath())));
        // After a finished download the stored state takes the place of the Pending default.
        assertEquals(Finished, DownloadTrigger.getInitState(act, ad, Pending));
    }

    @Test
    public void installedAppShowsInstalledAndOpensOnClick() throws Exception {
        install();
        AdsObject ad = apk("installed.apk");
        DownloadProgressTriggerIcon t = DownloadProgressTriggerIcon.create(act, null, bar(), ad);
        // With the package installed, the label becomes openApp without a click.
        await(t, Language.openApp);
        assertEquals(Installed, DownloadTrigger.getInitState(act, ad, Pending));
        t.performClick();
        // The click launches the installed app and creates no DownloadMan for the key.
        assertEquals(PKG, shadowOf(act).getNextStartedActivity().getComponent().getPackageName());
        assertNull(DownloadMan.getDownloadMan(ad.getDownloadKey()));
    }

    @Test
    public void statusCodesMapToStatesAndLabels() throws Exception {
        AdsObject ad = TestSupport.ad(server.url("/codes.apk"));
        DownloadProgressTrigger t = new DownloadProgressTrigger(act, ad, bar());
        t.init(act, ad);
        // Each code is fed directly with progress 40 and has to produce the label paired with it.
        Object[][] cases = {{64222, Language.downloading}, {64206, Language.pause}, {47789, Language.retry},
                {55981, Language.installStart}, {6, Language.useStart}, {64173, Language.downloadStart}};
        for (Object[] c : cases) {
            t.UpdateProgress((Integer) c[0], 40);
            assertEquals(c[1], text(t));
        }
        // The last case leaves the fill at 40% of 200 px, which is 80.
        assertEquals(80, draw(t).fill, 0.1);
        // This code brings back the start label and clears the fill to 0.
        t.UpdateProgress(55995, 40);
        assertEquals(Language.downloadStart, text(t));
        assertEquals(0, draw(t).fill, 0.1);
        // Once the package is installed, the code that gave installStart above gives useStart.
        install();
        t.UpdateProgress(55981, 100);
        assertEquals(Language.useStart, text(t));
    }

    @Test
    public void clickPausesAndContinuesOnlyWhenAllowed() throws Exception {
        AdsObject ad = apk("pause.apk");
        BannerDownloadTrigger t = new BannerDownloadTrigger(act, ad, bar());
        t.init(act, ad);
        t.performClick();
        // Waits for a label from 1% to 99%, so the download is under way before the pause click.
        idleUntil(() -> text(t).matches("[1-9]\\d?%"));
        // A click mid-download pauses it: the label becomes downloadContinue and the stored state
        // becomes Pause.
        t.performClick();
        await(t, Language.downloadContinue);
        assertEquals(Pause, DownloadTrigger.getInitState(act, ad, Pending));
        // With canPause off, the next click resumes, and a click during the download doesn't stop
        // it; it runs on to installStart.
        t.canPause = false;
        t.performClick();
        idleUntil(() -> text(t).endsWith("%"));
        t.performClick();
        await(t, Language.installStart);
        // The completed file has to equal the served one after the pause and resume.
        assertTrue(same(ad, DownloadMan.getDownloadMan(ad.getDownloadKey()).getFile()));
    }

    @Test
    public void connectionErrorShowsRetryAndClickRetries() throws Exception {
        // The connection to port 1 on loopback is expected to fail, which gives the retry label
        // and the Error state.
        AdsObject ad = TestSupport.ad("http://127.0.0.1:1/error.apk");
        DownloadProgressTrigger4 t = DownloadProgressTrigger4.create(act, null, bar(), ad);
        t.performClick();
        await(t, Language.retry);
        assertEquals(Error, DownloadTrigger.getInitState(act, ad, Pending));
        t.performClick();
        // The retry click reports the same two codes again, four in all, and the label returns to
        // retry.
        idleUntil(() -> codes.size() == 4);
        assertEquals(Arrays.asList(64222, 47789, 64222, 47789), codes);
        assertEquals(Language.retry, text(t));
    }

    @Test
    public void trigger6DrawsThroughCallersView() {
        AdsObject ad = TestSupport.ad(server.url("/v.apk"));
        ProgressPushView8 v8 = new ProgressPushView8(act);
        DownloadProgressTrigger6 t = DownloadProgressTrigger6.create(act, null, bar(), ad, v8);
        // The trigger draws through the view the caller passed in, not one of its own.
        assertSame(v8, t.getChildAt(0));
        t.UpdateProgress(64222, 37);
        // ProgressPushView8 keeps a short current text but draws it with the percent added, and
        // the canvas save count is back to 1 after drawing.
        assertEquals("已下", text(t));
        Rec r = draw(t);
        assertEquals("已下 37%", r.text);
        assertEquals(1, r.getSaveCount());
        // ProgressPushView10 draws downloading2 and fills 37% of 200 px, which is 74; the code
        // paired with installStart draws that label with no fill.
        t = DownloadProgressTrigger6.create(act, null, bar(), ad, new ProgressPushView10(act));
        t.UpdateProgress(64222, 37);
        r = draw(t);
        assertEquals(Language.downloading2, r.text);
        assertEquals(74, r.fill, 0.1);
        t.UpdateProgress(55981, 90);
        r = draw(t);
        assertEquals(Language.installStart, r.text);
        assertEquals(0, r.fill, 0.1);
    }

    @Test
    public void dialogAndPageLabelsCarryPercent() {
        AdsObject ad = TestSupport.ad(server.url("/labels.apk"));
        DownloadTrigger.TriggerProperty p = new DownloadTrigger.TriggerProperty();
        p.setDefaultText("领取奖励");
        // A gradient colour string; the second form below lacks the leading # and the drawn text
        // stays the same.
        p.setGradientColors("#000000-#FFFFFF");
        InciteDownloadDialogTrigger t = new InciteDownloadDialogTrigger(act, ad, bar());
        t.setTriggerProperty(p);
        t.init(act, ad);
        // Before any progress the label is the property's default text.
        assertEquals("领取奖励", text(t));
        t.UpdateProgress(64222, 42);
        assertEquals(Language.downloading + "42%", draw(t).text);
        p.setGradientColors("000000-#FFFFFF");
        assertEquals(Language.downloading + "42%", draw(t).text);
        // The page trigger is built empty and wired through setters before init.
        DownloadPageProgressTrigger d = new DownloadPageProgressTrigger(act);
        d.setTriggerProperty(new DownloadTrigger.TriggerProperty());
        d.setmDownloadBar(bar());
        d.setmAdsObject(ad);
        d.init(act, ad);
        d.UpdateProgress(64222, 42);
        // Its label puts the percent after the downloaded text.
        assertEquals("已下载 42%", text(d));
    }

    @Test
    public void countdownStartsDownloadAtZero() throws Exception {
        AdsObject ad = apk("countdown.apk");
        DownloadPageWithCountDownProgressTrigger t = new DownloadPageWithCountDownProgressTrigger(act, ad, bar());
        t.init(act, ad);
        // The label counts down from 5, one step per second of looper time.
        await(t, "开始下载(5)");
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idleFor(Duration.ofSeconds(1));
        assertEquals("开始下载(4)", text(t));
        main.idleFor(Duration.ofSeconds(3));
        assertEquals("开始下载(1)", text(t));
        // At 1 no DownloadMan exists yet; the download starts only when the count reaches zero.
        assertNull(DownloadMan.getDownloadMan(ad.getDownloadKey()));
        main.idleFor(Duration.ofSeconds(1));
        await(t, Language.installStart);
    }

    @Test
    public void trigger5TellsListenersBeforeDownloadStarts() throws Exception {
        AdsObject ad = apk("t5.apk");
        DownloadProgressTrigger5 t = DownloadProgressTrigger5.create(act, null, bar(), ad);
        List<String> heard = new ArrayList<>();
        // The listener records each event together with the DownloadMan present at that moment.
        ad.getStateListenerSet().add((event, data) -> heard.add(event + " " + DownloadMan.getDownloadMan(ad.getDownloadKey())));
        t.performClick();
        // By the end of the click one event, 0, has been heard, and at that point no DownloadMan
        // existed.
        assertEquals(Arrays.asList("0 null"), heard);
        await(t, Language.installStart);
    }
}
