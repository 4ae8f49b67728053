/*
 * For each locale qualifier, runs Language.init and checks all 28 public static strings of
 * Language. Each must be non-empty and equal the same-named field of that language's Config class.
 */
package cn.privenex.sdk.common.language;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.lang.reflect.Field;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    @Test
    public void initFillsEveryFieldFromTheLocaleTable() throws Exception {
        // fr-rFR has no table of its own, so it is expected to get the chinese values.
        String[][] cases = {{"zh-rCN", "chinese"}, {"en-rUS", "english"}, {"th-rTH", "thai"}, {"fr-rFR", "chinese"}};
        for (String[] c : cases) {
            Class<?> table = Class.forName("cn.privenex.sdk.common.language." + c[1] + ".Config");
            RuntimeEnvironment.setQualifiers(c[0]);
            Language.init(RuntimeEnvironment.getApplication());
            Field[] fields = Language.class.getFields();
            assertEquals(28, fields.length);
            for (Field f : fields) {
                String v = (String) f.get(null);
                assertFalse(f.getName(), v.isEmpty());
                assertEquals(c[0] + " " + f.getName(), table.getField(f.getName()).get(null), v);
            }
        }
    }
}
