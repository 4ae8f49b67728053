package cn.privenex.sdk;

import android.os.Looper;

import cn.privenex.sdk.bean.response.AdsObject;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test setup: a filled ad, and waiting for work that ends on the main thread.
 */
public class TestSupport {

    public static AdsObject ad(String downloadUrl) {
        AdsObject ad = new AdsObject();
        ad.native_material = new AdsObject.NativeMaterial();
        ad.native_material.app_package = "com.example.game";
        ad.native_material.download_url = downloadUrl;
        ad.search_id = "search-1";
        ad.idea_id = 42;
        return ad;
    }

    /**
     * Runs the main looper until condition holds, failing after ten seconds.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(10);
        }
    }
}
