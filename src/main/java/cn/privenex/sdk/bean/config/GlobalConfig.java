package cn.privenex.sdk.bean.config;

/**
 * Switches and addresses the SDK reads at run time. Switches are 1 for on, and all are off until
 * the host or the server config turns them on.
 */
public class GlobalConfig {
    private static final GlobalConfig instance = new GlobalConfig();

    public int enableAsyncGetAisdkId = 0;
    /**
     * Address that events are reported to; nothing is sent while it is empty.
     */
    public String reportUrl = "";

    public static GlobalConfig getInstance() {
        return instance;
    }

    public boolean isEnableConfig(int value) {
        return value == 1;
    }
}
