/*
 * Abstract download button built on a LinearLayout. Every constructor path installs a click
 * listener that calls performTriggerClick, which reports the click and then asks the ad object to
 * start or act on its download with the linked DownloadBar. setmDownloadBar links the bar and the
 * trigger both ways. getInitState picks the state a button should start in. TriggerProperty
 * carries the colours, sizes and texts that the push views read when they draw.
 */
package cn.privenex.sdk.ui.download.trigger;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.common.language.Language;
import cn.privenex.sdk.download.DownloadMan;
import cn.privenex.sdk.exception.NoSuchMaterialException;
import cn.privenex.sdk.ui.download.DownloadBar;
import cn.privenex.sdk.ui.download.IProgressIndicator.ProgressIndicatorState;
import cn.privenex.sdk.utils.APKUtils;

/**
 * Base of every download button. The constructors only store what they get; init builds the view
 * once the subclass's settings are in place. A click reports and acts on the ad's download.
 */
public abstract class DownloadTrigger extends LinearLayout {
    protected AdsObject mAdsObject;
    protected DownloadBar mDownloadBar;
    protected int mState;
    public boolean canPause = true;
    protected View mDownBtn;

    public DownloadTrigger(Context context) {
        super(context);
        // The three-argument constructor chains here, so the listener is set on every path;
        // subclasses change what a click does by overriding performTriggerClick.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performTriggerClick();
            }
        });
    }

    public DownloadTrigger(Context context, AdsObject adsObject, DownloadBar downloadBar) {
        this(context);
        mAdsObject = adsObject;
        // Goes through setmDownloadBar instead of assigning the field, so the bar also gets a
        // reference back to this trigger.
        setmDownloadBar(downloadBar);
    }

    /**
     * No constructor calls this, so whoever creates the trigger must call it before the button has
     * any views.
     */
    public abstract void init(Context context, AdsObject adsObject);

    public abstract void UpdateProgress(int status, int value);

    /**
     * mAdsObject must be set before the first click; the report is sent before the download call,
     * and mDownloadBar may still be null here.
     */
    public void performTriggerClick() {
        mAdsObject.onClickedReport();
        mAdsObject.doStartDownload(getContext(), mDownloadBar);
    }

    public void setmDownloadBar(DownloadBar downloadBar) {
        mDownloadBar = downloadBar;
        if (downloadBar != null) {
            downloadBar.setDownloadTrigger(this);
        }
    }

    /**
     * Installed when the ad's app is on the device, else the state of its download, else
     * defaultState.
     */
    public static ProgressIndicatorState getInitState(Context context, AdsObject adsObject, ProgressIndicatorState defaultState) {
        // The install check runs first, so an installed app shows Installed whatever its download
        // status is; an ad with no native material goes straight to defaultState.
        try {
            if (APKUtils.checkApkExist(context, adsObject.getNativeMaterial().app_package)) {
                return ProgressIndicatorState.Installed;
            }
        } catch (NoSuchMaterialException e) {
            return defaultState;
        }
        // With no DownloadMan for the ad's download key, nothing has been downloaded, so the
        // caller's defaultState is used.
        DownloadMan downloadMan = DownloadMan.getDownloadMan(adsObject.getDownloadKey());
        if (downloadMan == null) {
            return defaultState;
        }
        // Only four download statuses map to states; any other status falls back to defaultState,
        // so Pending, Canceled and Countdown come only from the caller.
        switch (downloadMan.getDownloadManStatus()) {
            case DownloadMan.STATUS_RUNNING:
                return ProgressIndicatorState.Running;
            case DownloadMan.STATUS_PAUSED:
                return ProgressIndicatorState.Pause;
            case DownloadMan.STATUS_FINISHED:
                return ProgressIndicatorState.Finished;
            case DownloadMan.STATUS_ERROR:
                return ProgressIndicatorState.Error;
            default:
                return defaultState;
        }
    }

    /**
     * Look of a download button; the push views read it when they draw.
     */
    public static class TriggerProperty {
        /**
         * Default look: a 2 px outline, text size 36 passed to Paint as pixels, white text and an
         * opaque bar colour.
         */
        private int strokeWidth = 2;
        private int textSize = 36;
        private int textColor = Color.WHITE;
        private int bgColor = Color.parseColor("#FF1985FF");
        private String gradientColors = "";
        private String defaultText;
        private String downloadingText;

        public int getStrokeWidth() {
            return strokeWidth;
        }

        public void setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        public int getTextSize() {
            return textSize;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public int getBgColor() {
            return bgColor;
        }

        public void setBgColor(int bgColor) {
            this.bgColor = bgColor;
        }

        /**
         * Two colours as "start-end", e.g. "#FF8B24-#FF4E37".
         */
        public String getGradientColors() {
            return gradientColors;
        }

        public void setGradientColors(String gradientColors) {
            this.gradientColors = gradientColors;
        }

        /**
         * Text before the download starts; Language.downloadStart until set.
         */
        public String getDefaultText() {
            return defaultText == null ? Language.downloadStart : defaultText;
        }

        public void setDefaultText(String defaultText) {
            this.defaultText = defaultText;
        }

        /**
         * Running label, with one %d for the percent; null until set.
         */
        public String getDownloadingText() {
            return downloadingText;
        }

        public void setDownloadingText(String downloadingText) {
            this.downloadingText = downloadingText;
        }
    }
}
