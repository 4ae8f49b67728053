package cn.privenex.sdk.ui.json2view.view.view.overrideview;

import android.content.Context;

import cn.privenex.sdk.download.InstallMan;
import cn.privenex.sdk.ui.download.DownloadBar;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Download bar of the json layouts. A download it started leaves its InstallMan here, by download
 * key, so a later ad object for the same APK can install it.
 */
public class DownloadBar2 extends DownloadBar {
    public static final Map<String, InstallMan> installMans = new ConcurrentHashMap<>();

    public DownloadBar2(Context context) {
        super(context);
    }
}
