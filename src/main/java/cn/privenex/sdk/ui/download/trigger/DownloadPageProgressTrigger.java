/*
 * A trigger for a download page that shows a DownloadPagePushView with labels written as
 * downloaded-percent text. Besides building its label table, initMap also writes the running
 * format into triggerProperty. That field must therefore be set before initMap runs, or the call
 * fails with a null dereference. Pending and Canceled both show a fixed 0% text.
 */
package cn.privenex.sdk.ui.download.trigger;

import android.content.Context;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.common.language.Language;
import cn.privenex.sdk.ui.download.IProgressIndicator.ProgressIndicatorState;
import cn.privenex.sdk.ui.download.pushview.DownloadPagePushView;
import cn.privenex.sdk.ui.download.pushview.ProgressPushView;
import cn.privenex.sdk.utils.FactoryUtils;

import java.util.Map;

public class DownloadPageProgressTrigger extends DownloadProgressTrigger {
    public DownloadPageProgressTrigger(Context context) {
        super(context);
    }

    @Override
    protected ProgressPushView initProgressPushView(Context context, AdsObject adsObject) {
        return new DownloadPagePushView(context);
    }

    @Override
    protected Map initMap() {
        CharSequence pause = Language.downloadContinue;
        CharSequence error = "重新下载";
        CharSequence installed = Language.openApp;
        CharSequence running ="已下载 %d%%";
        CharSequence finished =Language.installStart;
        // A fixed literal, not a format, so Pending and Canceled always read 0% whatever value
        // arrives.
        CharSequence notStarted = "已下载 0%";
        // The same running format is pushed into triggerProperty so the view can format it. This
        // requires triggerProperty to be non-null here.
        triggerProperty.setDownloadingText("已下载 %d%%");
        return new FactoryUtils.MapFactory<ProgressIndicatorState, CharSequence>()
                .append(ProgressIndicatorState.Pending, notStarted)
                .append(ProgressIndicatorState.Running, running)
                .append(ProgressIndicatorState.Finished, finished)
                .append(ProgressIndicatorState.Error, error)
                .append(ProgressIndicatorState.Installed, installed)
                .append(ProgressIndicatorState.Pause, pause)
                .append(ProgressIndicatorState.Canceled, notStarted)
                .getMap();
    }
}
