package cn.privenex.bridge.listener;

/**
 * Implemented by the host app to hear the events of a banner ad.
 */
public interface BannerStateListener {
    void onADEventTriggered(int event, Object data);
}
