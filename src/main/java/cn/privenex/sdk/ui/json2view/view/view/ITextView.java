package cn.privenex.sdk.ui.json2view.view.view;

/**
 * Base bean of the text views described by a json layout.
 */
public class ITextView {
}
