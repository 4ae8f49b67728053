/*
 * Download trigger drawn with a ProgressPushView5. On each click it first notifies every
 * BannerStateListener registered on the ad, then hands the click to the base trigger. It can be
 * built through the three-argument constructor, which passes context, ad and bar to the base
 * class. It can also be built through create, which substitutes a default TriggerProperty for
 * null, sets property, bar and ad, and calls init last. initMap supplies a sorted table that
 * labels seven states, including Canceled.
 */
package cn.privenex.sdk.ui.download.trigger;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.privenex.bridge.listener.BannerStateListener;
import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.common.language.Language;
import cn.privenex.sdk.ui.download.DownloadBar;
import cn.privenex.sdk.ui.download.IProgressIndicator;
import cn.privenex.sdk.ui.download.pushview.ProgressPushView;
import cn.privenex.sdk.ui.download.pushview.ProgressPushView5;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DownloadProgressTrigger5 extends DownloadProgressTrigger {

    public DownloadProgressTrigger5(Context context) {
        super(context);
    }

    /**
     * Passes ad and bar straight to the base constructor. No TriggerProperty is set in this class
     * on this path.
     */
    public DownloadProgressTrigger5(@NonNull Context context, @NonNull AdsObject adsObject, @NonNull DownloadBar downloadBar) {
        super(context, adsObject, downloadBar);
    }

    public static DownloadProgressTrigger5 create(Context context, DownloadTrigger.TriggerProperty triggerProperty,
                                                  DownloadBar downloadBar,
                                                  AdsObject adsObject
    ) {
        DownloadProgressTrigger5 downloadProgressTrigger = new DownloadProgressTrigger5(context);
        if (triggerProperty == null) {
            triggerProperty = new DownloadTrigger.TriggerProperty();
        }
        // Unlike the type-4 and type-6 triggers, no stroke width or text size is forced, so the
        // caller's property values stay as given.
        downloadProgressTrigger.setTriggerProperty(triggerProperty);
        downloadProgressTrigger.setmDownloadBar(downloadBar);
        downloadProgressTrigger.setmAdsObject(adsObject);
        downloadProgressTrigger.init(context, adsObject);
        return downloadProgressTrigger;
    }


    @Override
    protected ProgressPushView initProgressPushView(Context context, AdsObject adsObject) {
        return new ProgressPushView5(context);
    }

    @Override
    protected Map initMap() {
        // A TreeMap over enum keys orders entries by the enum's declaration order. The anonymous
        // subclass fills it in its instance initializer. Canceled shares the Pending label, so a
        // canceled download reads like one that has not started.
        return new TreeMap<IProgressIndicator.ProgressIndicatorState, String>() {
            {
                put(IProgressIndicator.ProgressIndicatorState.Pending, Language.downloadStart);
                put(IProgressIndicator.ProgressIndicatorState.Running, Language.downloading2);
                put(IProgressIndicator.ProgressIndicatorState.Finished, Language.installStart);
                put(IProgressIndicator.ProgressIndicatorState.Error, Language.retry);
                put(IProgressIndicator.ProgressIndicatorState.Installed, Language.openApp);
                put(IProgressIndicator.ProgressIndicatorState.Pause, Language.downloadContinue);
                put(IProgressIndicator.ProgressIndicatorState.Canceled, Language.downloadStart);

            }
        };
    }

    @Override
    public void performTriggerClick() {
        // mAdsObject is dereferenced without a check, so it must already be set. A null listener
        // list simply skips notification.
        List<BannerStateListener> bannerStateListeners = mAdsObject.getStateListenerSet();
        if (bannerStateListeners != null) {
            for (BannerStateListener bannerStateListener : bannerStateListeners) {
                // Every listener gets event code 0 with no payload before super runs the base
                // click handling, so listeners hear of the click even if that handling later
                // throws.
                bannerStateListener.onADEventTriggered(0,null);
            }
        }
        super.performTriggerClick();
    }
}
