/*
 * Download trigger that takes its styling from a DownloadBar and can reuse a ProgressPushView
 * supplied by the caller. create fills the TriggerProperty from the bar: a 1dp stroke, the text
 * size, and the colors when the bar has a control color. It then stores the supplied view, sets
 * property, bar and ad, and calls init last. initProgressPushView returns the stored view, or a
 * new plain ProgressPushView when none was given, after binding it to the ad.
 */
package cn.privenex.sdk.ui.download.trigger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.common.language.Language;
import cn.privenex.sdk.ui.download.DownloadBar;
import cn.privenex.sdk.ui.download.IProgressIndicator;
import cn.privenex.sdk.ui.download.pushview.ProgressPushView;
import cn.privenex.sdk.utils.PixelUtils;

import java.util.Map;
import java.util.TreeMap;

public class DownloadProgressTrigger6 extends DownloadProgressTrigger {
    /**
     * Optional view handed in through create. When it is null, initProgressPushView builds one,
     * and after that call this field holds the view in use.
     */
    private ProgressPushView progressPushView;

    public void setProgressPushView(ProgressPushView progressPushView) {
        this.progressPushView = progressPushView;
    }

    /**
     * downloadBar must not be null here, because its textSize and controlColor are read directly.
     */
    public static DownloadProgressTrigger6 create(Context context, DownloadTrigger.TriggerProperty triggerProperty,
                                                  DownloadBar downloadBar,
                                                  AdsObject adsObject,ProgressPushView progressPushView
    ) {
        if (triggerProperty == null) {
            triggerProperty = new DownloadTrigger.TriggerProperty();
        }
        triggerProperty.setStrokeWidth(PixelUtils.dp2px(context, 1f));
        // downloadBar.textSize is treated as a dp value and converted to pixels.
        triggerProperty.setTextSize(PixelUtils.dp2px(context, downloadBar.textSize));
        // Text and background colors are applied only when the bar has a non-empty control color.
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and that
        // propagates out of create.
        if (!TextUtils.isEmpty(downloadBar.controlColor)) {
            triggerProperty.setTextColor(Color.parseColor(downloadBar.controlColor));
            // Only a plain ColorDrawable has a single color to copy. Any other background, or
            // none, leaves bgColor untouched.
            if (downloadBar.getBackground() instanceof ColorDrawable) { // 添加背景
                triggerProperty.setBgColor(((ColorDrawable) downloadBar.getBackground()).getColor());
            }
        }
        DownloadProgressTrigger6 downloadProgressTrigger = new DownloadProgressTrigger6(context);
        // Assigned before init, so if init reaches initProgressPushView the supplied view is
        // reused rather than replaced.
        downloadProgressTrigger.setProgressPushView(progressPushView);
        downloadProgressTrigger.setTriggerProperty(triggerProperty);
        downloadProgressTrigger.setmDownloadBar(downloadBar);
        downloadProgressTrigger.setmAdsObject(adsObject);
        downloadProgressTrigger.init(context, adsObject);
        return downloadProgressTrigger;
    }

    public DownloadProgressTrigger6(Context context) {
        super(context);
    }

    @Override
    protected ProgressPushView initProgressPushView(Context context, AdsObject adsObject) {
        if (progressPushView == null) {
            progressPushView = new ProgressPushView(context);
        }
        // A supplied view and a newly created one are both bound to the ad before being returned.
        progressPushView.setAdsObject(adsObject);
        return progressPushView;
    }

    @Override
    protected Map initMap() {
        // Same labels as the icon and type-5 triggers. Canceled falls back to the start-download
        // text and Installed uses the open-app text.
        return new TreeMap<IProgressIndicator.ProgressIndicatorState, String>() {
            {
                put(IProgressIndicator.ProgressIndicatorState.Pending, Language.downloadStart);
                put(IProgressIndicator.ProgressIndicatorState.Running, Language.downloading2);
                put(IProgressIndicator.ProgressIndicatorState.Finished, Language.installStart);
                put(IProgressIndicator.ProgressIndicatorState.Error, Language.retry);
                put(IProgressIndicator.ProgressIndicatorState.Pause, Language.downloadContinue);
                put(IProgressIndicator.ProgressIndicatorState.Installed, Language.openApp);
                put(IProgressIndicator.ProgressIndicatorState.Canceled, Language.downloadStart);

            }
        };
    }
}
