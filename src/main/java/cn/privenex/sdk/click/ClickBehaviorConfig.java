package cn.privenex.sdk.click;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.utils.ContextUtils;

public class ClickBehaviorConfig {

    /**
     * Opens the ad's deep link when an installed app takes it. False when there is none or no app
     * takes it.
     */
    public static boolean handleDeepLink(Context context, AdsObject adsObject) {
        String deeplink = adsObject.native_material == null ? null : adsObject.native_material.deeplink_url;
        if (TextUtils.isEmpty(deeplink)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        ContextUtils.startActivity(context, intent);
        return true;
    }
}
