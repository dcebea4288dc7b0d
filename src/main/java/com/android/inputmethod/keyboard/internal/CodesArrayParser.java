package com.android.inputmethod.keyboard.internal;

/**
 * Reads emoji code specs: hexadecimal code points separated by commas ("1f600", "1f1fa,1f1f8"), optionally
 * followed by "|" and a separate code part ("label|code"). A spec that holds anything else throws
 * NumberFormatException.
 */
public final class CodesArrayParser {

    private static final String VERTICAL_BAR = "\\|";
    private static final String COMMA = ",";
    private static final int BASE_HEX = 16;

    /** The key code of a key that sends text rather than one code point. */
    public static final int CODE_OUTPUT_TEXT = -4;

    private CodesArrayParser() {
    }

    /**
     * The id of the emoji: its label code points joined by "-" ("1f44d-1f3fb"), so the part before the first "-"
     * is the base emoji that its tone variants share.
     */
    public static String getLabelSpec(String codesArraySpec) {
        // No hex check here: "1f44d,1f3fb|x" gives "1f44d-1f3fb".
        return labelPart(codesArraySpec).replace(COMMA, "-");
    }

    /** The text the key shows. */
    public static String parseLabel(String codesArraySpec) {
        return toText(labelPart(codesArraySpec));
    }

    /** The text the key shows; emoji styles other than the system's draw their image over it by its id. */
    public static String parseLabel(String codesArraySpec, String emojiStyle) {
        // emojiStyle does not change the returned text.
        return parseLabel(codesArraySpec);
    }

    /** The code point the key sends, or CODE_OUTPUT_TEXT when it sends several as text. */
    public static int parseCode(String codesArraySpec) {
        String codeSpec = codePart(codesArraySpec);
        if (codeSpec.contains(COMMA)) {
            // Parsed only so a bad spec throws here too; the text itself comes from
            // parseOutputText.
            toText(codeSpec);
            return CODE_OUTPUT_TEXT;
        }
        return toCodePoint(codeSpec);
    }

    /** The text the key sends. */
    public static String parseOutputText(String codesArraySpec) {
        return toText(codePart(codesArraySpec));
    }

    private static String labelPart(String codesArraySpec) {
        // Limit -1 keeps a trailing empty part, so "1f600|" splits to ["1f600", ""]. Part 0 is
        // always the label, and a spec with no bar is all label.
        return codesArraySpec.split(VERTICAL_BAR, -1)[0];
    }

    private static String codePart(String codesArraySpec) {
        String[] parts = codesArraySpec.split(VERTICAL_BAR, -1);
        // An empty or missing code part falls back to the label, so "1f600" and "1f600|" both send
        // U+1F600.
        return parts.length > 1 && !parts[1].isEmpty() ? parts[1] : parts[0];
    }

    private static String toText(String codes) {
        StringBuilder sb = new StringBuilder();
        // split drops trailing empty strings, so "1f600," gives one code point; an empty spec
        // gives [""] and parseInt throws.
        for (String codeInHex : codes.split(COMMA)) {
            sb.appendCodePoint(toCodePoint(codeInHex));
        }
        return sb.toString();
    }

    private static int toCodePoint(String codeInHex) {
        int codePoint = Integer.parseInt(codeInHex.trim(), BASE_HEX);
        // Rejects values outside 0..0x10FFFF, e.g. "110000", which appendCodePoint would otherwise
        // refuse later.
        if (codePoint < 0 || !Character.isValidCodePoint(codePoint)) {
            throw new NumberFormatException("Not a code point: " + codeInHex);
        }
        return codePoint;
    }
}
