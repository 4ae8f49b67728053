package cn.privenex.sdk.ui.download;

/**
 * States a download button can show.
 */
public interface IProgressIndicator {
    enum ProgressIndicatorState {
        Pending, Running, Finished, Error, Installed, Pause, Canceled, Countdown
    }
}
