package cn.privenex.sdk.ui.download.pushview;

import android.content.Context;
import android.view.View;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.ui.download.IProgressIndicator.ProgressIndicatorState;

/**
 * Push view of DownloadPageWithCountDownProgressTrigger. In the Countdown state it counts down
 * from 5 seconds, showing the seconds left in its label, and at 0 clicks its trigger (its parent)
 * to start the download. Leaving the Countdown state stops the count.
 */
public class DownloadPageWithCountDownPushView extends ProgressPushView {
    private static final int COUNTDOWN_SECONDS = 5;

    // Only touched on the UI thread.
    private int mSecondsLeft = COUNTDOWN_SECONDS;
    private boolean mCounting;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mCounting || mState != ProgressIndicatorState.Countdown) {
                mCounting = false;
                return;
            }
            mSecondsLeft--;
            invalidate();
            if (mSecondsLeft > 0) {
                postDelayed(this, 1000);
                return;
            }
            mCounting = false;
            if (getParent() instanceof View) {
                ((View) getParent()).performClick();
            }
        }
    };

    public DownloadPageWithCountDownPushView(Context context, AdsObject adsObject) {
        super(context);
        setAdsObject(adsObject);
    }

    @Override
    public void setmState(ProgressIndicatorState mState) {
        super.setmState(mState);
        syncCountdown();
    }

    @Override
    public void setProgressAndState(ProgressIndicatorState state, float value) {
        super.setProgressAndState(state, value);
        syncCountdown();
    }

    /**
     * In Countdown, the label with the seconds left, e.g. "开始下载(3)".
     */
    @Override
    public CharSequence getCurrentText() {
        if (mState == ProgressIndicatorState.Countdown) {
            CharSequence label;
            synchronized (this) {
                label = mIndicatorMap.get(ProgressIndicatorState.Countdown);
            }
            if (label == null) {
                return "";
            }
            return String.format(label.toString(), mSecondsLeft);
        }
        return super.getCurrentText();
    }

    /**
     * Stops the count when the view leaves the window, so no click happens after the page is gone.
     */
    @Override
    protected void onDetachedFromWindow() {
        mCounting = false;
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    /**
     * Starts the count when the state is Countdown and stops it otherwise. Runs on the UI thread
     * because states may arrive from other threads.
     */
    private void syncCountdown() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mState == ProgressIndicatorState.Countdown) {
                    if (!mCounting) {
                        mCounting = true;
                        mSecondsLeft = COUNTDOWN_SECONDS;
                        invalidate();
                        postDelayed(mTick, 1000);
                    }
                } else {
                    mCounting = false;
                    removeCallbacks(mTick);
                }
            }
        });
    }
}
