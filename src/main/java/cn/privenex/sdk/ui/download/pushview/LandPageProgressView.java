package cn.privenex.sdk.ui.download.pushview;

import android.content.Context;

import cn.privenex.sdk.ui.download.IProgressIndicator.ProgressIndicatorState;

/**
 * Push view of the landing page download button. Its labels can be changed one at a time.
 */
public class LandPageProgressView extends ProgressPushView {

    public LandPageProgressView(Context context) {
        super(context);
    }

    /**
     * Replaces the label of the given state. With show true that state also becomes the current
     * one, so the text shows now. Call on the UI thread.
     */
    public void setText(String text, ProgressIndicatorState state, boolean show) {
        synchronized (this) {
            mIndicatorMap.put(state, text);
        }
        if (show) {
            setmState(state);
        } else {
            invalidate();
        }
    }
}
