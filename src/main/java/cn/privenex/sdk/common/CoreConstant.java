/*
 * Holds process-wide static state that the SDK shares: device, screen, network and app fields that
 * start empty or zero, fixed string and numeric codes, and concurrent maps, plus a nested helper
 * for a stored device id and Wi-Fi details. Mutable fields are plain statics with no locking,
 * except QKDTUID, which is volatile, and the maps, which are ConcurrentHashMap. The id helper
 * caches its result in a private static after the first lookup, and the Wi-Fi helpers return an
 * empty string instead of throwing.
 */
package cn.privenex.sdk.common;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.TextUtils;

import cn.privenex.sdk.bean.config.GlobalConfig;
import cn.privenex.sdk.common.imageloader.RenderImageBean;
import cn.privenex.sdk.common.thread.ThreadPool;
import cn.privenex.sdk.utils.LogMan;
import cn.privenex.sdk.utils.StringUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoreConstant {
    public static int ICC_COUNT;
    /**
     * As a boxed Boolean it starts as null, which stays distinct from false until some code
     * assigns it.
     */
    public static Boolean HAS_INNOMAIN_CLASS;

    // 广告预加载开关
    public static AtomicBoolean coldAdSwitch;
    // 预加载Webview
    public static AtomicBoolean preloadWebviewSwitch;
    /**
     * The && terms bind before ||, so this is true when the version contains "b" but none of
     * "bpo", "beta", "rc" or "builtin", or when the online log switch is on. With "3.150-main"
     * there is no "b", so it equals LogMan.sOnlineLogSwitch as read once at class initialisation,
     * and later changes to that switch do not update it.
     */
    public static final boolean UNSTABLE_VERSION = SdkVersion.version.contains("b") && !SdkVersion.version.contains("bpo")
            && !SdkVersion.version.contains("beta") && !SdkVersion.version.contains("rc") && !SdkVersion.version.contains("builtin")
            || LogMan.sOnlineLogSwitch;

    /**
     * ConcurrentHashMap rejects null keys and values, so callers must not put null into this map
     * or marketDownloadMap.
     */
    public static final Map<String, String> QQDLInstMap = new ConcurrentHashMap();
    public static final Map<String, String> marketDownloadMap = new ConcurrentHashMap();

    public static final String MAJOR_UID_IMEI = "imei";

    public static final String MAJOR_UID_MEID = "meid";

    public static final String ILLEGAL_PATH = "Illegal path";

    public static final String ILLEGAL_REQUEST = "Illegal request in form identity";

    public static final String CACHING_EAGAIN = "CACHING_EAGAIN";

    public static final String NO_MORE_ADS_FROM_POOL = "No more ADs from pool";

    /**
     * The NETTYPE_ codes run from 0 to 4, and NETWORKTYPE below starts at 0, which is
     * NETTYPE_UNKNOWN.
     */
    public static final int NETTYPE_UNKNOWN = 0;

    public static final int NETTYPE_WIFI = 1;

    public static final int NETTYPE_GPRS = 2;

    public static final int NETTYPE_WCDMA = 3;

    public static final int NETTYPE_LTE = 4;

    /**
     * Volatile, so a value written on one thread is seen by readers on others; null means it has
     * not been set.
     */
    public static volatile String QKDTUID = null;

    public static String PKGID = "";

    public static String APP_VERSION_NAME = "";

    public static int APP_VERSION_CODE = 0;

    public static String DEVIMEI = "";

    public static String DEVIMEI2 = "";

    public static String DEVMEID = "";

    public static String DEVIMSI = "";

    public static String DEVANDROIDID = "";

    public static String DEVOAID = "";

    public static String TKID = "";

    public static String TUID = "";

    /**
     * Copies the nested generator's id once at class initialisation, so it keeps one value for the
     * life of the loaded class.
     */
    public static final String LIFETIME_ID = DevIdGenerator.LIFETIME_ID;

    public static int SCR_WIDTH = 0;

    public static int SCR_HEIGHT = 0;

    public static int SCR_REAL_HEIGHT = 0;

    public static float SCR_DENSITY = 0.0F;

    public static int NETWORKTYPE = 0;

    public static String CHROME_UA = "";

    // 广告素材渲染占位
    public static Map<String, RenderImageBean> renderView = new ConcurrentHashMap<>();
    public static String LIST_PLAY_TYPE = "1";
    public static String DETAIL_PLAY_TYPE = "2";
    public static String PLOAD_PLAY_TYPE = "3";

    public static String TOUTIAO_SDK_VERSION = "";

    //AI SDK 随机数生成
    public static class DevIdGenerator {
        private static String AISDK_ID = "";
        /**
         * Built once when the class initialises, from the current time passed through
         * StringUtils.littleEndianLongHexString followed by StringUtils.randomString(24), then
         * lower-cased, so each new process gets a new value.
         */
        private static final String LIFETIME_ID = (StringUtils.littleEndianLongHexString(System.currentTimeMillis()) + StringUtils.randomString(24)).toLowerCase();

        /**
         * Returns the cached id when it is set. With a null context and no cache it returns ""
         * without any lookup. When the GlobalConfig flag is on and the caller is on the main
         * thread, the lookup runs on ThreadPool and the caller waits at most 1500 ms. On timeout,
         * interruption or task failure it returns "", but the pooled task may still finish and
         * fill the cache for later calls.
         */
        public static String getDevId(Context context) {
            if(TextUtils.isEmpty(AISDK_ID) && context != null ){
                if(GlobalConfig.getInstance().isEnableConfig(GlobalConfig.getInstance().enableAsyncGetAisdkId) && Looper.myLooper() == Looper.getMainLooper()){
                    String aisdkId = "";
                    Future<String> future = ThreadPool.getInstance().submit(new Callable<String>() {
                        @Override
                        public String call() throws Exception {
                            return acquireAisdkId();
                        }
                    });

                    try {
                        // The first get waits for the result, and the second returns at once
                        // because the task has already finished.
                        if(future.get(1500, TimeUnit.MILLISECONDS) != null){
                            aisdkId = future.get();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (TimeoutException e) {
                        e.printStackTrace();
                    }
                    return aisdkId;
                }
                return acquireAisdkId();
            }
            return AISDK_ID;
        }
        /**
         * Reuses the id stored under "aisdkId". Only when none is found is a random UUID created,
         * stored under the same key and cached. Lookups run one at a time, so two of them on the
         * first run share one UUID.
         */
        private static synchronized String acquireAisdkId(){
            String aisdkId = UniBundle.getString("aisdkId", "");
            if (!TextUtils.isEmpty(aisdkId)){
                AISDK_ID = aisdkId;
            }else {
                aisdkId = UUID.randomUUID().toString();
                UniBundle.putString("aisdkId", aisdkId);
                AISDK_ID = aisdkId;
            }
            return aisdkId;
        }

        //获取wifi信息
        public static String getWifiName(Context context) {
            // Returns the network name only when Wi-Fi is enabled and the supplicant state maps to
            // CONNECTED or OBTAINING_IPADDR. Otherwise, and for "<unknown ssid>", it returns "".
            // Any Throwable, such as one from a null context or a null SSID, is swallowed and also
            // gives "".
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null && wifiManager.isWifiEnabled()) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
                        if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                            String ssid = wifiInfo.getSSID();
                            if (!ssid.equals("<unknown ssid>")) {
                                // Strips one pair of surrounding quotes, so "\"HomeNet\"" becomes
                                // HomeNet. A lone "\"" passes both checks, substring(1, 0) then
                                // throws, and the catch turns the result into "".
                                if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                                    ssid = ssid.substring(1, ssid.length() - 1);
                                }
                                return ssid;
                            }
                        }
                    }
                }
            } catch (Throwable th) {
            }
            return "";
        }

        /**
         * Uses the same gating as getWifiName but returns the access point's BSSID, and a null
         * BSSID throws inside the try and comes back as "".
         */
        public static String getWifiMac(Context context) {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null && wifiManager.isWifiEnabled()) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
                        if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                            String mac = wifiInfo.getBSSID();
                            // This fixed value is reported as an empty string, the same as the
                            // failure paths.
                            if (mac.equals("02:00:00:00:00:00")) {
                                mac = "";
                            }
                            return mac;
                        }
                    }
                }
            } catch (Throwable th) {
            }
            return "";
        }

    }
}
