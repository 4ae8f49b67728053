package cn.privenex.sdk.ui.download.pushview;

import android.content.Context;

/**
 * Push view used by DownloadProgressTrigger5; the plain progress bar look.
 */
public class ProgressPushView5 extends ProgressPushView {

    public ProgressPushView5(Context context) {
        super(context);
    }
}
