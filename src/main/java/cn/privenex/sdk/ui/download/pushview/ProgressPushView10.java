/*
 * A download progress view that draws its line and its fill in one fixed green and takes its state
 * labels from fixed language strings. setProgressAndState records the state and moves the value
 * for Running, Pending and any other state. Pause and Error keep the previous value, while
 * Finished and Installed reset it to zero. setmState changes only the state, plus the same reset
 * to zero. setProgressAndState redraws through postInvalidate, so it can be called from any
 * thread; setmState uses invalidate, which must run on the UI thread.
 */
package cn.privenex.sdk.ui.download.pushview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import cn.privenex.sdk.common.language.Language;
import cn.privenex.sdk.ui.download.IProgressIndicator.ProgressIndicatorState;
import cn.privenex.sdk.utils.FactoryUtils;

import java.util.Map;

public class ProgressPushView10 extends ProgressPushView {
    private static final int COLOR = Color.parseColor("#FF00C781");

    public ProgressPushView10(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        mLinePaint.setStyle(Paint.Style.STROKE);
        // The stroke width is read from triggerProperty, so that property must already be set when
        // init runs.
        mLinePaint.setStrokeWidth(triggerProperty.getStrokeWidth());
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(COLOR);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(COLOR);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void setmState(ProgressIndicatorState mState) {
        this.mState = mState;
        if (mState == ProgressIndicatorState.Finished || mState == ProgressIndicatorState.Installed) {
            mProgressValue = 0;
        }
        invalidate();
    }

    @Override
    public void setIndicatorStateStringMap(Map<ProgressIndicatorState, CharSequence> indicatorMap) {
        // The label table is replaced under this object's lock, and its labels never depend on the
        // argument passed in.
        synchronized (this) {
            mIndicatorMap = new FactoryUtils.MapFactory<ProgressIndicatorState, CharSequence>()
                    .append(ProgressIndicatorState.Pending, Language.downloadStart)
                    .append(ProgressIndicatorState.Running, Language.downloading2)
                    .append(ProgressIndicatorState.Finished, Language.installStart)
                    .append(ProgressIndicatorState.Error, Language.retry)
                    .append(ProgressIndicatorState.Installed, Language.useStart)
                    .append(ProgressIndicatorState.Pause, Language.pause)
                    .getMap();
        }
    }

    @Override
    public void setProgressAndState(ProgressIndicatorState state, float value) {
        mState = state;
        // Pause and Error leave mProgressValue untouched: Running at 40 followed by Pause with 0
        // still draws 40. Finished and Installed clear the bar to 0.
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
                mProgressValue = 0;
                break;
            case Error:
                break;
            case Installed:
                mProgressValue = 0;
                break;
            default:
                mProgressValue = value;
                break;
        }
        postInvalidate();
    }
}
