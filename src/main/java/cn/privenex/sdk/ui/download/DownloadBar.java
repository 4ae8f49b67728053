package cn.privenex.sdk.ui.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import cn.privenex.sdk.ui.download.trigger.DownloadTrigger;

/**
 * The download button's place in an ad layout. It holds its trigger and hands it every status and
 * percent of the ad's download, on the main thread.
 */
public class DownloadBar extends FrameLayout {
    /**
     * Text size in dp and text colour ("#RRGGBB") given by the ad layout.
     */
    public float textSize = 14;
    public String controlColor;
    private DownloadTrigger downloadTrigger;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadBar(Context context) {
        super(context);
    }

    public DownloadTrigger getDownloadTrigger() {
        return downloadTrigger;
    }

    /**
     * Keeps the trigger and shows it inside this bar unless it is already placed elsewhere.
     */
    public void setDownloadTrigger(DownloadTrigger trigger) {
        this.downloadTrigger = trigger;
        if (trigger.getParent() == null) {
            addView(trigger, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void onDownloadStatus(final int status, final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (downloadTrigger != null) {
                    downloadTrigger.UpdateProgress(status, progress);
                }
            }
        });
    }
}
