/*
 * Unit tests of CodesArrayParser's spec strings: hex code points, joined by commas for emoji of
 * several code points, with an optional label|code split. Each test checks what parseCode,
 * parseLabel, parseOutputText and getLabelSpec return for one form of spec.
 */
package com.android.inputmethod.keyboard.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Emoji keys, the code specs that the emoji pages, suggestions and top-row settings read. */
public class CodesArrayParserTest {

    @Test
    public void oneCodePointIsSentAsItsCode() {
        assertEquals(0x1f600, CodesArrayParser.parseCode("1f600"));
        assertEquals("\uD83D\uDE00", CodesArrayParser.parseLabel("1f600"));
        assertEquals("\uD83D\uDE00", CodesArrayParser.parseOutputText("1f600"));
        assertEquals("1f600", CodesArrayParser.getLabelSpec("1f600"));
    }

    @Test
    public void severalCodePointsAreSentAsTextAndTheirIdNamesTheBaseEmojiFirst() {
        // Two code points do not fit one int code, so parseCode returns CODE_OUTPUT_TEXT and the
        // text comes from parseOutputText; getLabelSpec joins them with '-', base emoji first.
        assertEquals(CodesArrayParser.CODE_OUTPUT_TEXT, CodesArrayParser.parseCode("1f1fa,1f1f8"));
        assertEquals("\uD83C\uDDFA\uD83C\uDDF8", CodesArrayParser.parseOutputText("1f1fa,1f1f8"));
        assertEquals("1f44d-1f3fb", CodesArrayParser.getLabelSpec("1f44d,1f3fb"));
        assertEquals("1f44d", CodesArrayParser.getLabelSpec("1f44d,1f3fb").split("-")[0]);
    }

    @Test
    public void aSeparateCodePartIsWhatTheKeySends() {
        // The part before the bar is the label and the label spec; the part after it is the code
        // sent.
        assertEquals("\u2764", CodesArrayParser.parseLabel("2764|1f600"));
        assertEquals(0x1f600, CodesArrayParser.parseCode("2764|1f600"));
        assertEquals("2764", CodesArrayParser.getLabelSpec("2764|1f600"));
    }

    @Test
    public void textThatIsNoSpecThrows() {
        // Four rejected forms: emoticon text, a signed value, 0x110000 (one past the last Unicode
        // code point, 0x10FFFF), and a valid part followed by a non-hex one.
        for (String text : new String[]{"(^_^)", "-5", "110000", "1f600,xyz"}) {
            try {
                CodesArrayParser.parseCode(text);
                fail(text);
            } catch (NumberFormatException expected) {
                // shown as plain text by the callers
            }
        }
    }
}
