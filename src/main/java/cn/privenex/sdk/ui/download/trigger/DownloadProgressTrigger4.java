/*
 * Builds a download button trigger that shows progress in a ProgressPushView4 and labels the
 * button from a state-to-label table. The static create method substitutes a default
 * TriggerProperty for null and forces a 1dp stroke width. It then sets the property, bar and ad on
 * the new trigger and calls init last. initProgressPushView and initMap override base-class
 * methods to supply the view and the table.
 */
package cn.privenex.sdk.ui.download.trigger;

import android.content.Context;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.common.language.Language;
import cn.privenex.sdk.ui.download.DownloadBar;
import cn.privenex.sdk.ui.download.IProgressIndicator;
import cn.privenex.sdk.ui.download.pushview.ProgressPushView;
import cn.privenex.sdk.ui.download.pushview.ProgressPushView4;
import cn.privenex.sdk.utils.FactoryUtils;
import cn.privenex.sdk.utils.PixelUtils;

import java.util.Map;

public class DownloadProgressTrigger4 extends DownloadProgressTrigger {
    public static DownloadProgressTrigger4 create(Context context, DownloadTrigger.TriggerProperty triggerProperty,
                                                  DownloadBar downloadBar,
                                                  AdsObject adsObject
    ) {
        DownloadProgressTrigger4 downloadProgressTrigger = new DownloadProgressTrigger4(context);
        if (triggerProperty == null) {
            triggerProperty = new DownloadTrigger.TriggerProperty();
        }
        // Any stroke width already in the caller's property is replaced by the 1dp value converted
        // to pixels, so a caller cannot choose the border thickness through create.
        triggerProperty.setStrokeWidth(PixelUtils.dp2px(context, 1f));
        downloadProgressTrigger.setTriggerProperty(triggerProperty);
        downloadProgressTrigger.setmDownloadBar(downloadBar);
        downloadProgressTrigger.setmAdsObject(adsObject);
        // init runs only after the property, bar and ad are all set on the trigger.
        downloadProgressTrigger.init(context, adsObject);
        return downloadProgressTrigger;
    }


    public DownloadProgressTrigger4(Context context) {
        super(context);
    }

    @Override
    protected ProgressPushView initProgressPushView(Context context, AdsObject adsObject) {
        return new ProgressPushView4(context);
    }

    @Override
    protected Map initMap() {
        // Each state maps to a Language string. Here Running is paired with Language.pause, where
        // the other triggers use a downloading label. Installed uses Language.useStart. No entry
        // is added for Canceled.
        return new FactoryUtils.MapFactory<IProgressIndicator.ProgressIndicatorState, String>()
                .append(IProgressIndicator.ProgressIndicatorState.Pending, Language.downloadStart)
                .append(IProgressIndicator.ProgressIndicatorState.Running, Language.pause)
                .append(IProgressIndicator.ProgressIndicatorState.Finished, Language.installStart)
                .append(IProgressIndicator.ProgressIndicatorState.Error, Language.retry)
                .append(IProgressIndicator.ProgressIndicatorState.Pause, Language.downloadContinue)
                .append(IProgressIndicator.ProgressIndicatorState.Installed, Language.useStart)
                .getMap();
    }
}
