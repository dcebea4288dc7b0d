/*
 * Checks that every built-in dictionary code unpacks from the app's data into a readable word
 * file. An unknown code must set the failure flag and leave no file. The codes list must stay in
 * step with DictResourceUtils.dictNames, which the first assertion checks by count.
 */
package com.android.inputmethod.latin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Built-in dictionaries: a missing dictionary is unpacked from the app's data, or fails. */
@RunWith(RobolectricTestRunner.class)
public class DictResourceUtilsTest {

    @Test
    public void unpacksEachBuiltInDictionaryAndFailsForAnUnknownOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String[] codes = "en,e_en,pt_br,es,fr,e_fr".split(",");
        assertEquals(codes.length, DictResourceUtils.dictNames.length);
        for (String code : codes) {
            // Before unpacking, no file exists for the code.
            assertNull(DictResourceUtils.getDictFile(code, context));
            // The failure flag is static, so it is reset before each call; otherwise one code's
            // result could show up in another's assertion.
            DictResourceUtils.unzipFailed = false;
            DictResourceUtils.unzipDict(context, code);
            assertFalse(code, DictResourceUtils.unzipFailed);
            File dict = DictResourceUtils.getDictFile(code, context);
            List<String> words = Files.readAllLines(dict.toPath());
            assertTrue(code, words.size() > 10);
        }
        // The Portuguese list must contain an accented word read as UTF-8, showing the unpacked
        // text keeps its encoding.
        assertTrue(Files.readAllLines(DictResourceUtils.getDictFile("pt_br", context).toPath()).contains("você"));

        DictResourceUtils.unzipFailed = false;
        DictResourceUtils.unzipDict(context, "xx");
        assertTrue(DictResourceUtils.unzipFailed);
        assertNull(DictResourceUtils.getDictFile("xx", context));
    }
}
