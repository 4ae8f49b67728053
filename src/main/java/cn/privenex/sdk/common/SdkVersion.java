package cn.privenex.sdk.common;

public class SdkVersion {

    /**
     * The same literal is repeated in CoreConstant.UNSTABLE_VERSION, so change both together.
     */
    public static final String version = "3.150-main";
    public static String shellVersion = "";
    public static final String sdktype = "support";
}
