/*
 * Holds one ad's server fields and acts on them. The getters read the fields with null fallbacks.
 * doStartDownload routes a tap on the download button by whether the app is installed and by the
 * shared DownloadMan's status, and onClickedReport sends the click trackers. The download found
 * through getDownloadKey is shared with every ad carrying the same download URL, while the
 * InstallMan is set on this object by DownloadMan once its fetch succeeds.
 */
package cn.privenex.sdk.bean.response;

import android.content.Context;

import cn.privenex.bridge.listener.BannerStateListener;
import cn.privenex.sdk.download.DownloadMan;
import cn.privenex.sdk.download.InstallMan;
import cn.privenex.sdk.exception.NoSuchMaterialException;
import cn.privenex.sdk.ui.download.DownloadBar;
import cn.privenex.sdk.ui.json2view.view.utils.VideoTraceReportHelper;
import cn.privenex.sdk.utils.APKUtils;
import cn.privenex.sdk.utils.ContextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One ad as the server sends it. Callers fill the public fields.
 */
public class AdsObject {

    /**
     * Creative part of the ad: app_package, download_url and deeplink_url drive the open, download
     * and deep-link paths, and clk holds the URLs onClickedReport requests.
     */
    public static class NativeMaterial {
        public List<String> clk = new ArrayList<>();
        public List<String> imp = new ArrayList<>();
        public String common_body = "";
        public String user_id = "";
        public String app_package = "";
        public int interaction_type;
        public String download_url = "";
        public String deeplink_url = "";
        public String h5_url = "";
    }

    /**
     * May be null; every method here that reads it checks first and falls back to 0, an empty key,
     * an early return or a thrown NoSuchMaterialException.
     */
    public NativeMaterial native_material;
    public String search_id = "";
    public long idea_id;
    public List<String> exp_feature = new ArrayList<>();
    public ChituFormExp chitu_form_exp;
    public OnlineConsultExp online_consult_exp;
    public Map<String, String> stash = new HashMap<>();
    /**
     * Milliseconds of the ad's video already played.
     */
    public long play_time;
    /**
     * Transient keeps listeners out of serialization; the copy-on-write list lets callers iterate
     * it while listeners are added or removed.
     */
    private transient List<BannerStateListener> stateListenerSet = new CopyOnWriteArrayList<>();
    private transient InstallMan installMan;

    public NativeMaterial getNativeMaterial() throws NoSuchMaterialException {
        if (native_material == null) {
            throw new NoSuchMaterialException("No native material in ad " + idea_id);
        }
        return native_material;
    }

    public String getSearchID() {
        return search_id;
    }

    public long getIdeaId() {
        return idea_id;
    }

    public List<String> getExpFeature() {
        return exp_feature;
    }

    /**
     * Null-safe: a missing exp_feature list counts as having no feature.
     */
    public boolean hasExpFeature(String feature) {
        return exp_feature != null && exp_feature.contains(feature);
    }

    public ChituFormExp getChituFormExp() {
        return chitu_form_exp;
    }

    public OnlineConsultExp getOnlineConsultExp() {
        return online_consult_exp;
    }

    public String getStash(String key) {
        return stash.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getStash(String key, T defValue) {
        // Returns defValue only when the key is absent or maps to null; the cast is unchecked and
        // the map holds Strings.
        Object value = stash.get(key);
        return value == null ? defValue : (T) value;
    }

    public int getInteractionType() {
        return native_material == null ? 0 : native_material.interaction_type;
    }

    public long getPlayTime() {
        return play_time;
    }

    public List<BannerStateListener> getStateListenerSet() {
        return stateListenerSet;
    }

    /**
     * Downloads of the same APK share one key, whichever ad object started them.
     */
    public String getDownloadKey() {
        return native_material == null ? "" : native_material.download_url;
    }

    public void setInstallMan(InstallMan installMan) {
        this.installMan = installMan;
    }

    /**
     * Acts on the state of this ad's download: starts or retries it, pauses it when the bar's
     * trigger allows, installs a finished APK, or opens the app once it is installed.
     */
    public void doStartDownload(Context context, DownloadBar downloadBar) {
        // An installed app wins over any download state: it is opened, the bar gets progress 100,
        // and no download is touched.
        String appPackage = native_material == null ? "" : native_material.app_package;
        if (APKUtils.checkApkExist(context, appPackage)) {
            ContextUtils.startActivity(context, appPackage);
            if (downloadBar != null) {
                downloadBar.onDownloadStatus(6, 100);
            }
            return;
        }
        DownloadMan downloadMan = DownloadMan.getDownloadMan(getDownloadKey());
        // No DownloadMan yet counts as pending, so the default branch starts a first download; in
        // the RUNNING and FINISHED branches downloadMan is therefore never null.
        int status = downloadMan == null ? DownloadMan.STATUS_PENDING : downloadMan.getDownloadManStatus();
        switch (status) {
            case DownloadMan.STATUS_RUNNING:
                // A running download pauses only when the bar's trigger allows it; otherwise the
                // tap does nothing.
                if (downloadBar != null && downloadBar.getDownloadTrigger() != null
                        && downloadBar.getDownloadTrigger().canPause) {
                    downloadMan.pause();
                }
                break;
            case DownloadMan.STATUS_FINISHED:
                // Builds an installer on the downloaded file when none was set, e.g. when another
                // ad with the same download key started the fetch and got the installer instead.
                if (installMan == null) {
                    installMan = new InstallMan(downloadMan.getFile());
                }
                installMan.install(context);
                break;
            // Pending, paused and error states all land here, so the same tap starts, resumes or
            // retries the download.
            default:
                DownloadMan.start(context, this, downloadBar);
                break;
        }
    }

    /**
     * Requests every click URL of the ad, off the main thread.
     */
    public void onClickedReport() {
        // Without material there are no click URLs to send.
        if (native_material == null) {
            return;
        }
        for (String url : native_material.clk) {
            VideoTraceReportHelper.sendGet(url);
        }
    }
}
