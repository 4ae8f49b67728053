/*
 * Checks which layout InciteVideoStyleHelper picks for the start, float, end and tip boards, and
 * which board type it reports with it. The choice depends on the ad's interaction type, its
 * exp_feature codes and its form or consult experiments. Each test writes its own layout files
 * into filesDir/json2view. The JsonCache memory map is cleared first, so reads start from disk.
 */
package cn.privenex.sdk.incite.video;

import android.util.Pair;

import cn.privenex.sdk.TestSupport;
import cn.privenex.sdk.bean.response.*;
import cn.privenex.sdk.ui.json2view.cache.JsonCache;
import cn.privenex.sdk.utils.ContextUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class InciteVideoStyleHelperTest {
    private static final String V = "incitevideo";
    private File dir;
    private AdsObject ad;
    private InciteVideoStyleHelper h;

    @Before
    public void setUp() throws Exception {
        // sMemoryCache is static, so without this a layout cached by an earlier test would be
        // served and hide a missing file.
        ReflectionHelpers.<Map<?, ?>>getStaticField(JsonCache.class, "sMemoryCache").clear();
        ContextUtils.sApplicationContext = RuntimeEnvironment.getApplication();
        dir = new File(ContextUtils.sApplicationContext.getFilesDir(), "json2view");
        dir.mkdirs();
        ad = TestSupport.ad(null);
        h = new InciteVideoStyleHelper(ad);
    }

    private void put(String... names) throws Exception {
        for (String n : names) {
            // Each file's body is its own style name, so the string the helper returns can be
            // compared directly with the expected name.
            Files.write(new File(dir, V + n + ".json").toPath(), (V + n).getBytes("UTF-8"));
        }
    }

    private void type(int t) {
        ad.native_material.interaction_type = t;
    }

    private void feat(String... f) {
        ad.exp_feature = Arrays.asList(f);
    }

    /**
     * A null name expects a null result; the type is checked in either case.
     */
    private static void is(String name, int type, Pair<String, Boolean> p, int actual) {
        assertEquals(name == null ? null : V + name, p == null ? null : p.first);
        assertEquals(type, actual);
    }

    private void start(String name, int type) {
        // Java evaluates arguments left to right, so the json getter runs before the type getter
        // and the type reflects that same choice.
        is(name, type, h.getStartBoardStyleJson(), h.getStartBoardType());
    }

    private void flt(String name, int type) {
        is(name, type, h.getFloatBoardStyleJson(), h.getFloatBoardType());
    }

    private void end(String name, int type) {
        is(name, type, h.getEndBoardStyleJson(), h.getEndBoardType());
    }

    @Test
    public void startBoardPriorityAndMemoryRead() throws Exception {
        put("beginnew", "beginnew2", "beginnew3", "beginform1", "beginform2",
                "dashboardbeginfeed", "dashboardbegin2", "dashboardbegin");
        ad.chitu_form_exp = new ChituFormExp();
        ad.chitu_form_exp.style = 2;
        feat("100109", "100216", "500006");
        Pair<String, Boolean> p = h.getStartBoardStyleJson();
        is("beginnew", 3, p, h.getStartBoardType());
        // The first read of a file reports false and the repeat reports true, the memory read
        // named by the test.
        assertFalse(p.second);
        assertTrue(h.getStartBoardStyleJson().second);
        // 100109 with 100110 and 100134 picks beginnew2 (type 4); 100109 with only 100134 picks
        // beginnew3 (type 5).
        feat("100109", "100110", "100134");
        start("beginnew2", 4);
        feat("100109", "100134");
        start("beginnew3", 5);
        // Without 100109 the form style decides: style 2 gives beginform2, and style 1 gives the
        // plain layout until a chitu_form_url is stashed.
        feat("100216", "500006");
        start("beginform2", 2);
        ad.chitu_form_exp.style = 1;
        start("dashboardbegin", 0);
        ad.stash.put("chitu_form_url", "http://f");
        start("beginform1", 1);
        // With no form experiment the same features pick the feed layout, and 100109 with 100134
        // now picks beginnew rather than beginnew3.
        ad.chitu_form_exp = null;
        assertEquals(V + "dashboardbeginfeed", h.getStartBoardStyleJson().first);
        feat("100109", "100134");
        start("beginnew", 3);
        feat("500006");
        assertEquals(V + "dashboardbegin2", h.getStartBoardStyleJson().first);
        // Interaction type 2 overrides the features and returns the plain start layout.
        type(2);
        start("dashboardbegin", 0);
    }

    @Test
    public void missingLayoutFallsBackWithTypeZero() throws Exception {
        feat("100109");
        ad.online_consult_exp = new OnlineConsultExp();
        // No files exist yet, so the chosen layout can't be read and null comes back.
        assertNull(h.getStartBoardStyleJson());
        put("dashboardbegin", "dashboardfloat", "dashboardend", "mystart", "myfloat", "myend");
        // Once the dashboard files exist, the same inputs resolve to them with type 0.
        start("dashboardbegin", 0);
        flt("dashboardfloat", 0);
        // A custom IInciteVideStyle supplies the start and float ids; the end board still resolves
        // to dashboardend even though myend exists.
        h = new InciteVideoStyleHelper(ad, new IInciteVideStyle() {
            public String getStartBoardStyleId() { return V + "mystart"; }
            public String getFloatBoardStyleId() { return V + "myfloat"; }
            public String getEndBoardStyleId() { return V + "myend"; }
        });
        start("mystart", 0);
        flt("myfloat", 0);
        end("dashboardend", 0);
    }

    @Test
    public void floatBoardRules() throws Exception {
        put("floatdownloadnow", "dfloatconsult0a", "dfloatconsult0b", "dfloatconsult1",
                "floathealthcareform", "floatlandingpage", "floatdouyin", "dashboardfloat");
        ad.online_consult_exp = new OnlineConsultExp();
        ad.online_consult_exp.style = 1;
        ad.chitu_form_exp = new ChituFormExp();
        feat("100109", "100112");
        // Type 2 picks the download-now float ahead of the consult and form experiments.
        type(2);
        flt("floatdownloadnow", 3);
        type(1);
        flt("dfloatconsult1", 1);
        // Consult style 0 picks variant b with feature 100112 and variant a without it.
        ad.online_consult_exp.style = 0;
        flt("dfloatconsult0b", 6);
        feat("100109");
        flt("dfloatconsult0a", 5);
        // Removing the consult experiment falls back to the form float, and removing the form
        // experiment too gives the landing page.
        ad.online_consult_exp = null;
        flt("floathealthcareform", 7);
        ad.chitu_form_exp = null;
        flt("floatlandingpage", 4);
        type(3);
        flt("dashboardfloat", 0);
        // The feed variant returns the douyin layout and sets the float type to 8.
        is("floatdouyin", 8, h.getFloatBoardStyleJson4Feed(), h.getFloatBoardType());
    }

    @Test
    public void tipGroupsAndEndBoardRules() throws Exception {
        put("tips", "tips2", "dashboardend", "dashboardend1", "dashboardend2",
                "dashboardend4", "dashboardend5", "dashboardend6");
        // 500004 with 500001 picks tips, 500004 alone picks tips2, and type 2 gives no tip layout.
        feat("500004", "500001");
        assertEquals(V + "tips", h.getTipStyleJson().first);
        feat("500004");
        assertEquals(V + "tips2", h.getTipStyleJson().first);
        type(2);
        assertNull(h.getTipStyleJson());
        // For type 2, 100195 with 100194 gives end4, 100195 with 500007 gives end5, and 100191
        // alone gives the plain end.
        feat("100191", "100194", "100195");
        end("dashboardend4", 4);
        feat("100195", "500007");
        end("dashboardend5", 5);
        feat("100191");
        end("dashboardend", 0);
        type(1);
        feat("100191", "100192", "100193", "500007", "100194");
        end("dashboardend1", 1);
        feat("100192", "100193", "500007");
        end("dashboardend2", 2);
        feat("100193", "500007");
        // The type here is 3 while the json is null; the file list above has no dashboardend3.
        end(null, 3);
        feat("500007", "100194");
        end("dashboardend6", 6);
        // Type 0 ignores the features and gives the plain end layout.
        type(0);
        end("dashboardend", 0);
    }
}
