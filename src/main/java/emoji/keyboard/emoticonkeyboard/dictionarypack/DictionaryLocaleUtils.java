/*
 * Scores how closely two locale strings agree. Each is split on underscores into at most a
 * language, a country and a variant, compared case-insensitively. A higher score means a closer
 * match.
 */
package emoji.keyboard.emoticonkeyboard.dictionarypack;

/** How well a word list's locale ("pt_BR") matches another: language, then country, then variant. */
public final class DictionaryLocaleUtils {
    public static final int LOCALE_NO_MATCH = 0;
    public static final int LOCALE_LANGUAGE_MATCH = 10;
    public static final int LOCALE_LANGUAGE_AND_COUNTRY_MATCH = 20;
    public static final int LOCALE_FULL_MATCH = 30;

    private DictionaryLocaleUtils() {
    }

    public static int getMatchLevel(String reference, String tested) {
        // A null on either side scores 0 rather than failing.
        if (reference == null || tested == null) {
            return LOCALE_NO_MATCH;
        }
        // The limit 3 keeps any further underscores inside the variant: "en_US_POSIX_x" gives the
        // variant "posix_x".
        String[] a = reference.toLowerCase().split("_", 3);
        String[] b = tested.toLowerCase().split("_", 3);
        if (!a[0].equals(b[0])) {
            return LOCALE_NO_MATCH;
        }
        // A missing part counts as empty. So "pt" against "pt_BR" is LANGUAGE_MATCH (10), while
        // "pt_br" against "pt_BR" is FULL_MATCH (30).
        String countryA = a.length > 1 ? a[1] : "";
        String countryB = b.length > 1 ? b[1] : "";
        if (!countryA.equals(countryB)) {
            return LOCALE_LANGUAGE_MATCH;
        }
        String variantA = a.length > 2 ? a[2] : "";
        String variantB = b.length > 2 ? b[2] : "";
        return variantA.equals(variantB) ? LOCALE_FULL_MATCH : LOCALE_LANGUAGE_AND_COUNTRY_MATCH;
    }

    public static String matchLevelToString(int level) {
        switch (level) {
            case LOCALE_FULL_MATCH:
                return "FULL_MATCH";
            case LOCALE_LANGUAGE_AND_COUNTRY_MATCH:
                return "LANGUAGE_AND_COUNTRY_MATCH";
            case LOCALE_LANGUAGE_MATCH:
                return "LANGUAGE_MATCH";
            default:
                return "NO_MATCH";
        }
    }
}
