/*
 * Wraps an APK file and asks the system to open it as a package archive through an ACTION_VIEW
 * intent; DownloadMan and AdsObject build one on the downloaded file and call install.
 */
package cn.privenex.sdk.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.privenex.sdk.utils.ContextUtils;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer.
 */
public class InstallMan {
    private final File apkFile;

    public InstallMan(File apkFile) {
        this.apkFile = apkFile;
    }

    public void install(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        ContextUtils.startActivity(context, intent);
    }
}
