package cn.privenex.sdk.ui.json2view.eventlistener;

/**
 * Click actions a json layout can bind.
 */
public enum ClickType {
    type_addwx, type_jumpH5
}
