package cn.privenex.sdk.incite.video;

/**
 * Texts for the reward video that the ad server may replace.
 */
public class InciteVideoDesConfig {
    /**
     * Shown in the countdown view while the reward is on its way.
     */
    private String countdown_wait_des;

    public String getCountdown_wait_des() {
        return countdown_wait_des;
    }

    public void setCountdown_wait_des(String countdown_wait_des) {
        this.countdown_wait_des = countdown_wait_des;
    }
}
