/*
 * Download trigger that shows progress in a ProgressPushViewNew and labels the button from a state
 * table. create replaces a null TriggerProperty with a default one, sets property, bar and ad, and
 * calls init last. It leaves stroke width and text styling as the caller gave them. The table
 * covers seven states, with Canceled sharing the start-download text used for Pending.
 */
package cn.privenex.sdk.ui.download.trigger;

import android.content.Context;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.common.language.Language;
import cn.privenex.sdk.ui.download.DownloadBar;
import cn.privenex.sdk.ui.download.IProgressIndicator;
import cn.privenex.sdk.ui.download.pushview.ProgressPushView;
import cn.privenex.sdk.ui.download.pushview.ProgressPushViewNew;

import java.util.Map;
import java.util.TreeMap;

public class DownloadProgressTriggerIcon extends DownloadProgressTrigger {

    public static DownloadProgressTriggerIcon create(Context context, DownloadTrigger.TriggerProperty triggerProperty,
                                                     DownloadBar downloadBar,
                                                     AdsObject adsObject
    ) {
        DownloadProgressTriggerIcon downloadProgressTrigger = new DownloadProgressTriggerIcon(context);
        if (triggerProperty == null) {
            triggerProperty = new DownloadTrigger.TriggerProperty();
        }
        // The property is set before bar and ad, and init runs only after all three are in place.
        downloadProgressTrigger.setTriggerProperty(triggerProperty);
        downloadProgressTrigger.setmDownloadBar(downloadBar);
        downloadProgressTrigger.setmAdsObject(adsObject);
        downloadProgressTrigger.init(context, adsObject);
        return downloadProgressTrigger;
    }

    public DownloadProgressTriggerIcon(Context context) {
        super(context);
    }

    @Override
    protected ProgressPushView initProgressPushView(Context context, AdsObject adsObject) {
        // A new view is created on each call, and no ad is bound to it here, unlike in the type-6
        // and landing-page triggers.
        return new ProgressPushViewNew(context);
    }

    @Override
    protected Map initMap() {
        // Enum keys in a TreeMap sort by declaration order, so iteration order does not follow the
        // order of the put calls below.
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
