package cn.privenex.sdk.ui.download.pushview;

import android.content.Context;

import cn.privenex.sdk.ui.download.IProgressIndicator.ProgressIndicatorState;

/**
 * Push view used by DownloadPageProgressTrigger. While running it shows the property's
 * downloading text, with its %d replaced by the whole percent, when that text is set.
 */
public class DownloadPagePushView extends ProgressPushView {

    public DownloadPagePushView(Context context) {
        super(context);
    }

    @Override
    public CharSequence getCurrentText() {
        String downloadingText = triggerProperty == null ? null : triggerProperty.getDownloadingText();
        if (mState == ProgressIndicatorState.Running && downloadingText != null) {
            return String.format(downloadingText, (int) mProgressValue);
        }
        return super.getCurrentText();
    }
}
