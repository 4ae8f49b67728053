/*
 * Tests Diagnostic's debug report. createDebugData turns an ad into a string map, and getAll
 * renders device, SDK and app sections plus an ad section when the map has ad data. The clipboard
 * copy and the activity list come out as gzip-compressed Base64, which gunzip reverses for
 * comparison. freshInstance clears the singleton first, so every test gets an instance built with
 * the current application.
 */
package cn.privenex.sdk.utils;

import android.content.*;
import android.content.pm.*;
import android.util.Base64;

import cn.privenex.sdk.TestSupport;
import cn.privenex.sdk.bean.response.AdsObject;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.*;
import java.lang.reflect.Field;
import java.util.*;
import java.util.zip.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private Diagnostic d;

    @Before
    public void freshInstance() throws Exception {
        // Resets the private static singleton by reflection, since getInstance would otherwise
        // return the instance from an earlier test.
        Field f = Diagnostic.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        d = Diagnostic.getInstance(app);
    }

    private static String gunzip(String base64) throws Exception {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT)));
        // The "\\A" delimiter makes Scanner return the whole decompressed stream as one token.
        return new Scanner(in).useDelimiter("\\A").next();
    }

    private Map<String, String> adData() {
        AdsObject ad = TestSupport.ad("http://d/game.apk");
        ad.native_material.clk.add("http://clk");
        ad.native_material.imp.add("http://imp");
        Map<String, String> m = d.createDebugData(ad);
        // createDebugData empties the ad's click and impression lists. The JSON in the map matches
        // the ad as it stands afterwards, without those URLs.
        assertTrue(ad.native_material.clk.isEmpty() && ad.native_material.imp.isEmpty());
        assertEquals(JSONPaser.toJSONString(ad), m.get("adsObject"));
        return m;
    }

    @Test
    public void reportHasThreeSectionsAndAdSection() {
        Map<String, String> m = adData();
        String all = d.getAll(m);
        // (?s) lets ".*" span lines. Sections must come in order, each ending with "====\n", and
        // the ad section ends with a blank line before its end marker and no trailing newline.
        assertTrue(all.matches("(?s)==== BEGIN DEVICE.*END DEVICE INFORMATION ====\n==== BEGIN SDK.*END SDK INFORMATION ====\n"
                + "==== BEGIN APP INFORMATION ====\nPKGNAME: " + app.getPackageName()
                + "\n.*END APP INFORMATION ====\n==== BEGIN AD INFORMATION ====\n.*\n\n==== END AD INFORMATION ===="));
        assertTrue(all.contains("IDEAID: 42\n") && all.contains("ICLICASHSID: search-1\n"));
        assertTrue(all.contains("ADSOBJECT: \n" + d.formatString(m.get("adsObject")) + "\n"));
        // With an empty map there is no ad section, and the report ends after the app section.
        assertTrue(d.getAll(Collections.<String, String>emptyMap()).endsWith("==== END APP INFORMATION ====\n"));
    }

    @Test
    public void clipboardGetsGzipBase64OfReport() throws Exception {
        Map<String, String> m = adData();
        assertTrue(d.getAllAndCopyToClipBoard(m));
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(d.getAll(m), gunzip(cm.getPrimaryClip().getItemAt(0).getText().toString()));
    }

    @Test
    public void activityListIsGzipBase64WithTrailingBars() throws Exception {
        for (String name : new String[]{"a.First", "a.Second"}) {
            ActivityInfo ai = new ActivityInfo();
            ai.packageName = app.getPackageName();
            ai.name = name;
            shadowOf(app.getPackageManager()).addOrUpdateActivity(ai);
        }
        String list = gunzip(d.getAllActivityFromRuntime());
        // Each activity name is followed by "|", the last one included.
        assertTrue(list, list.contains("a.First|") && list.contains("a.Second|") && list.endsWith("|"));
    }

    @Test
    public void formatStringBreaksAndIndents() {
        // Every comma starts a new tab-indented line, even the one inside the string value "x,y",
        // and the braces stand on their own lines.
        assertEquals("{\n\t\"a\":1,\n\t\"b\":\"x,\n\ty\"\n}", d.formatString("{\"a\":1,\"b\":\"x,y\"}"));
    }
}
