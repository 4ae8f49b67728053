/*
 * Checks how SuffixTextView2 rewrites its text as bullet lines. show sets the text, lays the view
 * out at a given width, calls init with background and text colours, and idles the main looper
 * before reading the text back. The expected output shows parts split at "，", ":", "？" and "：".
 * Each part becomes " • part\n". Full-width Latin letters come out half-width, and parts that are
 * too wide end in "···".
 */
package cn.privenex.sdk.ui.json2view.view.view.overrideview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.view.ViewGroup.LayoutParams;

import cn.privenex.sdk.ui.json2view.view.view.ISuffixTextView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuffixTextView2Test {
    private Activity activity;
    private SuffixTextView2 view;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new SuffixTextView2(activity);
    }

    private String show(int width, String text) {
        view.setText(text);
        activity.setContentView(view, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        view.init("", "");
        shadowOf(activity.getMainLooper()).idle();
        return view.getText().toString();
    }

    @Test
    public void splitsPartsIntoBulletLines() {
        // An empty text still yields one bullet line with a space in it. Empty colour strings give
        // white text on a #55FFFFFF background.
        assertEquals(" • 第一点\n • 第二点\n • 第三点\n • 第四点\n", show(2000, "第一点，第二点:第三点？第四点"));
        assertEquals(" •  \n", show(2000, ""));
        assertEquals(Color.parseColor("#FFFFFF"), view.getCurrentTextColor());
        assertEquals(Color.parseColor("#55FFFFFF"), ((ColorDrawable) view.getBackground()).getColor());

        ISuffixTextView2 bean = new ISuffixTextView2();
        bean.setSubffixBgColor("#3318A0FB");
        bean.setSubffixTextColor("#FF222222");
        view.init(bean.getSubffixBgColor(), bean.getSubffixTextColor());
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(Color.parseColor("#FF222222"), view.getCurrentTextColor());
        assertEquals(Color.parseColor("#3318A0FB"), ((ColorDrawable) view.getBackground()).getColor());
    }

    @Test
    public void cutsPartWiderThanViewWithEllipsis() {
        // one pixel per character, as legacy graphics measures
        view = new SuffixTextView2(activity) {
            @Override
            public TextPaint getPaint() {
                return new TextPaint(super.getPaint()) {
                    @Override
                    public int breakText(CharSequence t, int s, int e, boolean f, float w, float[] m) {
                        return Math.min(e - s, (int) w);
                    }
                };
            }
        };
        assertEquals(" • 第一点\n • 第···\n", show(7, "第一点,第二点很长很长"));
    }

    @Test
    public void zeroWidthKeepsPartsAndMarksLongText() {
        // At width 0 no part is cut. In the second pair, both the 10- and the 11-character parts
        // get the "···" mark, while the 10-character part in the first pair does not.
        assertEquals(" • ABCDEFGHIJ\n • 一二三四五六七八九十\n", show(0, "ＡＢＣＤＥＦＧＨＩＪ，一二三四五六七八九十"));
        assertEquals(" • 一二三四五六七八九十···\n • 一二三四五六七八九十一···\n", show(0, "一二三四五六七八九十：一二三四五六七八九十一"));
    }
}
