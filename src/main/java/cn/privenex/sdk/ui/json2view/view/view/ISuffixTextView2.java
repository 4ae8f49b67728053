/*
 * Extends ITextView with two color strings, subffixBgColor and subffixTextColor, which are stored
 * and returned unchanged by plain getters and setters, with no parsing or checks here.
 */
package cn.privenex.sdk.ui.json2view.view.view;

public class ISuffixTextView2 extends ITextView {
    private String subffixBgColor; //背景颜色
    private String subffixTextColor;//文字颜色

    public String getSubffixBgColor() {
        return subffixBgColor;
    }

    public void setSubffixBgColor(String subffixBgColor) {
        this.subffixBgColor = subffixBgColor;
    }

    public String getSubffixTextColor() {
        return subffixTextColor;
    }

    public void setSubffixTextColor(String subffixTextColor) {
        this.subffixTextColor = subffixTextColor;
    }
}
