/*
 * Drives the download or jump action for a landing-page button and reports each click through
 * VideoTraceReportHelper. When the view is attached to a window, it reads the status of the ad's
 * DownloadMan and either starts a pending or running download automatically or relabels a paused
 * one. A click reports to the ad and tries a deep link. Failing that, it starts a download, fires
 * the add-wx listener or fires the H5 jump listener, then records a trace event with page type and
 * action type. The attach listener and the click path share mDownloadBar2 and progressPushView.
 */
package cn.privenex.sdk.ui.download.trigger;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.click.ClickBehaviorConfig;
import cn.privenex.sdk.common.language.Language;
import cn.privenex.sdk.download.DownloadMan;
import cn.privenex.sdk.download.InstallMan;
import cn.privenex.sdk.ui.download.IProgressIndicator;
import cn.privenex.sdk.ui.download.pushview.LandPageProgressView;
import cn.privenex.sdk.ui.download.pushview.ProgressPushView;
import cn.privenex.sdk.ui.json2view.eventlistener.ClickListenerFactory;
import cn.privenex.sdk.ui.json2view.eventlistener.ClickType;
import cn.privenex.sdk.ui.json2view.view.utils.VideoTraceReportHelper;
import cn.privenex.sdk.ui.json2view.view.view.overrideview.DownloadBar2;
import cn.privenex.sdk.utils.FactoryUtils;
import cn.privenex.sdk.utils.Preconditions;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理落地页的下载
 */


public class VideoLandDownloadTrigger extends DownloadProgressTrigger {


    public VideoLandDownloadTrigger(Context context, DownloadBar2 downloadBar2) {
        super(context);
        // super(context) has already run when the bar is assigned, so the base constructor cannot
        // see it. The assignment still precedes the listener registration that reads it.
        this.mDownloadBar2 = downloadBar2;
        // startDownload only registers an attach listener; nothing starts until the view is
        // attached to a window.
        startDownload();
    }

    /**
     * Sent as opt_pageType. It is set through setPageType and switched to LandPage after a
     * detail_bottom click.
     */
    private String mPageType;


    public void setPageType(String pageType) {
        mPageType = pageType;
    }

    /**
     * Assigned in initProgressPushView and read by the attach listener when relabeling a paused
     * download, so it must be set before the view is attached.
     */
    LandPageProgressView progressPushView;

    @Override
    protected ProgressPushView initProgressPushView(Context context, AdsObject adsObject) {
        progressPushView = new LandPageProgressView(context);
        progressPushView.setAdsObject(adsObject);
        return progressPushView;
    }

    @Override
    protected Map initMap() {
        // Labels are literal text apart from Error, which uses Language.retry. Pending and Running
        // share one label, and there is no Canceled entry.
        return new FactoryUtils.MapFactory<IProgressIndicator.ProgressIndicatorState, String>()
                .append(IProgressIndicator.ProgressIndicatorState.Pending, "下载")
                .append(IProgressIndicator.ProgressIndicatorState.Running, "下载")
                .append(IProgressIndicator.ProgressIndicatorState.Finished, "安装")
                .append(IProgressIndicator.ProgressIndicatorState.Error, Language.retry)
                .append(IProgressIndicator.ProgressIndicatorState.Installed, "体验")
                .append(IProgressIndicator.ProgressIndicatorState.Pause, "继续")
                .getMap();
    }

    private DownloadBar2 mDownloadBar2;

    private DownloadMan getDownloadMan() {
        // The attach listener handles a null result for a key with no manager.
        return DownloadMan.getDownloadMan(mAdsObject.getDownloadKey());
    }

