package cn.privenex.sdk.ui.download.pushview;

import android.content.Context;

/**
 * Push view used by DownloadProgressTriggerIcon; the plain progress bar look.
 */
public class ProgressPushViewNew extends ProgressPushView {

    public ProgressPushViewNew(Context context) {
        super(context);
    }
}
