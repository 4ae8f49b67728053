/*
 * Rewrites the view's own text into a bulleted list once the view has been laid out. init posts a
 * Runnable so that getWidth is read later, picks fallback colors and calls setContent. setContent
 * normalizes characters with toDBC and splits the text into pieces. dealLineStr then adds each
 * piece with a bullet prefix, cutting it with getSubStringWidth and a dot suffix when it is wider
 * than the view. The text must already be set when the Runnable runs, because setContent reads
 * getText at that moment.
 */
package cn.privenex.sdk.ui.json2view.view.view.overrideview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;

public class SuffixTextView2 extends AppCompatTextView {

    public SuffixTextView2(Context context) {
        super(context);
    }

    public SuffixTextView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public void init(final String bgColorStr, final String textColorStr) {
        // getWidth为0，先放到主线程后再处理
        post(new Runnable() {
            @Override
            public void run() {
                String bgColor;
                if (TextUtils.isEmpty(bgColorStr)) {
                    // The fallbacks apply to null or empty strings. "#55FFFFFF" is white in ARGB
                    // form with alpha 0x55. A non-empty string that Color.parseColor cannot read
                    // makes it throw inside the posted Runnable.
                    bgColor = "#55FFFFFF";
                } else {
                    bgColor = bgColorStr;
                }

                String textColor;
                if (TextUtils.isEmpty(textColorStr)) {
                    textColor = "#FFFFFF";
                } else {
                    textColor = textColorStr;
                }
                setContent(Color.parseColor(bgColor), Color.parseColor(textColor));
            }
        });
    }

    /**
     * 按分隔符拆分文本，每行加圆点前缀，超出宽度时截断并添加省略号
     */
    private void setContent(int bgColor, int textColor) {
        String adPoints = "···"; // 省略号
        String content = getText().toString();
        if (TextUtils.isEmpty(content)) {
            // A single space keeps the loop producing one bullet line even when the text is empty.
            content = " ";
        }
        // toDBC runs before the separators are replaced, so a character such as '，' (65292) has
        // already become ',' (44) by then.
        content = toDBC(content);
        Paint adPaint = getPaint();
        float lengthPoints = adPaint.measureText(adPoints); // 省略号占用的长度
        int textWidth = getWidth();

        //根据逗号、冒号、问号来进行分行
        String[] lineStr = content.replace("，", "\n").replace(",", "\n").replace(":", "\n").replace("?", "\n").split("\n");

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Consecutive separators give empty pieces that still get a bullet line, while trailing
        // empty pieces are dropped by split; every line, the last one included, ends with "\n".
        for (int i = 0; i < lineStr.length; i++) {
            String lineContent = lineStr[i];
            dealLineStr(adPaint, builder, textWidth, adPoints, lengthPoints, lineContent);
        }
        setText(builder);
        setBackgroundColor(bgColor);
        setTextColor(textColor);
    }

    private void dealLineStr(Paint adPaint, SpannableStringBuilder builder, int textWidth, String adPoints, float lengthPoints, String lineContent) {
        //先拼装一个圆点 然后判断长度。如果超出宽度，就截断并拼接省略号
        String contentNew;
        String s = " \u2022 " + lineContent;
        // With no width to measure, the check uses the length of the whole current text, which is
        // still the original because setText comes after the loop. Under 22 characters each line
        // is kept whole; otherwise the dots are added without cutting the line.
        if (textWidth == 0 && !TextUtils.isEmpty(getText())) {// 兼容一下宽度仍为0的情况
            if (getText().toString().length() < 22) {
                builder.append(s).append("\n");
            } else {
                builder.append(s).append(adPoints).append("\n");
            }
        } else {
            float lengthLineContent = adPaint.measureText(s);
            if (lengthLineContent <= textWidth) {
                builder.append(s).append("\n");
            } else if (lengthLineContent > textWidth) {
                // Room is kept for the dots; for example, a 300px view and 30px of dots cut the
                // line to whatever fits in 270px.
                float width = textWidth - lengthPoints;
                contentNew = getSubStringWidth(adPaint, s, width);
                builder.append(contentNew + adPoints).append("\n");
            }
        }
    }


    public String toDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Code point 12288 becomes 32, and each code point from 65281 to 65374 is lowered by
            // 65248, so 65281 becomes 33; all other characters are left as they are.
            if (c[i] == 12288) {
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * 截取不超过指定宽度的子串
     */
    private String getSubStringWidth(Paint paint, String str, float width) {
        // A zero or negative width gives an empty prefix, so that line shows only the dots.
        if (TextUtils.isEmpty(str) || width <= 0) {
            return "";
        }
        // With measureForwards true, breakText returns how many leading characters fit within
        // width, and those are kept.
        int count = paint.breakText(str, 0, str.length(), true, width, null);
        return str.substring(0, count);
    }

}
