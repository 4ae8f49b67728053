/*
 * Download trigger used inside a dialog, pairing an InciteDownloadDialogProgressView with a
 * state-to-label table. Unlike the fixed-text triggers, its Pending and Canceled labels come from
 * the TriggerProperty's default text. That makes the dialog's initial caption configurable, while
 * the other states use Language strings.
 */
package cn.privenex.sdk.ui.download.trigger;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.common.language.Language;
import cn.privenex.sdk.ui.download.DownloadBar;
import cn.privenex.sdk.ui.download.IProgressIndicator;
import cn.privenex.sdk.ui.download.pushview.InciteDownloadDialogProgressView;
import cn.privenex.sdk.ui.download.pushview.ProgressPushView;
import cn.privenex.sdk.utils.FactoryUtils;

import java.util.Map;

/**
 * 在对话框中的点击
 */

public class InciteDownloadDialogTrigger extends DownloadProgressTrigger {
    /**
     * Forwards ad and bar to the base constructor, unlike the single-context constructor below.
     */
    public InciteDownloadDialogTrigger(@NonNull Context context, @NonNull AdsObject adsObject, @NonNull DownloadBar downloadBar) {
        super(context, adsObject, downloadBar);
    }
    public InciteDownloadDialogTrigger(Context context) {
        super(context);
    }
    @Override
    protected ProgressPushView initProgressPushView(Context context, AdsObject adsObject) {
        return new InciteDownloadDialogProgressView(context);
    }

    @Override
    protected Map initMap() {
        // triggerProperty is read when initMap runs, so it must be non-null by then. Pending and
        // Canceled take its default text at that moment, and later changes to the property do not
        // reach a map that is already built.
        return new FactoryUtils.MapFactory<IProgressIndicator.ProgressIndicatorState,String>()
                .append(IProgressIndicator.ProgressIndicatorState.Pending,triggerProperty.getDefaultText())
                .append(IProgressIndicator.ProgressIndicatorState.Running, Language.downloading)
                .append(IProgressIndicator.ProgressIndicatorState.Finished, Language.installStart)
                .append(IProgressIndicator.ProgressIndicatorState.Error, Language.retry)
                .append(IProgressIndicator.ProgressIndicatorState.Installed, Language.useStart)
                .append(IProgressIndicator.ProgressIndicatorState.Pause, Language.downloadContinue)
                .append(IProgressIndicator.ProgressIndicatorState.Canceled,triggerProperty.getDefaultText())
                .getMap();

    }
}
