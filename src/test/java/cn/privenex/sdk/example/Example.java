/*
 * Drives a download button end to end. It serves a 512 KiB file from a local AdServerStub and
 * clicks a DownloadProgressTrigger4. It prints each distinct button label until an installer
 * activity starts. Afterwards it prints the countdown text for a partly played ad, the Diagnostic
 * dump and the click request the server received.
 */
package cn.privenex.sdk.example;

import android.app.Activity;

import cn.privenex.sdk.bean.config.GlobalConfig;
import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.common.language.Language;
import cn.privenex.sdk.incite.video.VideoCountDownViewV2;
import cn.privenex.sdk.ui.download.DownloadBar;
import cn.privenex.sdk.ui.download.pushview.ProgressPushView;
import cn.privenex.sdk.ui.download.trigger.DownloadProgressTrigger4;
import cn.privenex.sdk.utils.Diagnostic;
import cn.privenex.stubs.AdServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * The library used as a host app would, under Robolectric: run it with the README's example
 * command. Its output is the point; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /** Reads the countdown pill's current text, which only subclasses may measure. */
    static class CountDown extends VideoCountDownViewV2 {
        /**
         * Passes 30 as the countdown length; the play_time set later is measured against that
         * total.
         */
        CountDown(Activity activity, AdsObject ad) {
            super(activity, ad, 30);
        }

        String text() {
            return measureText(null, getContext());
        }
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Language.init(activity);

        File apks = Files.createTempDirectory("apks").toFile();
        // setLength makes a 512 KiB file of zero bytes; only its size matters to the transfer.
        new RandomAccessFile(new File(apks, "game.apk"), "rw").setLength(512 * 1024);
        AdServerStub server = new AdServerStub(apks);
        // A 5 ms delay per chunk slows the transfer enough for intermediate percentages to reach
        // the label.
        server.setChunkDelayMillis(5);
        // Reports go to the same local server; GlobalConfig is a process-wide singleton.
        GlobalConfig.getInstance().reportUrl = server.url("/report");

        AdsObject ad = new AdsObject();
        ad.native_material = new AdsObject.NativeMaterial();
        ad.native_material.app_package = "com.example.game";
        ad.native_material.download_url = server.url("/game.apk");
        ad.native_material.clk.add(server.url("/click?id=1"));

        DownloadBar bar = new DownloadBar(activity);
        DownloadProgressTrigger4 button = DownloadProgressTrigger4.create(activity, null, bar, ad);
        activity.setContentView(bar);
        ProgressPushView label = (ProgressPushView) button.getChildAt(0);
        // Idling the main looper lets the trigger post its first label before it is read.
        shadowOf(activity.getMainLooper()).idle();
        System.out.println("button: " + label.getCurrentText());

        button.performClick();
        String last = "";
        // Polls up to 300 times at 20 ms, about six seconds, and stops as soon as an activity has
        // been started, which is how the install step shows up; only labels that changed are
        // printed.
        for (int i = 0; i < 300 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(activity.getMainLooper()).idle();
            String now = label.getCurrentText().toString();
            if (!now.equals(last)) {
                System.out.println("button: " + now);
                last = now;
            }
        }
        System.out.println("installer: " + shadowOf(activity).getNextStartedActivity());

        ad.play_time = 12500;
        System.out.println("countdown: " + new CountDown(activity, ad).text());

        System.out.println(Diagnostic.getInstance(activity).getAll());
        // Waits up to two seconds for a request containing /click, the address put in the ad's clk
        // list.
        System.out.println("requests at the stand-in ad server: " + server.awaitRequest("/click", 2000));
        server.stop();
    }
}
