/*
 * Holds the SDK's English UI texts as public compile-time constants, grouped into reward video
 * texts and download button texts; the reward close dialog reads fields of these names through
 * Language. Being static final String constants, they are copied into the classes that read them,
 * so a change here shows only after those classes are recompiled.
 */
package cn.privenex.sdk.common.language.english;

/**
 * English table, used for every "en" locale. Field names match chinese.Config.
 */
public class Config {

    /**
     * Spaces on both sides are needed because the close dialog joins seconds + secondLater +
     * getAward, giving "5 seconds later you get the reward".
     */
    public static final String secondLater = " seconds later ";
    public static final String getAward = "you get the reward";
    public static final String goldUpcomming = "Reward coming soon";
    public static final String goldArrivaled = "Reward received";
    public static final String getAwardFail = "Reward failed";
    public static final String taskHint = "Task tip";
    public static final String taskMemo = "Watch the whole ad to get the reward";
    public static final String taskGiveup = "Give up reward";
    public static final String taskContinue = "Keep watching";
    public static final String lookDetail = "View details";
    public static final String rePlay = "Replay";
    public static final String adTitle = "Ad";
    public static final String close = "Close";
    public static final String responseTimeout = "Server timed out, please try again later";

    /**
     * Download button texts; downloading and downloading2 hold the same text, while downloadStart
     * and downloadStart2 differ.
     */
    public static final String downloadStart = "Download now";
    public static final String downloadContinue = "Resume download";
    public static final String downloading = "Downloading";
    public static final String installStart = "Install now";
    public static final String useStart = "Try it now";
    public static final String downloadStart2 = "Start download";
    public static final String downloading2 = "Downloading";
    public static final String downloadFail = "Download failed";
    public static final String clickAndGet = "Tap to claim";
    public static final String retry = "Retry";
    public static final String pause = "Pause";
    public static final String openApp = "Open app";
    public static final String mustAllow = "Please allow";
    public static final String installApp = "Install app";
}
