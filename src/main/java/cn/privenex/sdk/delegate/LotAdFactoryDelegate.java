package cn.privenex.sdk.delegate;

public class LotAdFactoryDelegate {
    /**
     * Features this part of the SDK offers, reported in the diagnostic.
     */
    public static final String[] NSDK_SUPPORT_FEATURE = {"incite_video", "apk_download", "deeplink", "diagnostic"};
}
