/*
 * Turns a layout's click type into a listener that captures the given context and ad. Types
 * without a case get null, so callers must check before they bind it.
 */
package cn.privenex.sdk.ui.json2view.eventlistener;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.utils.ContextUtils;

public class ClickListenerFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * Add-wx copies the ad's "wx_name" to the clipboard and opens WeChat; jump-H5 opens the ad's
     * landing page.
     */
    public static View.OnClickListener createListenerByClickType(ClickType type, final Context context, final AdsObject adsObject) {
        switch (type) {
            case type_addwx:
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // An ad with no "wx_name" stash entry puts an empty string on the
                        // clipboard, and WeChat is still opened.
                        clipboard.setPrimaryClip(ClipData.newPlainText("wx_name", adsObject.getStash("wx_name", "")));
                        ContextUtils.startActivity(context, WECHAT_PACKAGE);
                    }
                };
            case type_jumpH5:
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // h5_url is read when the click happens, not when the listener is built,
                        // so later changes to the material are picked up.
                        ContextUtils.startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(adsObject.native_material.h5_url)));
                    }
                };
            default:
                // Reached only by a ClickType constant without a case above; the caller then gets
                // no listener.
                return null;
        }
    }
}
