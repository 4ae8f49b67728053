package cn.privenex.sdk.ui.download.pushview;

import android.content.Context;

/**
 * Push view used by BannerDownloadTrigger; the plain progress bar look.
 */
public class BannerProgressPushView extends ProgressPushView {

    public BannerProgressPushView(Context context) {
        super(context);
    }
}
