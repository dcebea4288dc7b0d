/*
 * Maps each XML resource name to a fixed int identifier that Android resource calls accept. The
 * names cover keyboard layouts, layout sets, key rows, key styles, preference screens and a few
 * other XML files. The class holds no logic, only static final int constants and a private
 * constructor. Each field is a compile-time constant, so Java copies its value into every class
 * that reads it, and a changed number reaches those classes only once they are recompiled. Values
 * rise by exactly one per field, in the order the names sort, from 2132082688 to 2132083136.
 */
package com.torlato.emoji.keyboard;

/**
 * Being final, with its only constructor private, the class can be neither subclassed nor
 * instantiated; callers read its fields statically, as in R$xml.kbd_qwerty.
 */
public final class R$xml {
    /**
     * Private and empty, so no instance of this constant holder can be created from outside the
     * class.
     */
    private R$xml() {}
    /**
     * First of 449 fields. Each value is one more than the field above it, so a field's value is
     * 2132082688 plus its zero-based position. For example, kbd_qwerty is the 57th field and holds
     * 2132082688 + 56 = 2132082744. Names are ordered by character code, and the underscore (0x5F)
     * comes before every lower-case letter, which is why key_armenian_sha precedes
     * keyboard_layout_set_arabic.
     */
    public static final int additional_subtype_settings = 2132082688;
    public static final int apps_searchable = 2132082689;
    public static final int device_search_preferences = 2132082690;
    public static final int dictionary_settings = 2132082691;
    public static final int file_paths = 2132082692;
    public static final int firebase_remote_config_defaults = 2132082693;
    public static final int google_searchable = 2132082694;
    public static final int help_us = 2132082695;
    /**
     * The 62 kbd_ entries run from here to kbd_uzbek at 2132082757. Thirty-eight of them share a
     * suffix with a keyboard_layout_set_ entry further down, but the gap between a pair is not
     * fixed: it is 95 for arabic (2132082696 against 2132082791) and 75 for qwerty (2132082744
     * against 2132082819). Each value has to be looked up by its own name.
     */
    public static final int kbd_arabic = 2132082696;
    public static final int kbd_armenian_phonetic = 2132082697;
    public static final int kbd_azerty = 2132082698;
    public static final int kbd_bengali = 2132082699;
    public static final int kbd_bengali_akkhor = 2132082700;
    public static final int kbd_bepo = 2132082701;
    public static final int kbd_bulgarian = 2132082702;
    public static final int kbd_bulgarian_bds = 2132082703;
    public static final int kbd_colemak = 2132082704;
    public static final int kbd_dvorak = 2132082705;
    public static final int kbd_east_slavic = 2132082706;
    /**
     * The sixteen numbered emoji category entries follow text order, not numeric order, so
     * category10 through category16 sit between category1 and category2. That puts category2 at
     * 2132082715, eight above category1 at 2132082707. Code that picks a category by its number
     * must map each number to its named field; adding n − 1 to category1 gives the wrong value for
     * every n above 1.
     */
    public static final int kbd_emoji_category1 = 2132082707;
    public static final int kbd_emoji_category10 = 2132082708;
    public static final int kbd_emoji_category11 = 2132082709;
    public static final int kbd_emoji_category12 = 2132082710;
    public static final int kbd_emoji_category13 = 2132082711;
    public static final int kbd_emoji_category14 = 2132082712;
    public static final int kbd_emoji_category15 = 2132082713;
    public static final int kbd_emoji_category16 = 2132082714;
    public static final int kbd_emoji_category2 = 2132082715;
    public static final int kbd_emoji_category3 = 2132082716;
    public static final int kbd_emoji_category4 = 2132082717;
    public static final int kbd_emoji_category5 = 2132082718;
    public static final int kbd_emoji_category6 = 2132082719;
    public static final int kbd_emoji_category7 = 2132082720;
    public static final int kbd_emoji_category8 = 2132082721;
    public static final int kbd_emoji_category9 = 2132082722;
    /**
     * Since r sorts after c, the recents entry comes after all sixteen category entries and closes
     * the emoji run at 2132082723.
     */
    public static final int kbd_emoji_recents = 2132082723;
    public static final int kbd_farsi = 2132082724;
    public static final int kbd_georgian = 2132082725;
    public static final int kbd_greek = 2132082726;
    public static final int kbd_hebrew = 2132082727;
    public static final int kbd_hindi = 2132082728;
    public static final int kbd_hindi_compact = 2132082729;
    public static final int kbd_kannada = 2132082730;
    public static final int kbd_khmer = 2132082731;
    public static final int kbd_lao = 2132082732;
    public static final int kbd_malayalam = 2132082733;
    public static final int kbd_marathi = 2132082734;
    public static final int kbd_mongolian = 2132082735;
    /**
     * The two _template entries, this one and kbd_suggestions_pane_template, sit inside the kbd_
     * run only because of where their names sort. Their values carry no link to the language
     * layouts around them.
     */
    public static final int kbd_more_keys_keyboard_template = 2132082736;
    public static final int kbd_nepali_romanized = 2132082737;
    public static final int kbd_nepali_traditional = 2132082738;
    public static final int kbd_nordic = 2132082739;
    public static final int kbd_number = 2132082740;
    public static final int kbd_pcqwerty = 2132082741;
    public static final int kbd_phone = 2132082742;
    public static final int kbd_phone_symbols = 2132082743;
    public static final int kbd_qwerty = 2132082744;
    public static final int kbd_qwertz = 2132082745;
    public static final int kbd_serbian_qwertz = 2132082746;
    public static final int kbd_sinhala = 2132082747;
    public static final int kbd_south_slavic = 2132082748;
    public static final int kbd_spanish = 2132082749;
    public static final int kbd_suggestions_pane_template = 2132082750;
    public static final int kbd_swiss = 2132082751;
    public static final int kbd_symbols = 2132082752;
    public static final int kbd_symbols_shift = 2132082753;
    public static final int kbd_tamil = 2132082754;
    public static final int kbd_telugu = 2132082755;
    public static final int kbd_thai = 2132082756;
    public static final int kbd_uzbek = 2132082757;
    /**
     * The key_ entries with a single name part run from 2132082758 to 2132082773. After them come
     * the key_styles_ entries, because "key_s" sorts after every other "key_" prefix used here.
     */
    public static final int key_armenian_sha = 2132082758;
    public static final int key_armenian_xeh = 2132082759;
    public static final int key_azerty3_right = 2132082760;
    public static final int key_comma = 2132082761;
    public static final int key_emoji = 2132082762;
    /**
     * A _compact form directly follows its plain form, because a name sorts before any longer name
     * it is a prefix of. This gives key_f2 2132082763 and key_f2_compact 2132082764.
     */
    public static final int key_f2 = 2132082763;
    public static final int key_f2_compact = 2132082764;
    public static final int key_period = 2132082765;
    public static final int key_settings = 2132082766;
    /**
     * The space entries follow the same plain-then-_compact pairing, for example key_space_3kw
     * 2132082767 and key_space_3kw_compact 2132082768. Only key_space_7kw stands alone, with no
     * _compact entry after it.
     */
    public static final int key_space_3kw = 2132082767;
    public static final int key_space_3kw_compact = 2132082768;
    public static final int key_space_5kw = 2132082769;
    public static final int key_space_5kw_compact = 2132082770;
    public static final int key_space_7kw = 2132082771;
    public static final int key_space_symbols = 2132082772;
    public static final int key_space_symbols_compact = 2132082773;
    /**
     * Sixteen key_styles_ entries run from 2132082774 to 2132082789. The currency group keeps the
     * order currency, currency_dollar, currency_euro, currency_generic, because the bare name is a
     * prefix of the other three and sorts first.
     */
    public static final int key_styles_actions = 2132082774;
    public static final int key_styles_common = 2132082775;
    public static final int key_styles_currency = 2132082776;
    public static final int key_styles_currency_dollar = 2132082777;
    public static final int key_styles_currency_euro = 2132082778;
    public static final int key_styles_currency_generic = 2132082779;
    /**
     * The key_styles_d_ entries fall between currency_generic and enter only because d precedes e.
     * Their position says nothing about how they relate to their neighbours.
     */
    public static final int key_styles_d_dollar_more_keys = 2132082780;
    public static final int key_styles_d_euro_more_keys = 2132082781;
    public static final int key_styles_d_more_keys = 2132082782;
    public static final int key_styles_d_others_more_keys = 2132082783;
    public static final int key_styles_d_pound_more_keys = 2132082784;
    public static final int key_styles_enter = 2132082785;
    public static final int key_styles_less_greater = 2132082786;
    public static final int key_styles_navigate_more_keys = 2132082787;
    public static final int key_styles_number = 2132082788;
    public static final int key_styles_settings = 2132082789;
    public static final int key_thai_kho_khuat = 2132082790;
    /**
     * Thirty-nine keyboard_layout_set_ entries run from 2132082791 to 2132082829. The emoji suffix
     * is the only one with no kbd_ entry of the same name; the kbd_ emoji names are the numbered
     * categories and recents.
     */
    public static final int keyboard_layout_set_arabic = 2132082791;
    public static final int keyboard_layout_set_armenian_phonetic = 2132082792;
    public static final int keyboard_layout_set_azerty = 2132082793;
    public static final int keyboard_layout_set_bengali = 2132082794;
    public static final int keyboard_layout_set_bengali_akkhor = 2132082795;
    public static final int keyboard_layout_set_bepo = 2132082796;
    public static final int keyboard_layout_set_bulgarian = 2132082797;
    public static final int keyboard_layout_set_bulgarian_bds = 2132082798;
    public static final int keyboard_layout_set_colemak = 2132082799;
    public static final int keyboard_layout_set_dvorak = 2132082800;
    public static final int keyboard_layout_set_east_slavic = 2132082801;
    /**
     * The emoji set holds 2132082802, the next value after keyboard_layout_set_east_slavic,
     * because every field takes the next integer in sorted order.
     */
    public static final int keyboard_layout_set_emoji = 2132082802;
    public static final int keyboard_layout_set_farsi = 2132082803;
    public static final int keyboard_layout_set_georgian = 2132082804;
    public static final int keyboard_layout_set_greek = 2132082805;
    public static final int keyboard_layout_set_hebrew = 2132082806;
    public static final int keyboard_layout_set_hindi = 2132082807;
    public static final int keyboard_layout_set_hindi_compact = 2132082808;
    public static final int keyboard_layout_set_kannada = 2132082809;
    public static final int keyboard_layout_set_khmer = 2132082810;
    public static final int keyboard_layout_set_lao = 2132082811;
    public static final int keyboard_layout_set_malayalam = 2132082812;
    public static final int keyboard_layout_set_marathi = 2132082813;
    public static final int keyboard_layout_set_mongolian = 2132082814;
    public static final int keyboard_layout_set_nepali_romanized = 2132082815;
    public static final int keyboard_layout_set_nepali_traditional = 2132082816;
    public static final int keyboard_layout_set_nordic = 2132082817;
    public static final int keyboard_layout_set_pcqwerty = 2132082818;
    public static final int keyboard_layout_set_qwerty = 2132082819;
    public static final int keyboard_layout_set_qwertz = 2132082820;
    public static final int keyboard_layout_set_serbian_qwertz = 2132082821;
    public static final int keyboard_layout_set_sinhala = 2132082822;
    public static final int keyboard_layout_set_south_slavic = 2132082823;
    public static final int keyboard_layout_set_spanish = 2132082824;
    public static final int keyboard_layout_set_swiss = 2132082825;
    public static final int keyboard_layout_set_tamil = 2132082826;
    public static final int keyboard_layout_set_telugu = 2132082827;
    public static final int keyboard_layout_set_thai = 2132082828;
    public static final int keyboard_layout_set_uzbek = 2132082829;
    /**
     * The keys_ entries follow keyboard_layout_set_uzbek because s sorts after b. They form a run
     * of 11, ending at keys_square_brackets with 2132082840.
     */
    public static final int keys_arabic3_left = 2132082830;
    public static final int keys_comma_period = 2132082831;
    public static final int keys_curly_brackets = 2132082832;
    public static final int keys_dvorak_123 = 2132082833;
    public static final int keys_exclamation_question = 2132082834;
    public static final int keys_farsi3_right = 2132082835;
    public static final int keys_parentheses = 2132082836;
    /**
     * The three pcqwerty entries are ordered by the row digit that comes first in their suffix, 2,
     * 3, 4. The trailing digit does not affect their order.
     */
    public static final int keys_pcqwerty2_right3 = 2132082837;
    public static final int keys_pcqwerty3_right2 = 2132082838;
    public static final int keys_pcqwerty4_right3 = 2132082839;
    public static final int keys_square_brackets = 2132082840;
    /**
     * Seventeen keystyle_devanagari_ entries run from 2132082841 to 2132082857. keystyle_ sorts
     * after keys_ because, at the fifth character, the underscore in keys_ comes before t.
     */
    public static final int keystyle_devanagari_sign_anusvara = 2132082841;
    public static final int keystyle_devanagari_sign_candrabindu = 2132082842;
    public static final int keystyle_devanagari_sign_nukta = 2132082843;
    public static final int keystyle_devanagari_sign_virama = 2132082844;
    public static final int keystyle_devanagari_sign_visarga = 2132082845;
    /**
     * Among the vowel signs, shorter names sort before longer names they are a prefix of:
     * vowel_sign_i is 2132082852 and vowel_sign_ii is 2132082853.
     */
    public static final int keystyle_devanagari_vowel_sign_aa = 2132082846;
    public static final int keystyle_devanagari_vowel_sign_ai = 2132082847;
    public static final int keystyle_devanagari_vowel_sign_au = 2132082848;
    public static final int keystyle_devanagari_vowel_sign_candra_e = 2132082849;
    public static final int keystyle_devanagari_vowel_sign_candra_o = 2132082850;
    public static final int keystyle_devanagari_vowel_sign_e = 2132082851;
    public static final int keystyle_devanagari_vowel_sign_i = 2132082852;
    public static final int keystyle_devanagari_vowel_sign_ii = 2132082853;
    public static final int keystyle_devanagari_vowel_sign_o = 2132082854;
    public static final int keystyle_devanagari_vowel_sign_u = 2132082855;
    public static final int keystyle_devanagari_vowel_sign_uu = 2132082856;
    public static final int keystyle_devanagari_vowel_sign_vocalic_r = 2132082857;
    /**
     * This single-word name falls between keystyle_ and preferences_ in sort order. Its value,
     * 2132082858, is simply the next in the sequence.
     */
    public static final int method = 2132082858;
    /**
     * Fourteen entries, from preferences_headers to prefs_top_bar_settings_free, run from
     * 2132082859 to 2132082872. preferences_ sorts before prefs because e precedes s.
     */
    public static final int preferences_headers = 2132082859;
    public static final int preferences_searchable_items = 2132082860;
    /**
     * The bare name prefs is a prefix of every prefs_ name, so it sorts ahead of all of them and
     * takes 2132082861.
     */
    public static final int prefs = 2132082861;
    public static final int prefs_screen_accounts = 2132082862;
    public static final int prefs_screen_advanced = 2132082863;
    public static final int prefs_screen_appearance = 2132082864;
    public static final int prefs_screen_correction = 2132082865;
    public static final int prefs_screen_debug = 2132082866;
    public static final int prefs_screen_gesture = 2132082867;
    public static final int prefs_screen_preferences = 2132082868;
    public static final int prefs_screen_theme = 2132082869;
    public static final int prefs_sound_vibrate_settings = 2132082870;
    /**
     * The _free entry follows prefs_top_bar_settings at 2132082872, one above it, again by the
     * prefix rule.
     */
    public static final int prefs_top_bar_settings = 2132082871;
    public static final int prefs_top_bar_settings_free = 2132082872;
    /**
     * The row_ entries come before rowkeys_ because the underscore sorts before k. Within them,
     * the qwerty4 trio keeps the order plain, _left, _right, and each symbols entry is followed by
     * its _compact form.
     */
    public static final int row_pcqwerty5 = 2132082873;
    public static final int row_qwerty4 = 2132082874;
    public static final int row_qwerty4_left = 2132082875;
    public static final int row_qwerty4_right = 2132082876;
    public static final int row_symbols4 = 2132082877;
    public static final int row_symbols4_compact = 2132082878;
    public static final int row_symbols_shift4 = 2132082879;
    public static final int row_symbols_shift4_compact = 2132082880;
    /**
     * Each rowkeys_ name ends in a row number, sometimes followed by a _split twin, as in
     * rowkeys_arabic1 2132082881 and rowkeys_arabic1_split 2132082882. Row counts differ between
     * names: armenian_phonetic, khmer, lao and thai go up to row 4, while rowkeys_spanish2 is the
     * only spanish entry.
     */
    public static final int rowkeys_arabic1 = 2132082881;
    public static final int rowkeys_arabic1_split = 2132082882;
    public static final int rowkeys_arabic2 = 2132082883;
    public static final int rowkeys_arabic2_split = 2132082884;
    public static final int rowkeys_arabic3 = 2132082885;
    public static final int rowkeys_arabic3_split = 2132082886;
    public static final int rowkeys_armenian_phonetic1 = 2132082887;
    public static final int rowkeys_armenian_phonetic2 = 2132082888;
    public static final int rowkeys_armenian_phonetic3 = 2132082889;
    public static final int rowkeys_armenian_phonetic4 = 2132082890;
    /**
     * rowkeys_arrows has no row digit. It takes its place by letters alone, after the
     * armenian_phonetic rows and before azerty.
     */
    public static final int rowkeys_arrows = 2132082891;
    public static final int rowkeys_azerty1 = 2132082892;
    public static final int rowkeys_azerty2 = 2132082893;
    public static final int rowkeys_azerty3 = 2132082894;
    public static final int rowkeys_bengali1 = 2132082895;
    public static final int rowkeys_bengali2 = 2132082896;
    public static final int rowkeys_bengali3 = 2132082897;
    public static final int rowkeys_bengali_akkhor1 = 2132082898;
    public static final int rowkeys_bengali_akkhor2 = 2132082899;
    public static final int rowkeys_bengali_akkhor3 = 2132082900;
    public static final int rowkeys_bepo1 = 2132082901;
    public static final int rowkeys_bepo2 = 2132082902;
    public static final int rowkeys_bepo3 = 2132082903;
    public static final int rowkeys_bulgarian1 = 2132082904;
    public static final int rowkeys_bulgarian2 = 2132082905;
    public static final int rowkeys_bulgarian3 = 2132082906;
    public static final int rowkeys_bulgarian_bds1 = 2132082907;
    public static final int rowkeys_bulgarian_bds2 = 2132082908;
    public static final int rowkeys_bulgarian_bds3 = 2132082909;
    public static final int rowkeys_colemak1 = 2132082910;
    public static final int rowkeys_colemak2 = 2132082911;
    public static final int rowkeys_colemak3 = 2132082912;
    public static final int rowkeys_dvorak1 = 2132082913;
    public static final int rowkeys_dvorak2 = 2132082914;
    public static final int rowkeys_dvorak3 = 2132082915;
    public static final int rowkeys_east_slavic1 = 2132082916;
    public static final int rowkeys_east_slavic1_split = 2132082917;
    public static final int rowkeys_east_slavic2 = 2132082918;
    public static final int rowkeys_east_slavic2_split = 2132082919;
    public static final int rowkeys_east_slavic3 = 2132082920;
    public static final int rowkeys_east_slavic3_split = 2132082921;
    public static final int rowkeys_farsi1 = 2132082922;
    public static final int rowkeys_farsi1_split = 2132082923;
    public static final int rowkeys_farsi2 = 2132082924;
    public static final int rowkeys_farsi2_split = 2132082925;
    public static final int rowkeys_farsi3 = 2132082926;
    public static final int rowkeys_farsi3_split = 2132082927;
    public static final int rowkeys_georgian1 = 2132082928;
    public static final int rowkeys_georgian2 = 2132082929;
    public static final int rowkeys_georgian3 = 2132082930;
    public static final int rowkeys_greek1 = 2132082931;
    public static final int rowkeys_greek2 = 2132082932;
    public static final int rowkeys_greek3 = 2132082933;
    public static final int rowkeys_hebrew1 = 2132082934;
    public static final int rowkeys_hebrew2 = 2132082935;
    public static final int rowkeys_hebrew3 = 2132082936;
    public static final int rowkeys_hindi1 = 2132082937;
    public static final int rowkeys_hindi2 = 2132082938;
    public static final int rowkeys_hindi3 = 2132082939;
    public static final int rowkeys_hindi_compact1 = 2132082940;
    public static final int rowkeys_hindi_compact2 = 2132082941;
    public static final int rowkeys_hindi_compact3 = 2132082942;
    public static final int rowkeys_kannada1 = 2132082943;
    public static final int rowkeys_kannada2 = 2132082944;
    public static final int rowkeys_kannada3 = 2132082945;
    public static final int rowkeys_khmer1 = 2132082946;
    public static final int rowkeys_khmer2 = 2132082947;
    public static final int rowkeys_khmer3 = 2132082948;
    public static final int rowkeys_khmer4 = 2132082949;
    public static final int rowkeys_lao1 = 2132082950;
    public static final int rowkeys_lao2 = 2132082951;
    public static final int rowkeys_lao3 = 2132082952;
    public static final int rowkeys_lao4 = 2132082953;
    public static final int rowkeys_malayalam1 = 2132082954;
    public static final int rowkeys_malayalam2 = 2132082955;
    public static final int rowkeys_malayalam3 = 2132082956;
    public static final int rowkeys_marathi1 = 2132082957;
    public static final int rowkeys_marathi2 = 2132082958;
    public static final int rowkeys_marathi3 = 2132082959;
    public static final int rowkeys_mongolian1 = 2132082960;
    public static final int rowkeys_mongolian2 = 2132082961;
    public static final int rowkeys_mongolian3 = 2132082962;
    public static final int rowkeys_nepali_romanized1 = 2132082963;
    public static final int rowkeys_nepali_romanized2 = 2132082964;
    public static final int rowkeys_nepali_romanized3 = 2132082965;
    public static final int rowkeys_nepali_traditional1 = 2132082966;
    public static final int rowkeys_nepali_traditional2 = 2132082967;
    public static final int rowkeys_nepali_traditional3 = 2132082968;
    public static final int rowkeys_nordic1 = 2132082969;
    public static final int rowkeys_nordic1_split = 2132082970;
    public static final int rowkeys_nordic2 = 2132082971;
    public static final int rowkeys_nordic2_split = 2132082972;
    public static final int rowkeys_nordic3_split = 2132082973;
    /**
     * The numbers entry and its _split form are the only rowkeys_ pair with no row digit; they
     * hold 2132082974 and 2132082975.
     */
    public static final int rowkeys_numbers = 2132082974;
    public static final int rowkeys_numbers_split = 2132082975;
    public static final int rowkeys_pcqwerty1 = 2132082976;
    public static final int rowkeys_pcqwerty1_shift = 2132082977;
    public static final int rowkeys_pcqwerty2 = 2132082978;
    public static final int rowkeys_pcqwerty3 = 2132082979;
    public static final int rowkeys_pcqwerty4 = 2132082980;
    /**
     * Rows 1 to 3 of qwerty each have six forms, ordered plain, _leftN, _no_hint, _no_hint_split,
     * _rightN, _split. The digits differ by row: left5 and right5 for row 1, left5 and right4 for
     * row 2, left4 and right3 for row 3. The value of each form therefore depends on its row as
     * well as its suffix.
     */
    public static final int rowkeys_qwerty1 = 2132082981;
    public static final int rowkeys_qwerty1_left5 = 2132082982;
    public static final int rowkeys_qwerty1_no_hint = 2132082983;
    public static final int rowkeys_qwerty1_no_hint_split = 2132082984;
    public static final int rowkeys_qwerty1_right5 = 2132082985;
    public static final int rowkeys_qwerty1_split = 2132082986;
    public static final int rowkeys_qwerty2 = 2132082987;
    public static final int rowkeys_qwerty2_left5 = 2132082988;
    public static final int rowkeys_qwerty2_no_hint = 2132082989;
    public static final int rowkeys_qwerty2_no_hint_split = 2132082990;
    public static final int rowkeys_qwerty2_right4 = 2132082991;
    public static final int rowkeys_qwerty2_split = 2132082992;
    public static final int rowkeys_qwerty3 = 2132082993;
    public static final int rowkeys_qwerty3_left4 = 2132082994;
    public static final int rowkeys_qwerty3_no_hint = 2132082995;
    public static final int rowkeys_qwerty3_no_hint_split = 2132082996;
    public static final int rowkeys_qwerty3_right3 = 2132082997;
    public static final int rowkeys_qwerty3_split = 2132082998;
    /**
     * The qwertz rows use a smaller set of suffixes than qwerty. Row 2 has _left5 and _right4,
     * while rows 1 and 3 have only a _no_hint form.
     */
    public static final int rowkeys_qwertz1 = 2132082999;
    public static final int rowkeys_qwertz1_no_hint = 2132083000;
    public static final int rowkeys_qwertz2 = 2132083001;
    public static final int rowkeys_qwertz2_left5 = 2132083002;
    public static final int rowkeys_qwertz2_right4 = 2132083003;
    public static final int rowkeys_qwertz3 = 2132083004;
    public static final int rowkeys_qwertz3_no_hint = 2132083005;
    public static final int rowkeys_serbian_qwertz1 = 2132083006;
    public static final int rowkeys_serbian_qwertz2 = 2132083007;
    public static final int rowkeys_serbian_qwertz3 = 2132083008;
    public static final int rowkeys_sinhala1 = 2132083009;
    public static final int rowkeys_sinhala2 = 2132083010;
    public static final int rowkeys_sinhala3 = 2132083011;
    public static final int rowkeys_south_slavic1 = 2132083012;
    public static final int rowkeys_south_slavic1_split = 2132083013;
    public static final int rowkeys_south_slavic2 = 2132083014;
    public static final int rowkeys_south_slavic2_split = 2132083015;
    public static final int rowkeys_south_slavic3 = 2132083016;
    public static final int rowkeys_south_slavic3_split = 2132083017;
    public static final int rowkeys_spanish2 = 2132083018;
    public static final int rowkeys_swiss1 = 2132083019;
    public static final int rowkeys_swiss2 = 2132083020;
    /**
     * The symbols rows pair each plain row with a _split twin. All symbols rows, 2132083021 to
     * 2132083026, come before the symbols_shift rows because a prefix sorts first.
     */
    public static final int rowkeys_symbols1 = 2132083021;
    public static final int rowkeys_symbols1_split = 2132083022;
    public static final int rowkeys_symbols2 = 2132083023;
    public static final int rowkeys_symbols2_split = 2132083024;
    public static final int rowkeys_symbols3 = 2132083025;
    public static final int rowkeys_symbols3_split = 2132083026;
    public static final int rowkeys_symbols_shift1 = 2132083027;
    public static final int rowkeys_symbols_shift1_split = 2132083028;
    public static final int rowkeys_symbols_shift2 = 2132083029;
    public static final int rowkeys_symbols_shift2_split = 2132083030;
    public static final int rowkeys_symbols_shift3 = 2132083031;
    public static final int rowkeys_symbols_shift3_split = 2132083032;
    public static final int rowkeys_tamil1 = 2132083033;
    public static final int rowkeys_tamil2 = 2132083034;
    public static final int rowkeys_tamil3 = 2132083035;
    public static final int rowkeys_telugu1 = 2132083036;
    public static final int rowkeys_telugu2 = 2132083037;
    public static final int rowkeys_telugu3 = 2132083038;
    public static final int rowkeys_thai1 = 2132083039;
    public static final int rowkeys_thai1_split = 2132083040;
    public static final int rowkeys_thai2 = 2132083041;
    public static final int rowkeys_thai2_split = 2132083042;
    public static final int rowkeys_thai3 = 2132083043;
    public static final int rowkeys_thai3_split = 2132083044;
    public static final int rowkeys_thai4 = 2132083045;
    public static final int rowkeys_thai4_split = 2132083046;
    public static final int rowkeys_uzbek1 = 2132083047;
    public static final int rowkeys_uzbek2 = 2132083048;
    /**
     * Eighty-one rows_ entries run from 2132083049 to 2132083129, after every rowkeys_ entry
     * because s follows k. Where side forms exist, they follow the base name in the order _left,
     * _right, _split, which is alphabetical order, not an order of meaning.
     */
    public static final int rows_arabic = 2132083049;
    public static final int rows_arabic_left = 2132083050;
    public static final int rows_arabic_right = 2132083051;
    public static final int rows_arabic_split = 2132083052;
    public static final int rows_armenian_phonetic = 2132083053;
    public static final int rows_azerty = 2132083054;
    public static final int rows_azerty_left = 2132083055;
    public static final int rows_azerty_right = 2132083056;
    public static final int rows_azerty_split = 2132083057;
    public static final int rows_bengali = 2132083058;
    public static final int rows_bengali_akkhor = 2132083059;
    public static final int rows_bepo = 2132083060;
    public static final int rows_bulgarian = 2132083061;
    public static final int rows_bulgarian_bds = 2132083062;
    public static final int rows_colemak = 2132083063;
    public static final int rows_dvorak = 2132083064;
    public static final int rows_east_slavic = 2132083065;
    public static final int rows_east_slavic_left = 2132083066;
    public static final int rows_east_slavic_right = 2132083067;
    public static final int rows_east_slavic_split = 2132083068;
    public static final int rows_farsi = 2132083069;
    public static final int rows_farsi_left = 2132083070;
    public static final int rows_farsi_right = 2132083071;
    public static final int rows_farsi_split = 2132083072;
    public static final int rows_georgian = 2132083073;
    public static final int rows_greek = 2132083074;
    public static final int rows_hebrew = 2132083075;
    public static final int rows_hindi = 2132083076;
    public static final int rows_hindi_compact = 2132083077;
    public static final int rows_kannada = 2132083078;
    public static final int rows_khmer = 2132083079;
    public static final int rows_lao = 2132083080;
    public static final int rows_malayalam = 2132083081;
    public static final int rows_marathi = 2132083082;
    public static final int rows_mongolian = 2132083083;
    public static final int rows_nepali_romanized = 2132083084;
    public static final int rows_nepali_traditional = 2132083085;
    public static final int rows_nordic = 2132083086;
    public static final int rows_nordic_left = 2132083087;
    public static final int rows_nordic_right = 2132083088;
    public static final int rows_nordic_split = 2132083089;
    /**
     * The number group holds three entries in prefix-first order: rows_number 2132083090, then
     * _normal 2132083091, then _password 2132083092.
     */
    public static final int rows_number = 2132083090;
    public static final int rows_number_normal = 2132083091;
    public static final int rows_number_password = 2132083092;
    public static final int rows_pcqwerty = 2132083093;
    public static final int rows_phone = 2132083094;
    public static final int rows_phone_symbols = 2132083095;
    public static final int rows_qwerty = 2132083096;
    public static final int rows_qwerty_left = 2132083097;
    public static final int rows_qwerty_right = 2132083098;
    public static final int rows_qwerty_split = 2132083099;
    public static final int rows_qwertz = 2132083100;
    public static final int rows_qwertz_left = 2132083101;
    public static final int rows_qwertz_right = 2132083102;
    public static final int rows_qwertz_split = 2132083103;
    public static final int rows_serbian_qwertz = 2132083104;
    public static final int rows_sinhala = 2132083105;
    public static final int rows_south_slavic = 2132083106;
    public static final int rows_south_slavic_left = 2132083107;
    public static final int rows_south_slavic_right = 2132083108;
    public static final int rows_south_slavic_split = 2132083109;
    public static final int rows_spanish = 2132083110;
    public static final int rows_spanish_left = 2132083111;
    public static final int rows_spanish_right = 2132083112;
    public static final int rows_spanish_split = 2132083113;
    public static final int rows_swiss = 2132083114;
    public static final int rows_symbols = 2132083115;
    public static final int rows_symbols_left = 2132083116;
    public static final int rows_symbols_right = 2132083117;
    /**
     * The four symbols_shift entries sort between rows_symbols_right and rows_symbols_split,
     * because h precedes p at the point where "sh" and "sp" differ. So rows_symbols_split, at
     * 2132083122, comes after all four shift entries, one above rows_symbols_shift_split at
     * 2132083121.
     */
    public static final int rows_symbols_shift = 2132083118;
    public static final int rows_symbols_shift_left = 2132083119;
    public static final int rows_symbols_shift_right = 2132083120;
    public static final int rows_symbols_shift_split = 2132083121;
    public static final int rows_symbols_split = 2132083122;
    public static final int rows_tamil = 2132083123;
    public static final int rows_telugu = 2132083124;
    public static final int rows_thai = 2132083125;
    public static final int rows_thai_left = 2132083126;
    public static final int rows_thai_right = 2132083127;
    public static final int rows_thai_split = 2132083128;
    public static final int rows_uzbek = 2132083129;
    /**
     * spell_checker_settings comes before spellchecker because the underscore sorts before c; the
     * two hold 2132083130 and 2132083131.
     */
    public static final int spell_checker_settings = 2132083130;
    public static final int spellchecker = 2132083131;
    /**
     * The last five fields form the standalone_badge_ run. It ends at 2132083136, the highest
     * value in the class and exactly 448 above the first field, which matches 449 consecutive
     * values.
     */
    public static final int standalone_badge = 2132083132;
    public static final int standalone_badge_gravity_bottom_end = 2132083133;
    public static final int standalone_badge_gravity_bottom_start = 2132083134;
    public static final int standalone_badge_gravity_top_start = 2132083135;
    public static final int standalone_badge_offset = 2132083136;
}
