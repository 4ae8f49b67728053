/*
 * A bordered blue progress bar whose onDraw runs the onPreDraw hook first and then draws in a
 * fixed order: outline, background, then bar and label. The bar and label share one paint. The
 * label is XOR-combined with the fill inside an offscreen layer, so text over the filled part is
 * cut out of it. Finished and Installed set progress to 100, so those states show a full bar.
 * Pause and Error keep the last value. The Running label appends the whole percentage to its map
 * text.
 */
package cn.privenex.sdk.ui.download.pushview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import cn.privenex.sdk.common.language.Language;
import cn.privenex.sdk.ui.download.IProgressIndicator.ProgressIndicatorState;
import cn.privenex.sdk.utils.ContextUtils;
import cn.privenex.sdk.utils.FactoryUtils;
import cn.privenex.sdk.utils.PixelUtils;

import java.util.Map;

public class ProgressPushView8 extends ProgressPushView {
    private static final int COLOR = Color.parseColor("#FF1985FF");

    public ProgressPushView8(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public void setIndicatorStateStringMap(Map<ProgressIndicatorState, CharSequence> indicatorMap) {
        synchronized (this) {
            mIndicatorMap = new FactoryUtils.MapFactory<ProgressIndicatorState, CharSequence>()
                    .append(ProgressIndicatorState.Pending, Language.downloadStart)
                    .append(ProgressIndicatorState.Running, "已下")
                    .append(ProgressIndicatorState.Finished, Language.installStart)
                    .append(ProgressIndicatorState.Error, Language.retry)
                    .append(ProgressIndicatorState.Installed, Language.useStart)
                    .append(ProgressIndicatorState.Pause, Language.pause)
                    .getMap();
        }
    }

    /**
     * 重写调用onPreDraw();
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // onPreDraw runs before any drawing, so shaders or colours it sets on the paints apply to
        // this frame.
        onPreDraw();
        int height = canvas.getHeight();
        int width = canvas.getWidth();
        //先画好进度条的外框
        drawBoard(canvas, width, height);
        //画好进度条的实体背景
        drawBackground(canvas, width, height);
        //画好最终的进速条
        drawProgress(canvas);
    }

    /**
     * 重写修改进度条的外框
     */
    @Override
    protected void drawBoard(Canvas canvas, int width, int height) {
        // mPaint is shared with drawProgress, which later switches it to FILL, so this outline
        // must be drawn before the progress.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(COLOR);
        mPaint.setStrokeWidth(1);
        mPaint.setAntiAlias(true);
        // The rectangle is inset by one pixel so the one-pixel stroke is not clipped at the view
        // edges.
        RectF rectF = new RectF(1, 1, width - 1, height - 1);
        canvas.drawRoundRect(rectF, 3, 3, mPaint);
    }

    @Override
    protected void drawProgress(Canvas canvas) {
        int height = canvas.getHeight();
        int width = canvas.getWidth();
        // In XOR mode the bar is drawn after the text, and overlapping pixels cancel out. Text
        // over the filled part becomes a transparent hole, and text over the empty part draws
        // normally.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        mPaint.setAntiAlias(true);
        String label = "";
        // A state with no entry in the map gets an empty label instead of a null one.
        CharSequence text = mIndicatorMap.get(this.mState);
        if (text == null) {
            text = "";
        }

        // Example: Running with a map text of "已下" and a value of 42.7 gives "已下 42%", because the
        // cast truncates.
        if (this.mState == ProgressIndicatorState.Running) {
            label = text + " " + ((int) mProgressValue) + "%";
        } else {
            label = text.toString();
        }

        mPaint.setStyle(Paint.Style.FILL);
        // The offscreen layer limits the XOR to text and bar and keeps it off the outline and
        // background drawn earlier; it is drawn back over them plainly and restored at the end.
        int layer = canvas.saveLayer(new RectF(0, 0, width, height), null, Canvas.ALL_SAVE_FLAG);
        Rect rect = new Rect();
        // Text size is set here on every draw because the same paint was stroking the outline
        // earlier.
        mPaint.setTextSize(PixelUtils.dp2px(ContextUtils.getAppContext(), 13));
        mPaint.getTextBounds(label, 0, label.length(), rect);
        // x centres the text using rect.right. y places the baseline so the text box sits
        // vertically centred, then lifts it 3 px. For a height of 40 and a text height of 14, that
        // gives 13 + 14 − 3 = 24.
        canvas.drawText(label, 0, label.length(), (getWidth() - rect.right) / 2, (getHeight() - rect.height()) / 2 + rect.height() - 3, mPaint);
        // The fill's right edge scales with the percentage: a width of 200 at 42 ends at 84.
        RectF rectF = new RectF(1, 1, width * (mProgressValue / 100f), height - 1);
        canvas.drawRoundRect(rectF, 3, 3, mPaint);

        // The transfer mode is cleared before the layer is restored, so the next frame's outline
        // is not drawn in XOR.
        mPaint.setXfermode(null);
        canvas.restoreToCount(layer);
    }

    @Override
    public void setProgressAndState(ProgressIndicatorState state, float value) {
        // Unlike the base behaviour, Finished and Installed fill the bar to 100, and Pause and
        // Error keep the current value.
        mState = state;
        switch (state) {
            case Running:
                mProgressValue = value;
                break;
            case Pending:
                mProgressValue = value;
                break;
            case Pause:
                break;
            case Finished:
                mProgressValue = 100;
                break;
            case Error:
                break;
            case Installed:
                mProgressValue = 100;
                break;
            default:
                mProgressValue = value;
                break;
        }
        postInvalidate();
    }
}
