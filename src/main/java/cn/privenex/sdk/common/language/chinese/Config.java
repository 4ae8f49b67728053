/*
 * Supplies the Chinese UI labels, which Language also uses for any locale that is neither English
 * nor Thai. Language reads each constant by its field name through reflection, so renaming one
 * here leaves the matching label empty instead of causing a compile error.
 */
package cn.privenex.sdk.common.language.chinese;

public class Config {

    public static final String secondLater = "秒后";
    public static final String getAward = "可领奖励";
    public static final String goldUpcomming = "奖励即将到账";
    public static final String goldArrivaled = "奖励已到账";
    public static final String getAwardFail = "奖励发放失败";
    public static final String taskHint = "任务提示";
    public static final String taskMemo = "观看完整广告可获得奖励";
    public static final String taskGiveup = "放弃奖励";
    public static final String taskContinue = "继续观看";
    public static final String lookDetail = "查看详情";
    public static final String rePlay = "点击重播";
    public static final String adTitle = "广告";
    public static final String close = "关闭";
    public static final String responseTimeout = "服务器超时,请稍候再试";

    /**
     * The download labels come in two variants, such as downloadStart and downloadStart2, and each
     * variant is read into its own Language field.
     */
    public static final String downloadStart = "立即下载";
    public static final String downloadContinue = "继续下载";
    public static final String downloading = "正在下载";
    public static final String installStart = "立即安装";
    public static final String useStart = "立即体验";
    public static final String downloadStart2 = "开始下载";
    public static final String downloading2 = "下载中";
    public static final String downloadFail = "下载失败";
    public static final String clickAndGet = "点击领取";
    public static final String retry = "重试";
    public static final String pause = "暂停";
    public static final String openApp = "打开应用";
    public static final String mustAllow = "请务必允许";
    public static final String installApp = "安装应用";


}
