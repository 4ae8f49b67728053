/*
 * Checks CoreConstant.DevIdGenerator under Robolectric. The device id is a lowercase UUID that is
 * stored in the "privenex_sdk" preferences and read back once the in-memory copy is cleared. With
 * the async lookup flag on, a stored id is still returned on the main thread. LIFETIME_ID must
 * begin with a time between JVM start and now. The Wi-Fi name and MAC are returned only for an
 * enabled, completed connection. The @Before step resets both caches, so each lookup starts from
 * preferences alone.
 */
package cn.privenex.sdk.common;

import android.content.*;
import android.net.wifi.*;

import cn.privenex.sdk.bean.config.GlobalConfig;
import cn.privenex.sdk.common.CoreConstant.DevIdGenerator;
import cn.privenex.sdk.utils.ContextUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DevIdGeneratorTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void clearCache() throws Exception {
        // Blanks the application context and, through reflection, the private AISDK_ID cache;
        // devIdIsAUuidKeptInPreferences also calls this mid-test, so its third lookup has to come
        // from preferences.
        ContextUtils.sApplicationContext = null;
        Field f = DevIdGenerator.class.getDeclaredField("AISDK_ID");
        f.setAccessible(true);
        f.set(null, "");
    }

    @Test
    public void devIdIsAUuidKeptInPreferences() throws Exception {
        String id = DevIdGenerator.getDevId(ctx);
        assertTrue(id, id.matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
        assertEquals(id, DevIdGenerator.getDevId(ctx));
        // The same id has to come back after the reset, which shows it is read from storage rather
        // than made again.
        clearCache();
        assertEquals(id, DevIdGenerator.getDevId(ctx));
        assertEquals(id, ctx.getSharedPreferences("privenex_sdk", 0).getString("aisdkId", ""));
    }

    @Test
    public void asyncLookupOnMainThreadStillReturnsTheId() {
        ctx.getSharedPreferences("privenex_sdk", 0).edit().putString("aisdkId", "stored-id").commit();
        // The flag lives on a shared singleton, so the finally block puts 0 back for later tests.
        GlobalConfig.getInstance().enableAsyncGetAisdkId = 1;
        try {
            assertEquals("stored-id", DevIdGenerator.getDevId(ctx));
        } finally {
            GlobalConfig.getInstance().enableAsyncGetAisdkId = 0;
        }
    }

    @Test
    public void lifetimeIdIsStartTimeLittleEndianPlusRandom() {
        String id = CoreConstant.LIFETIME_ID;
        assertTrue(id, id.matches("[0-9a-f]{16}[0-9a-z]{24}"));
        // The first 16 hex digits are the time's bytes in little-endian order, and reverseBytes
        // restores them: for example "0102030405060708" parses to 0x0102030405060708 and reverses
        // to 0x0807060504030201.
        long t = Long.reverseBytes(Long.parseUnsignedLong(id.substring(0, 16), 16));
        assertTrue(t >= ManagementFactory.getRuntimeMXBean().getStartTime() && t <= System.currentTimeMillis());
    }

    /**
     * Installs one connection on the shadow WifiManager, turns Wi-Fi on or off, then checks both
     * getters against the expected name and mac.
     */
    private void wifi(boolean on, String ssid, String bssid, SupplicantState state, String name, String mac) {
        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setSupplicantState(state);
        shadowOf(wm).setConnectionInfo(info);
        wm.setWifiEnabled(on);
        assertEquals(name, DevIdGenerator.getWifiName(ctx));
        assertEquals(mac, DevIdGenerator.getWifiMac(ctx));
    }

    @Test
    public void wifiNameAndMacOnlyForAConnectedKnownNetwork() {
        String mac = "aa:bb:cc:dd:ee:ff";
        wifi(true, "Office", mac, SupplicantState.COMPLETED, "Office", mac);
        // With an empty SSID and this BSSID, both values come back empty even though the state is
        // COMPLETED.
        wifi(true, "", "02:00:00:00:00:00", SupplicantState.COMPLETED, "", "");
        wifi(true, "Office", mac, SupplicantState.DISCONNECTED, "", "");
        wifi(false, "Office", mac, SupplicantState.COMPLETED, "", "");
    }
}
