package cn.privenex.sdk.common;

public class SdkVersion {

    /**
     * CoreConstant.UNSTABLE_VERSION, the log tags, the thread names and the diagnostic read it.
     */
    public static final String version = "3.150-main";
    public static String shellVersion = "";
    public static final String sdktype = "support";
}
