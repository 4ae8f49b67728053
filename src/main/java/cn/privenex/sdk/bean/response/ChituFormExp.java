package cn.privenex.sdk.bean.response;

/**
 * Form experiment of an ad; style picks the layout variant.
 */
public class ChituFormExp {
    public int style;
}