    private void startDownload() {
        addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                DownloadMan download = getDownloadMan();
                if (download != null) {
                    mState = download.getDownloadManStatus();
                } else {
                    // A missing manager takes the same path as a pending download.
                    mState = DownloadMan.STATUS_PENDING;
                }
                // Pending and running start the download automatically with pausing disabled.
                // Paused only relabels the button; any other status leaves it unchanged.
                if (mState == DownloadMan.STATUS_PENDING || mState == DownloadMan.STATUS_RUNNING) {
                    // Pausing is disabled on the bar's own trigger before the automatic download
                    // starts. The interaction_type 2 click branch re-enables it.
                    mDownloadBar2.getDownloadTrigger().canPause = false;
                    mAdsObject.doStartDownload(getContext().getApplicationContext(), mDownloadBar2);
                } else if (mState == DownloadMan.STATUS_PAUSED) {
                    // Passes Pending as the state while showing the paused label. The download
                    // itself is not resumed here.
                    progressPushView.setText("继续", IProgressIndicator.ProgressIndicatorState.Pending, true);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }


    @Override
    public void performTriggerClick() {
        try {
            // With a null ad the click does nothing, not even the external report.
            if (null != mAdsObject) {
                // 对外报送点击
                mAdsObject.onClickedReport();
                // 尝试 deeplink 跳转,失败时执行下载或跳转动作
                boolean jumped = ClickBehaviorConfig.handleDeepLink(getContext(), mAdsObject);
                if (!jumped) {
                    //如果原生信息流  互动方式为下载 开始下载
                    String type = "page";
                    // interaction_type 2 selects the in-place download. Any other value falls
                    // through to the wx or H5 listener.
                    if (mAdsObject.native_material.interaction_type == 2) {
                        mDownloadBar2.getDownloadTrigger().canPause = true;
                        // Reuses an InstallMan cached on DownloadBar2 for this download key. With
                        // no cached entry, the ad keeps its current one.
                        InstallMan tempInstallMan = DownloadBar2.installMans.get(mAdsObject.getDownloadKey());
                        if (tempInstallMan != null) {
                            mAdsObject.setInstallMan(tempInstallMan);
                        }
                        // 直接在广告位触发下载操作
                        mAdsObject.doStartDownload(getContext().getApplicationContext(), mDownloadBar2);
                        type = "download";
                    } else {
                        if (!TextUtils.isEmpty(mAdsObject.getStash("wx_name", ""))) {
                            type = "wx";
                            // requireNonNull guards the factory result, and the listener fires
                            // with mDownBtn as its view.
                            Preconditions.requireNonNull(ClickListenerFactory.createListenerByClickType(ClickType.type_addwx, getContext(), mAdsObject)).onClick(mDownBtn);
                        } else {
                            Preconditions.requireNonNull(ClickListenerFactory.createListenerByClickType(ClickType.type_jumpH5, getContext(), mAdsObject)).onClick(mDownBtn);
                        }
                    }
                    String op1 = "REPORT_VIDEO_ENDVIEW_ACTION_CLICK";
                    // String.valueOf turns a null page type into "null", so the comparison never
                    // throws. Example: with page type detail_bottom and interaction_type 2, the
                    // report has op1 REPORT_VIDEO_DETAIL_BOTTOM_CLICK, type download and
                    // opt_pageType LandPage, because mPageType changes before reportEvent reads
                    // it. A second click then reports REPORT_VIDEO_ENDVIEW_ACTION_CLICK.
                    if (String.valueOf(mPageType).equals("detail_bottom")) {
                        op1 = "REPORT_VIDEO_DETAIL_BOTTOM_CLICK";
                        mPageType = "LandPage";
                    }
                    reportEvent(op1, type);
                }
            }
        } catch (Exception e) {
            // Any exception ends the click here, and the steps after the failing one, including
            // the trace report, are skipped.
            e.printStackTrace();
        }
    }

    private void reportEvent(String action, String type) {
        // A null mPageType is stored as a null value, which HashMap permits.
        Map<String, String> event = new HashMap<>();
        event.put("opt_pageType", mPageType);
        event.put("opt_actionType", type);
        event.put("op1", action);
        VideoTraceReportHelper.reportEvent(getContext(), mAdsObject, event);

    }
}
