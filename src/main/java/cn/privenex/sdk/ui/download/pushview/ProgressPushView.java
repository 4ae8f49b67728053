package cn.privenex.sdk.ui.download.pushview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.ui.download.IProgressIndicator.ProgressIndicatorState;
import cn.privenex.sdk.ui.download.trigger.DownloadTrigger;
import cn.privenex.sdk.utils.PixelUtils;

import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

/**
 * Download button face: a rounded bar that fills with the progress and shows the label of the
 * current state. It only shows; the trigger around it handles clicks and downloads.
 */
public class ProgressPushView extends View {
    // Paints and property are set here, before the constructor calls init(), because subclass
    // init methods read them.
    protected Paint mPaint = new Paint();
    protected Paint mLinePaint = new Paint();
    protected Map<ProgressIndicatorState, CharSequence> mIndicatorMap = new HashMap<ProgressIndicatorState, CharSequence>();
    protected ProgressIndicatorState mState = ProgressIndicatorState.Pending;
    protected float mProgressValue;
    protected DownloadTrigger.TriggerProperty triggerProperty = new DownloadTrigger.TriggerProperty();
    protected AdsObject mAdsObject;
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressPushView(Context context) {
        super(context);
        init();
    }

    /**
     * Sets up the paints. Called once from the constructor.
     */
    protected void init() {
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Shows the given state. Call on the UI thread.
     */
    public void setmState(ProgressIndicatorState mState) {
        this.mState = mState;
        invalidate();
    }

    /**
     * Replaces the labels with a copy of the given map.
     */
    public void setIndicatorStateStringMap(Map<ProgressIndicatorState, CharSequence> indicatorMap) {
        synchronized (this) {
            if (indicatorMap == null) {
                mIndicatorMap = new HashMap<ProgressIndicatorState, CharSequence>();
            } else {
                mIndicatorMap = new HashMap<ProgressIndicatorState, CharSequence>(indicatorMap);
            }
        }
        postInvalidate();
    }

    /**
     * Sets state and percent (0 to 100). May be called from any thread.
     */
    public void setProgressAndState(ProgressIndicatorState state, float value) {
        mState = state;
        mProgressValue = value;
        postInvalidate();
    }

    /**
     * Sets the look; null means the default look.
     */
    public void setTriggerProperty(DownloadTrigger.TriggerProperty triggerProperty) {
        this.triggerProperty = triggerProperty;
    }

    public void setAdsObject(AdsObject adsObject) {
        this.mAdsObject = adsObject;
    }

    /**
     * Label of the current state, "" when it has none. A Running label with %d gets the whole
     * percent, so "%d%%" at 42.7 reads "42%".
     */
    public CharSequence getCurrentText() {
        CharSequence label;
        synchronized (this) {
            label = mIndicatorMap.get(mState);
        }
        if (label == null) {
            return "";
        }
        if (mState == ProgressIndicatorState.Running && label.toString().contains("%d")) {
            try {
                return String.format(label.toString(), (int) mProgressValue);
            } catch (IllegalFormatException e) {
                return label;
            }
        }
        return label;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        drawBoard(canvas, width, height);
        drawBackground(canvas, width, height);
        drawProgress(canvas);
    }

    /**
     * Hook run before drawing; the base onDraw does not call it, subclasses that want it do.
     */
    protected void onPreDraw() {
    }

    /**
     * Draws the rounded outline in the bar colour.
     */
    protected void drawBoard(Canvas canvas, int width, int height) {
        DownloadTrigger.TriggerProperty property = property();
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(property.getStrokeWidth());
        mLinePaint.setColor(property.getBgColor());
        float radius = radius();
        canvas.drawRoundRect(barRect(width, height), radius, radius, mLinePaint);
    }

    /**
     * Draws the track: a light fill of the bar colour.
     */
    protected void drawBackground(Canvas canvas, int width, int height) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(property().getBgColor());
        mPaint.setAlpha(0x33);
        float radius = radius();
        canvas.drawRoundRect(barRect(width, height), radius, radius, mPaint);
    }

    /**
     * Fills the bar up to the percent, then draws the label centred: in the text colour over the
     * filled part and in the bar colour over the track.
     */
    protected void drawProgress(Canvas canvas) {
        DownloadTrigger.TriggerProperty property = property();
        int width = getWidth();
        int height = getHeight();
        float fillRight = width * Math.max(0f, Math.min(mProgressValue, 100f)) / 100f;
        float radius = radius();

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(property.getBgColor());
        canvas.save();
        canvas.clipRect(0, 0, fillRight, height);
        canvas.drawRoundRect(barRect(width, height), radius, radius, mPaint);
        canvas.restore();

        String text = getCurrentText().toString();
        mTextPaint.setTextSize(property.getTextSize());
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float x = (width - mTextPaint.measureText(text)) / 2f;
        float y = height / 2f - (metrics.ascent + metrics.descent) / 2f;

        canvas.save();
        canvas.clipRect(0, 0, fillRight, height);
        mTextPaint.setColor(property.getTextColor());
        canvas.drawText(text, x, y, mTextPaint);
        canvas.restore();

        canvas.save();
        canvas.clipRect(fillRight, 0, width, height);
        mTextPaint.setColor(property.getBgColor());
        canvas.drawText(text, x, y, mTextPaint);
        canvas.restore();
    }

    /**
     * The property to draw with; a default one when none is set.
     */
    private DownloadTrigger.TriggerProperty property() {
        if (triggerProperty == null) {
            triggerProperty = new DownloadTrigger.TriggerProperty();
        }
        return triggerProperty;
    }

    /**
     * The bar's bounds, inset by half the stroke so the outline is not clipped.
     */
    private RectF barRect(int width, int height) {
        float inset = property().getStrokeWidth() / 2f;
        return new RectF(inset, inset, width - inset, height - inset);
    }

    private float radius() {
        return PixelUtils.dp2px(getContext(), 4);
    }
}
