package cn.privenex.sdk.bean.response;

/**
 * Online consult experiment of an ad; style picks the layout variant.
 */
public class OnlineConsultExp {
    public int style;
}
