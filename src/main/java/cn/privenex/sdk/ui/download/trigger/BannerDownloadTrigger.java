/*
 * A progress trigger for banners that uses DownloadProgressTrigger's setup but plugs in a
 * BannerProgressPushView and its own label table. In that table the Running label is a bare
 * percentage format, Pause asks to continue, and Installed shows a fixed open text. Canceled shows
 * the same download-start text as Pending.
 */
package cn.privenex.sdk.ui.download.trigger;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.common.language.Language;
import cn.privenex.sdk.ui.download.DownloadBar;
import cn.privenex.sdk.ui.download.IProgressIndicator.ProgressIndicatorState;
import cn.privenex.sdk.ui.download.pushview.BannerProgressPushView;
import cn.privenex.sdk.ui.download.pushview.ProgressPushView;
import cn.privenex.sdk.utils.FactoryUtils;

import java.util.Map;

public class BannerDownloadTrigger extends DownloadProgressTrigger {
    public BannerDownloadTrigger(@NonNull Context context, @NonNull AdsObject adsObject, @NonNull DownloadBar downloadBar) {
        super(context, adsObject, downloadBar);
    }

    public BannerDownloadTrigger(Context context) {
        super(context);
    }

    @Override
    protected ProgressPushView initProgressPushView(Context context, AdsObject adsObject) {
        // Factory hook called from the base init; the returned view receives the map from initMap.
        return new BannerProgressPushView(context);
    }

    @Override
    protected Map initMap() {
        // The Running entry is only a format string, so the view must substitute the percentage
        // for the label to show a number.
        return new FactoryUtils.MapFactory<ProgressIndicatorState, CharSequence>()
                .append(ProgressIndicatorState.Pending, Language.downloadStart)
                .append(ProgressIndicatorState.Running, "%d%%")
                .append(ProgressIndicatorState.Finished, Language.installStart)
                .append(ProgressIndicatorState.Error, Language.retry)
                .append(ProgressIndicatorState.Pause, Language.downloadContinue)
                .append(ProgressIndicatorState.Installed, "立即打开")
                .append(ProgressIndicatorState.Canceled,Language.downloadStart )
                .getMap();
    }
}
