/*
 * Gathers device, SDK, app and ad details into one text report with BEGIN and END section markers,
 * and can gzip and Base64 it onto the clipboard. A single instance holds the application Context.
 * getAll joins getHWInfo, getAisdkInfo and getAppInfo, plus an optional ad section built by
 * mapToKeyValueDump. createDebugData builds that ad map from an AdsObject, and formatString
 * indents its JSON so the dump is readable. getAllActivityFromRuntime separately lists the app's
 * declared activities in compressed, encoded form.
 */
package cn.privenex.sdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.common.CoreConstant;
import cn.privenex.sdk.common.SdkVersion;
import cn.privenex.sdk.delegate.LotAdFactoryDelegate;
import cn.privenex.sdk.exception.NoSuchMaterialException;
import cn.privenex.sdk.report.bugman.BugMan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class Diagnostic {
    private static volatile Diagnostic instance = null;
    private Context mContext;

    /**
     * Only the first call's context is used, reduced to its application context; later calls
     * return the same instance and ignore their argument.
     */
    public static Diagnostic getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (Diagnostic.class) {
                if (instance == null) {
                    instance = new Diagnostic(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private Diagnostic(@NonNull Context context) {
        super();

        this.mContext = context;
    }

    private Context getContext() {
        return this.mContext;
    }

    public String getHWInfo() {
        // Each entry is "KEY: value" on its own line, and the CoreConstant values are read as they
        // stand when this is called.
        return "FINGERPRINT: " + Build.FINGERPRINT + "\n"
                + "BRAND: " + Build.BRAND + "\n"
                + "MODEL: " + Build.MODEL + "\n"
                + "IMEI: " + CoreConstant.DEVIMEI + "\n"
                + "IMSI: " + CoreConstant.DEVIMSI + "\n"
                + "ANDROIDID: " + CoreConstant.DEVANDROIDID + "\n"
                + "NETTYPE: " + CoreConstant.NETWORKTYPE + "\n"
                + "ROOTED: " + Diagnostic.isDeviceRoot() + "\n"
                ;
    }

    public static boolean isDeviceRoot() {
        // Returns true at the first directory on PATH that holds an executable file named su. An
        // unset or empty PATH gives false.
        String pathENV = System.getenv("PATH");
        if (TextUtils.isEmpty(pathENV))
            return false;
        String[] pathList = pathENV.split(":");
        if (ContainerUtils.isEmptyArray(pathList))
            return false;
        for (String pathItem : pathList) {
            File tmp = new File(pathItem + "/su");
            if (tmp.isFile() && tmp.canExecute())
                return true;
        }
        return false;
    }

    public String getAisdkInfo() {
        String featureflag = "";
        // Joins the features with commas and no trailing comma; for example, {"a","b"} gives "a,b"
        // and an empty array gives "".
        for (int i = 0; i < LotAdFactoryDelegate.NSDK_SUPPORT_FEATURE.length; i++) {
            featureflag = featureflag + LotAdFactoryDelegate.NSDK_SUPPORT_FEATURE[i];
            if (i + 1 != LotAdFactoryDelegate.NSDK_SUPPORT_FEATURE.length) {
                featureflag = featureflag + ",";
            }
        }
        return "CORE_VER: " + SdkVersion.version + "\n"
                + "BS_VER: " + SdkVersion.shellVersion + "\n"
                + "LIFETIME_ID: " + CoreConstant.LIFETIME_ID + "\n"
                + "FEATUREFLAG: " + featureflag + "\n"
                ;
    }

    public String getAppInfo() {
        PackageManager pm = getContext().getPackageManager();
        String packageName = getContext().getPackageName();
        String appName = "";
        String appVersion = "";
        String appVerCode = "";
        String MinSDK = "";
        String TargetSDK = "";
        String InstTime = "";
        String LastUpdTime = "";
        // Every value starts as "", so a failed lookup still yields every key in the result.
        try {
            ApplicationInfo currentAppInfo = pm.getApplicationInfo(getContext().getPackageName(),
                    PackageManager.GET_META_DATA);
            PackageInfo currentPkgInfo = pm.getPackageInfo(getContext().getPackageName(),
                    PackageManager.GET_META_DATA);

            appName = String.valueOf(currentAppInfo.loadLabel(pm));
            appVersion = currentPkgInfo.versionName;
            appVerCode = String.valueOf(currentPkgInfo.versionCode);
            // minSdkVersion is read only above API 23; on older devices MINSDK stays empty.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                MinSDK = String.valueOf(currentAppInfo.minSdkVersion);
            }
            TargetSDK = String.valueOf(currentAppInfo.targetSdkVersion);
            InstTime = String.valueOf(currentPkgInfo.firstInstallTime);
            LastUpdTime = String.valueOf(currentPkgInfo.lastUpdateTime);
        } catch (Exception e) {
            // Exceptions and other Throwables are reported to BugMan under separate keys. Fields
            // filled before the failure keep their values.
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_Diagnostic_getAppInfo1", e);
        } catch (Throwable exp) {
            exp.printStackTrace();
            BugMan.asyncReportException(this, "exp_Diagnostic_getAppInfo2", exp);
        }
        return "PKGNAME: " + packageName + "\n" + "APPNAME: " + appName + "\n" + "APPVERSION: " + appVersion + "\n"
                + "APPVERCODE: " + appVerCode + "\n" + "MINSDK: " + MinSDK + "\n" + "TARGETSDK: " + TargetSDK + "\n"
                + "INSTTIME: " + InstTime + "\n" + "LASTUPDTIME: " + LastUpdTime + "\n"
                ;
    }

    public String getAll(Map<String, String> addon) {
        // The ad section is added only when addon is not empty, and unlike the other sections it
        // ends without a trailing newline.
        return "==== BEGIN DEVICE INFORMATION ====\n" + this.getHWInfo() +
                "==== END DEVICE INFORMATION ====\n" + "==== BEGIN SDK INFORMATION ====\n" + this.getAisdkInfo()
                + "==== END SDK INFORMATION ====\n" + "==== BEGIN APP INFORMATION ====\n" + this.getAppInfo()
                + "==== END APP INFORMATION ====\n"
                + (ContainerUtils.isEmptyMap(addon) ? "" : "==== BEGIN AD INFORMATION ====\n" + this.mapToKeyValueDump(addon) + "\n==== END AD INFORMATION ====");
    }

    public String getAll() {
        return this.getAll(Collections.<String, String>emptyMap());
    }

    public Map<String, String> createDebugData(AdsObject adsObject) {
        Map<String, String> debugData = new HashMap<>();
        if (adsObject != null) {
            try {
                // The clk and imp lists are cleared and common_body is blanked on the passed
                // object itself before it is serialized, so the caller's AdsObject keeps these
                // changes.
                adsObject.getNativeMaterial().clk.clear();
                adsObject.getNativeMaterial().imp.clear();
                adsObject.getNativeMaterial().common_body = "";
                // Entries are added one at a time, so an exception partway through leaves only the
                // keys put so far. A null adsObject gives an empty map.
                debugData.put("iclicashsid", adsObject.getSearchID());
                debugData.put("ideaid", String.valueOf(adsObject.getIdeaId()));
                debugData.put("userid", String.valueOf(adsObject.getNativeMaterial().user_id));
                debugData.put("expfeat", String.valueOf(adsObject.getExpFeature()));
                debugData.put("adsObject", JSONPaser.toJSONString(adsObject));
            } catch (NoSuchMaterialException noSuchMaterialException) {
                noSuchMaterialException.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return debugData;
    }

    public String mapToKeyValueDump(@NonNull Map<String, String> m) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : m.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // Entries with an empty key or value are skipped.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
                continue;
            // The adsObject entry is treated as JSON: it is indented by formatString and printed
            // on the lines after its upper-cased key.
            if (key.equals("adsObject")) {
                stringBuilder.append(key.toUpperCase());
                stringBuilder.append(": ");
                stringBuilder.append('\n');
                stringBuilder.append(formatString(value));
                stringBuilder.append('\n');
            } else {
                stringBuilder.append(key.toUpperCase());
                stringBuilder.append(": ");
                stringBuilder.append(value);
                stringBuilder.append('\n');
            }
        }

        return stringBuilder.toString();
    }

    public boolean getAllAndCopyToClipBoard(@NonNull Map<String, String> addon) {
        boolean status = false;
        String content = this.getAll(addon);
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gostream = new GZIPOutputStream(baos);
            // getBytes uses the platform default charset.
            gostream.write(content.getBytes());
            gostream.flush();
            // close writes the gzip trailer, so it must run before toByteArray or the compressed
            // data would be incomplete.
            gostream.close();
            // Base64.DEFAULT wraps long output into lines and ends it with a newline.
            String encodeResult = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("sysinfo", encodeResult);
            clipboardManager.setPrimaryClip(clipData);
            // The result is true only once the clip has been set; any Throwable before that is
            // printed and false is returned.
            status = true;
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        return status;
    }

    public boolean getAllAndCopyToClipBoard() {
        return this.getAllAndCopyToClipBoard(Collections.<String, String>emptyMap());
    }

    public String getAllActivityFromRuntime() throws PackageManager.NameNotFoundException, IOException {
        PackageInfo info = getContext().getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
        // NameNotFoundException and IOException propagate to the caller, and an app with no
        // declared activities gives "".
        if (info == null || ContainerUtils.isEmptyArray(info.activities))
            return "";

        StringBuilder activityListDump = new StringBuilder();
        for (int i = 0; i < info.activities.length; i++) {
            ActivityInfo activityInfo = info.activities[i];
            if (activityInfo == null || TextUtils.isEmpty(activityInfo.name))
                continue;
            // Each name is followed by '|', including the last one; for example, "a.Main|a.Next|".
            activityListDump.append(activityInfo.name);
            activityListDump.append('|');
        }
        if (activityListDump.length() > 0) {
            // The joined names go through GnuZip.GzipByteBundle and then Base64.
            GnuZip.GzipByteBundle gzipByteBundle = new GnuZip.GzipByteBundle(activityListDump.toString().getBytes());
            return Base64.encodeToString(gzipByteBundle.toByteArray(), Base64.DEFAULT);
        } else {
            return "";
        }
    }

    public String formatString(String src) {
        //将json字符串转换为格式化字符串
        char current = '\0';
        StringBuilder json = new StringBuilder();
        String indentString = "";

        // Works one character at a time and does not track quotes, so braces, brackets and commas
        // inside string values also break lines.
        for (int i = 0; i < src.length(); i++) {
            current = src.charAt(i);
            switch (current) {
                case '{':
                case '[':
                    // For example, {"a":1,"b":2} becomes four lines: "{", tab + "a":1 + ",", tab +
                    // "b":2, and "}". A bracket that follows other text also gets the current
                    // indent written in front of it.
                    json.append(indentString + current + "\n");
                    indentString = indentString + "\t";
                    json.append(indentString);
                    break;
                case '}':
                case ']':
                    // Removes one tab; at zero indent nothing changes.
                    indentString = indentString.replaceFirst("\t", "");
                    json.append("\n" + indentString + current);
                    break;
                case ',':
                    json.append(current + "\n" + indentString);
                    break;

                default:
                    json.append(current);
                    break;
            }
        }

        return json.toString();
    }
}
