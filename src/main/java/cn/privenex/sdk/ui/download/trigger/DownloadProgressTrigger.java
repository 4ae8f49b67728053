/*
 * The base progress trigger. init creates the push view through the overridable
 * initProgressPushView and hands it triggerProperty, layout params and the label table from
 * initMap, then adds it to this layout. The initial download state is looked up through
 * HandlerUtil and applied with setmState, which leaves progress unchanged. UpdateProgress records
 * the raw status code and converts it into an indicator state. A finished download shows Installed
 * when the ad's package already exists on the device, and Finished otherwise.
 */
package cn.privenex.sdk.ui.download.trigger;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.common.language.Language;
import cn.privenex.sdk.download.DownloadMan;
import cn.privenex.sdk.exception.NoSuchMaterialException;
import cn.privenex.sdk.ui.download.DownloadBar;
import cn.privenex.sdk.ui.download.IProgressIndicator.ProgressIndicatorState;
import cn.privenex.sdk.ui.download.pushview.ProgressPushView;
import cn.privenex.sdk.utils.APKUtils;
import cn.privenex.sdk.utils.FactoryUtils;
import cn.privenex.sdk.utils.HandlerUtil;

import java.util.Map;

public class DownloadProgressTrigger extends DownloadTrigger {

    /**
     * Passed to the push view during init, so it must be set through setTriggerProperty before
     * init, or the view receives null.
     */
    protected TriggerProperty triggerProperty;


    public AdsObject getmAdsObject() {
        return mAdsObject;
    }

    public void setmAdsObject(AdsObject mAdsObject) {
        this.mAdsObject = mAdsObject;
    }

    public void setTriggerProperty(TriggerProperty triggerProperty) {
        this.triggerProperty = triggerProperty;
    }

    public DownloadProgressTrigger(@NonNull Context context, @NonNull AdsObject adsObject, @NonNull DownloadBar downloadBar) {
        super(context, adsObject, downloadBar);
    }

    public DownloadProgressTrigger(Context context) {
        super(context);
    }

    /**
     * Null until init runs, so UpdateProgress must not be called before init.
     */
    private ProgressPushView progressPushView;

    /**
     * Subclasses override this to supply their own view type; the base init uses whatever it
     * returns.
     */
    protected ProgressPushView initProgressPushView(Context context, AdsObject adsObject) {
        return new ProgressPushView(context);
    }

    @Override
    public void init(Context context, AdsObject adsObject) {
        progressPushView = initProgressPushView(context, adsObject);
        HandlerUtil.post(new HandlerUtil.Callback<ProgressIndicatorState>() {
            @Override
            public ProgressIndicatorState asyncRun() {
                return DownloadTrigger.getInitState(getContext(), mAdsObject, ProgressIndicatorState.Pending);
            }

            @Override
            public void onPostResult(ProgressIndicatorState data) {
                // Only the state is applied here; the progress value stays as it was.
                progressPushView.setmState(data);
            }
        });
        progressPushView.setTriggerProperty(triggerProperty);
        LinearLayout.LayoutParams layoutParams = getProgressPushViewLayoutParams();
        progressPushView.setLayoutParams(layoutParams);
        Map map = initMap();
        progressPushView.setIndicatorStateStringMap(map);
        addView(progressPushView);
    }

    /**
     * Public and overridable, so subclasses can change how the view is sized; the default fills
     * both directions.
     */
    public LinearLayout.LayoutParams getProgressPushViewLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Canceled maps to the same download-start text as Pending, so a cancelled download looks like
     * a fresh one.
     */
    protected Map initMap() {
        return new FactoryUtils.MapFactory<ProgressIndicatorState, CharSequence>()
                .append(ProgressIndicatorState.Pending, Language.downloadStart)
                .append(ProgressIndicatorState.Running, Language.downloading)
                .append(ProgressIndicatorState.Finished, Language.installStart)
                .append(ProgressIndicatorState.Error, Language.retry)
                .append(ProgressIndicatorState.Installed, Language.useStart)
                .append(ProgressIndicatorState.Pause, Language.pause)
                .append(ProgressIndicatorState.Canceled, Language.downloadStart)
                .getMap();
    }

    @Override
    public synchronized void UpdateProgress(int state, int value) {
        // The raw int status is stored before being converted, so mState keeps the DownloadMan
        // code, not the indicator state.
        mState = state;
        switch (state) {
            case 55995:
                // Canceled always resets progress to 0, whatever value is reported.
                progressPushView.setProgressAndState(ProgressIndicatorState.Canceled, 0);
                break;
            case 6:
                progressPushView.setProgressAndState(ProgressIndicatorState.Installed, value);
                break;
            case DownloadMan.STATUS_RUNNING:
                progressPushView.setProgressAndState(ProgressIndicatorState.Running, value);
                break;
            case DownloadMan.STATUS_PENDING:
                progressPushView.setProgressAndState(ProgressIndicatorState.Pending, value);
                break;
            case DownloadMan.STATUS_FINISHED:
                try {
                    // If the package is already installed, the view skips Finished and shows
                    // Installed directly.
                    if (APKUtils.checkApkExist(getContext(), getmAdsObject().getNativeMaterial().app_package)) {
                        progressPushView.setProgressAndState(ProgressIndicatorState.Installed, value);
                    } else {
                        progressPushView.setProgressAndState(ProgressIndicatorState.Finished, value);
                    }
                } catch (NoSuchMaterialException e) {
                    progressPushView.setProgressAndState(ProgressIndicatorState.Finished, value);
                }
                break;
            case DownloadMan.STATUS_ERROR:
                progressPushView.setProgressAndState(ProgressIndicatorState.Error, value);
                break;
            case DownloadMan.STATUS_PAUSED:
                progressPushView.setProgressAndState(ProgressIndicatorState.Pause, value);
                break;
        }
    }
}
