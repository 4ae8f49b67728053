/*
 * Exercises the reward countdown pill in a zh-rCN activity. It checks how the pill's text follows
 * the count time, reward type, replay flag and scene. It also checks how cross taps, outside taps
 * and back presses report to a local AdServerStub, open the ClosePromptDialog or finish the
 * activity. Each test builds a 30-second view for an ad with 12.5 s already played. calls[0]
 * counts the dialog listener's onCancel calls and calls[1] its onShow calls.
 */
package cn.privenex.sdk.incite.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import cn.privenex.sdk.TestSupport;
import cn.privenex.sdk.bean.config.GlobalConfig;
import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.common.language.Language;
import cn.privenex.sdk.utils.PixelUtils;
import cn.privenex.stubs.AdServerStub;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class VideoCountDownViewV2Test {
    private Activity act;
    private AdsObject ad;
    private VideoCountDownViewV2 v;
    private AdServerStub server;
    private final int[] calls = new int[2];

    @Before
    public void setUp() throws Exception {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        Language.init(act);
        // Reports go to this server so sent can wait for each op; tearDown clears reportUrl and
        // stops the server because GlobalConfig is shared across tests.
        server = new AdServerStub(act.getCacheDir());
        GlobalConfig.getInstance().reportUrl = server.url("/report");
        ad = TestSupport.ad(null);
        ad.play_time = 12500;
        v = view();
        v.setExitDialogListener(new VideoCountDownViewV2.ExitDialogListener() {
            public void onCancel() { calls[0]++; }
            public void onShow() { calls[1]++; }
        });
        act.setContentView(v);
        idle();
    }

    @After
    public void tearDown() {
        GlobalConfig.getInstance().reportUrl = "";
        server.stop();
    }

    private VideoCountDownViewV2 view() {
        return new VideoCountDownViewV2(act, ad, 30);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text() {
        return v.measureText(null, act);
    }

    private void tap(boolean onCross) {
        // Measures first, so startText matches the current text before it is used as a tap
        // position.
        text();
        // On the cross the touch lands 5 px past startText; otherwise it lands at x=1.
        tapAt(onCross ? v.startText + 5 : 1);
    }

    private void tapAt(int x) {
        // ACTION_DOWN is 0 and ACTION_UP is 1, so the loop sends a down and then an up at the same
        // point.
        for (int a = MotionEvent.ACTION_DOWN; a <= MotionEvent.ACTION_UP; a++) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, x, 10, 0));
        }
        idle();
    }

    private String sent(String op) throws Exception {
        // Waits up to 5 s for a report containing op1=<op>; null means it never arrived.
        String r = server.awaitRequest("op1=" + op, 5000);
        assertNotNull(op, r);
        return r;
    }

    /**
     * Depth-first search for the first TextView whose text is exactly this string.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        View t = null;
        for (int i = 0; t == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            t = find(((ViewGroup) v).getChildAt(i), text);
        }
        return t;
    }

    @Test
    public void textFollowsStatesAndSizesPill() {
        // 30 s minus the 12.5 s played is 17.5, shown as 18.
        assertEquals("仅剩18秒后领奖励", text());
        // At 0 the wait text shows unless setDesConfig supplies its own. -1 and -5 show the
        // received message, -2 shows the failure text, and a coin text message replaces that.
        v.setCountTime(0);
        assertEquals(Language.goldUpcomming, text());
        InciteVideoDesConfig c = new InciteVideoDesConfig();
        c.setCountdown_wait_des("wait");
        v.setDesConfig(c);
        assertEquals("wait", text());
        for (int t : new int[]{-1, -5}) {
            v.setCountTime(t);
            assertEquals("恭喜您,奖励已到账", text());
        }
        v.setCountTime(-2);
        assertEquals(Language.getAwardFail, text());
        v.setCoinTextMessage("failed");
        v.measure(0, 0);
        int width = v.getMeasuredWidth();
        // The height stays at 28 dp while the width grows with the message.
        assertEquals(PixelUtils.dp2px(act, 28), v.getMeasuredHeight());
        v.setCoinTextMessage("failed, try again later");
        v.measure(0, 0);
        assertTrue(v.getMeasuredWidth() > width);
        assertEquals("failed, try again later", text());
    }

    @Test
    public void hiddenCoinTextAndBackExits() throws Exception {
        // Replay, reward type 2 and an already-added coin each reduce the text to the bare number,
        // and to nothing at 0.
        VideoCountDownViewV2 type2 = view(), added = view();
        v.setReplay(true);
        type2.setRewardType(2);
        added.setHaveAddCoin(true);
        for (VideoCountDownViewV2 x : new VideoCountDownViewV2[]{v, type2, added}) {
            assertEquals("18", x.measureText(null, act));
            x.setCountTime(0);
            assertEquals("", x.measureText(null, act));
        }
        // In the common_video scene the replay view shows a close word instead.
        ad.stash.put("incite_video_scene", "common_video");
        assertEquals("关闭", text());
        // Draws once before the tap, whose x is mTextWidth plus 1.3 times the view height.
        v.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        tapAt((int) (v.mTextWidth + v.getHeight() * 1.3f));
        // This tap reports CLOSE_CLICK and finishes the activity; a back press after it still
        // reports BACK_PRESS.
        sent("CLOSE_CLICK");
        assertTrue(act.isFinishing());
        v.onBack(act);
        sent("BACK_PRESS");
        assertTrue(act.isFinishing());
    }

    @Test
    public void crossTapAsksOnceThenContinueOrGiveUp() throws Exception {
        // The first cross tap reports and opens the dialog; a second tap while it shows doesn't
        // call onShow again.
        tap(true);
        sent("CLOSE_CLICK");
        ClosePromptDialog d = (ClosePromptDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, v.getDialogVisibility());
        tap(true);
        assertEquals(1, calls[1]);
        // The dialog text follows the count time, so 7 gives 7 followed by the seconds-later and
        // award strings.
        v.setCountTime(7);
        View decor = d.getWindow().getDecorView();
        assertNotNull(find(decor, "7" + Language.secondLater + Language.getAward));
        find(decor, Language.taskContinue).performClick();
        idle();
        sent("EXIT_DIALOG_CANCEL");
        assertEquals(1, calls[0]);
        assertEquals(View.GONE, v.getDialogVisibility());
        assertFalse(act.isFinishing());
        v.showDialog();
        find(decor, Language.taskGiveup).performClick();
        assertTrue(act.isFinishing());
        // opt_elapsed is 23: the 30-second total minus the 7 s left.
        assertTrue(sent("EXIT_DIALOG_EXIT").contains("opt_elapsed=23"));
    }

    @Test
    public void outsideTapOnlyReportsBackAsksRewardTapExits() throws Exception {
        // A tap away from the cross only reports CLOSE_TEXT_CLICK and opens no dialog.
        tap(false);
        sent("CLOSE_TEXT_CLICK");
        assertNull(ShadowDialog.getLatestDialog());
        // A back press before the reward opens the dialog instead of finishing.
        v.onBack(act);
        sent("BACK_PRESS");
        assertEquals(View.VISIBLE, v.getDialogVisibility());
        assertFalse(act.isFinishing());
        // After -1, the received state, a cross tap finishes the activity at once.
        v.setCountTime(-1);
        tap(true);
        assertTrue(act.isFinishing());
    }
}
