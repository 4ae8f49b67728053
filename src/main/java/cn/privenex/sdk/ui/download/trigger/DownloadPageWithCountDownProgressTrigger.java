package cn.privenex.sdk.ui.download.trigger;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.common.language.Language;
import cn.privenex.sdk.download.DownloadMan;
import cn.privenex.sdk.ui.download.DownloadBar;
import cn.privenex.sdk.ui.download.IProgressIndicator.ProgressIndicatorState;
import cn.privenex.sdk.ui.download.pushview.DownloadPageWithCountDownPushView;
import cn.privenex.sdk.utils.FactoryUtils;
import cn.privenex.sdk.utils.HandlerUtil;
import cn.privenex.sdk.utils.LogMan;

import java.util.Map;

/**
 * A download trigger that shows a countdown button until a download starts. init builds one
 * DownloadPageWithCountDownPushView, gives it a label table and adds it to fill this layout. It
 * also looks up the initial download state. Pending or Canceled from that lookup become Countdown,
 * so a download that has not started shows the countdown label. UpdateProgress then converts
 * DownloadMan status codes into indicator states for the same view, and init must have run first
 * or the view is null.
 */
public class DownloadPageWithCountDownProgressTrigger extends DownloadTrigger {
    public static final String TAG = "DownloadPageWithCountDownProgressTrigger";
    public DownloadPageWithCountDownPushView countDownPushView;
    public ProgressIndicatorState currentState;

    public DownloadPageWithCountDownProgressTrigger(Context context) {
        super(context);
    }

    public DownloadPageWithCountDownProgressTrigger(@NonNull Context context, @NonNull AdsObject adsObject, @NonNull DownloadBar downloadBar) {
        super(context, adsObject, downloadBar);
    }

    @Override
    public void init(Context context, AdsObject adsObject) {
        // The null check makes repeated init calls add no second view.
        if (countDownPushView == null) {
            countDownPushView = new DownloadPageWithCountDownPushView(context, mAdsObject);
            // asyncRun's state is handed to onPostResult. By the time it arrives, the map and view
            // may already be attached.
            HandlerUtil.post(new HandlerUtil.Callback<ProgressIndicatorState>() {
                @Override
                public ProgressIndicatorState asyncRun() {
                    return DownloadTrigger.getInitState(getContext(), mAdsObject, ProgressIndicatorState.Pending);
                }

                @Override
                public void onPostResult(ProgressIndicatorState data) {
                    LogMan.d(TAG, " onPostResult => " + data);
                    // Pending and Canceled are shown as Countdown, and every other stored state
                    // passes through unchanged.
                    if (data == ProgressIndicatorState.Pending || data == ProgressIndicatorState.Canceled) {
                        data = ProgressIndicatorState.Countdown;
                    }
                    // The progress value is fixed at 100 for the initial state; the view decides
                    // how to draw it.
                    countDownPushView.setProgressAndState(data, 100);
                }
            });
            Map map = initMap();
            countDownPushView.setIndicatorStateStringMap(map);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            addView(countDownPushView, params);
        }
    }

    /**
     * Synchronized so concurrent status reports reach the view one at a time. Codes without a case
     * leave the view unchanged.
     */
    @Override
    public synchronized void UpdateProgress(int state, int value) {
        LogMan.d(TAG, "updateProgress progress => " + value + " status => " + state);
        switch (state) {
            case DownloadMan.STATUS_RUNNING:
                countDownPushView.setProgressAndState(ProgressIndicatorState.Running, value);
                break;
            case DownloadMan.STATUS_PENDING:
                countDownPushView.setProgressAndState(ProgressIndicatorState.Pending, value);
                break;
            case DownloadMan.STATUS_FINISHED:
                countDownPushView.setProgressAndState(ProgressIndicatorState.Finished, value);
                break;
            case DownloadMan.STATUS_ERROR:
                countDownPushView.setProgressAndState(ProgressIndicatorState.Error, value);
                break;
            case DownloadMan.STATUS_PAUSED:
                countDownPushView.setProgressAndState(ProgressIndicatorState.Pause, value);
                break;
            // The numeric codes 6 and 55995 map to Installed and Canceled.
            case 6:
                countDownPushView.setProgressAndState(ProgressIndicatorState.Installed, value);
                break;
            case 55995:
                countDownPushView.setProgressAndState(ProgressIndicatorState.Canceled, value);
                break;
        }
    }

    /**
     * The Countdown label holds a %d placeholder for the remaining count. The Running label ends
     * with a space, ready for text to be appended.
     */
    protected Map initMap() {
        return new FactoryUtils.MapFactory<ProgressIndicatorState, CharSequence>()
                .append(ProgressIndicatorState.Countdown, "开始下载(%d)")
                .append(ProgressIndicatorState.Pending, Language.downloadStart)
                .append(ProgressIndicatorState.Running, Language.downloading2 + " ")
                .append(ProgressIndicatorState.Finished, Language.installStart)
                .append(ProgressIndicatorState.Error, Language.retry)
                .append(ProgressIndicatorState.Installed, Language.useStart)
                .append(ProgressIndicatorState.Pause, Language.downloadContinue)
                .append(ProgressIndicatorState.Canceled, Language.downloadStart)
                .getMap();
    }
}
