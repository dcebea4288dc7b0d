/*
 * Declares a table of named int identifiers and nothing else. It is a final class whose static
 * final int fields all begin with 0x7f0a and differ only in their low 16 bits, which climb from
 * 0x0000 at ALT to 0x053c at zoomout. The names appear sorted by raw character code, and the
 * values rise in the same order, so a name's place in the list fixes its value. No method reads or
 * writes shared state; callers just read a field such as R$id.keyboard_view. Each field is a
 * compile-time constant, so Java copies its value into any class that reads it, and that class
 * sees a changed value only after it is recompiled.
 */
package com.torlato.emoji.keyboard;

/**
 * The class is final and its only constructor is private, so it serves purely as a namespace for
 * static fields. The fields are constant expressions, so they can be used as case labels in a
 * switch on an int, and two of them are compared with == as plain ints.
 */
public final class R$id {
  /**
   * ALT holds the lowest value, 0x7f0a0000. Names sort by character code, and uppercase letters
   * (65 to 90) come before lowercase ones (97 to 122). That is why names beginning with capitals
   * fill the start of the table and the first lowercase name, accelerate, only appears at
   * 0x7f0a0033.
   */
  public static final int ALT = 0x7f0a0000;
  
  /**
   * BOTTOM_END (0x7f0a0001) comes before BallBeat (0x7f0a0003) because their second characters
   * compare 'O' (79) with 'a' (97). A run of capitals therefore sorts ahead of mixed-case names
   * that share the same first letter.
   */
  public static final int BOTTOM_END = 0x7f0a0001;
  
  public static final int BOTTOM_START = 0x7f0a0002;
  
  public static final int BallBeat = 0x7f0a0003;
  
  /**
   * BallClipRotate, BallClipRotateMultiple and BallClipRotatePulse take 0x7f0a0004, 0x0005 and
   * 0x0006. A name that is a prefix of another sorts first, and after the shared prefix 'M' (77)
   * precedes 'P' (80).
   */
  public static final int BallClipRotate = 0x7f0a0004;
  
  public static final int BallClipRotateMultiple = 0x7f0a0005;
  
  public static final int BallClipRotatePulse = 0x7f0a0006;
  
  public static final int BallGridBeat = 0x7f0a0007;
  
  public static final int BallGridPulse = 0x7f0a0008;
  
  public static final int BallPulse = 0x7f0a0009;
  
  public static final int BallPulseRise = 0x7f0a000a;
  
  public static final int BallPulseSync = 0x7f0a000b;
  
  public static final int BallRotate = 0x7f0a000c;
  
  public static final int BallScale = 0x7f0a000d;
  
  public static final int BallScaleMultiple = 0x7f0a000e;
  
  public static final int BallScaleRipple = 0x7f0a000f;
  
  public static final int BallScaleRippleMultiple = 0x7f0a0010;
  
  public static final int BallSpinFadeLoader = 0x7f0a0011;
  
  public static final int BallTrianglePath = 0x7f0a0012;
  
  public static final int BallZigZag = 0x7f0a0013;
  
  public static final int BallZigZagDeflect = 0x7f0a0014;
  
  /**
   * CTRL (0x7f0a0015) precedes CubeTransition (0x7f0a0016) because their second characters compare
   * 'T' (84) with 'u' (117). The order is by code point, not case-insensitive alphabetical order,
   * so all-caps names and mixed-case names with the same first letter are not merged by spelling.
   */
  public static final int CTRL = 0x7f0a0015;
  
  public static final int CubeTransition = 0x7f0a0016;
  
  /**
   * Emoji_GridView sits among the capitalised names at 0x7f0a0017, far from emoji_gridview at
   * 0x7f0a0186. Java names are case sensitive, so these are two separate constants with two
   * different values, and using one in place of the other selects a different identifier.
   */
  public static final int Emoji_GridView = 0x7f0a0017;
  
  public static final int FILL = 0x7f0a0018;
  
  public static final int FUNCTION = 0x7f0a0019;
  
  public static final int ICS = 0x7f0a001a;
  
  public static final int KLP = 0x7f0a001b;
  
  /**
   * LXXDark and LXXLight (0x7f0a001c and 0x001d) precede LineScale (0x001e) because their second
   * characters compare 'X' (88) with 'i' (105).
   */
  public static final int LXXDark = 0x7f0a001c;
  
  public static final int LXXLight = 0x7f0a001d;
  
  public static final int LineScale = 0x7f0a001e;
  
  public static final int LineScaleParty = 0x7f0a001f;
  
  public static final int LineScalePulseOut = 0x7f0a0020;
  
  public static final int LineScalePulseOutRapid = 0x7f0a0021;
  
  public static final int LineSpinFadeLoader = 0x7f0a0022;
  
  public static final int META = 0x7f0a0023;
  
  public static final int NO_DEBUG = 0x7f0a0024;
  
  public static final int Pacman = 0x7f0a0025;
  
  /**
   * Relative_sticker_detail_download (0x0026) and Relative_theme_detail_download (0x0027) are
   * ordered by their first differing character, 's' before 't'. Both stay in the capitalised block
   * because of their leading 'R'.
   */
  public static final int Relative_sticker_detail_download = 0x7f0a0026;
  
  public static final int Relative_theme_detail_download = 0x7f0a0027;
  
  public static final int SHIFT = 0x7f0a0028;
  
  public static final int SHOW_ALL = 0x7f0a0029;
  
  public static final int SHOW_PATH = 0x7f0a002a;
  
  public static final int SHOW_PROGRESS = 0x7f0a002b;
  
  public static final int STROKE = 0x7f0a002c;
  
  /**
   * SYM (0x7f0a002d) precedes SemiCircleSpin (0x002e). Both start with 'S', and their second
   * characters compare 'Y' (89) with 'e' (101).
   */
  public static final int SYM = 0x7f0a002d;
  
  public static final int SemiCircleSpin = 0x7f0a002e;
  
  public static final int SquareSpin = 0x7f0a002f;
  
  public static final int TOP_END = 0x7f0a0030;
  
  public static final int TOP_START = 0x7f0a0031;
  
  /**
   * TriangleSkewSpin, at 0x7f0a0032, is the last name that starts with an uppercase letter; the
   * next value, 0x0033, goes to accelerate.
   */
  public static final int TriangleSkewSpin = 0x7f0a0032;
  
  public static final int accelerate = 0x7f0a0033;
  
  public static final int accessibility_action_clickable_span = 0x7f0a0034;
  
  /**
   * The custom action numbers are sorted as text, not as numbers. _0 is 0x7f0a0035 and _1 is
   * 0x0036, then _10 through _19 take 0x0037 to 0x0040, and _2 only arrives at 0x0041. Adding 2 to
   * the _0 value gives 0x0037, which is _10 rather than _2, so the number in a name cannot be
   * turned into its value by offset arithmetic.
   */
  public static final int accessibility_custom_action_0 = 0x7f0a0035;
  
  public static final int accessibility_custom_action_1 = 0x7f0a0036;
  
  public static final int accessibility_custom_action_10 = 0x7f0a0037;
  
  public static final int accessibility_custom_action_11 = 0x7f0a0038;
  
  public static final int accessibility_custom_action_12 = 0x7f0a0039;
  
  public static final int accessibility_custom_action_13 = 0x7f0a003a;
  
  public static final int accessibility_custom_action_14 = 0x7f0a003b;
  
  public static final int accessibility_custom_action_15 = 0x7f0a003c;
  
  public static final int accessibility_custom_action_16 = 0x7f0a003d;
  
  public static final int accessibility_custom_action_17 = 0x7f0a003e;
  
  public static final int accessibility_custom_action_18 = 0x7f0a003f;
  
  public static final int accessibility_custom_action_19 = 0x7f0a0040;
  
  /**
   * accessibility_custom_action_2 at 0x7f0a0041 follows _19 (0x0040) because, after the shared
   * prefix, '2' (50) is compared with '1' (49). The same pattern repeats for _20 to _29 and for
   * _30 and _31.
   */
  public static final int accessibility_custom_action_2 = 0x7f0a0041;
  
  public static final int accessibility_custom_action_20 = 0x7f0a0042;
  
  public static final int accessibility_custom_action_21 = 0x7f0a0043;
  
  public static final int accessibility_custom_action_22 = 0x7f0a0044;
  
  public static final int accessibility_custom_action_23 = 0x7f0a0045;
  
  public static final int accessibility_custom_action_24 = 0x7f0a0046;
  
  public static final int accessibility_custom_action_25 = 0x7f0a0047;
  
  public static final int accessibility_custom_action_26 = 0x7f0a0048;
  
  public static final int accessibility_custom_action_27 = 0x7f0a0049;
  
  public static final int accessibility_custom_action_28 = 0x7f0a004a;
  
  public static final int accessibility_custom_action_29 = 0x7f0a004b;
  
  /**
   * _3 at 0x004c follows _29 (0x004b), then _30 and _31 take 0x004d and 0x004e, and _4 resumes at
   * 0x004f. This prefix's run ends with _9 at 0x7f0a0054.
   */
  public static final int accessibility_custom_action_3 = 0x7f0a004c;
  
  public static final int accessibility_custom_action_30 = 0x7f0a004d;
  
  public static final int accessibility_custom_action_31 = 0x7f0a004e;
  
  public static final int accessibility_custom_action_4 = 0x7f0a004f;
  
  public static final int accessibility_custom_action_5 = 0x7f0a0050;
  
  public static final int accessibility_custom_action_6 = 0x7f0a0051;
  
  public static final int accessibility_custom_action_7 = 0x7f0a0052;
  
  public static final int accessibility_custom_action_8 = 0x7f0a0053;
  
  public static final int accessibility_custom_action_9 = 0x7f0a0054;
  
  public static final int accordion = 0x7f0a0055;
  
  /**
   * action (0x7f0a0056) starts a run that shows how the separator characters rank. action0
   * (0x0057) comes next because digits (48 to 57) are lowest, then camel-case names from
   * actionCustomLabel (0x0058) to actionUnspecified (0x0060), then action_add_style (0x0061)
   * because underscore is 95, and finally actions (0x0078) because 's' is 115.
   */
  public static final int action = 0x7f0a0056;
  
  public static final int action0 = 0x7f0a0057;
  
  public static final int actionCustomLabel = 0x7f0a0058;
  
  public static final int actionDone = 0x7f0a0059;
  
  public static final int actionGo = 0x7f0a005a;
  
  public static final int actionNext = 0x7f0a005b;
  
  public static final int actionNone = 0x7f0a005c;
  
  public static final int actionPrevious = 0x7f0a005d;
  
  public static final int actionSearch = 0x7f0a005e;
  
  public static final int actionSend = 0x7f0a005f;
  
  public static final int actionUnspecified = 0x7f0a0060;
  
  public static final int action_add_style = 0x7f0a0061;
  
  public static final int action_application_box = 0x7f0a0062;
  
  /**
   * action_bar (0x0063) precedes action_bar_activity_content (0x0064) through action_bar_title
   * (0x0069), because a name that ends where a longer one continues sorts first.
   */
  public static final int action_bar = 0x7f0a0063;
  
  public static final int action_bar_activity_content = 0x7f0a0064;
  
  public static final int action_bar_container = 0x7f0a0065;
  
  public static final int action_bar_root = 0x7f0a0066;
  
  public static final int action_bar_spinner = 0x7f0a0067;
  
  public static final int action_bar_subtitle = 0x7f0a0068;
  
  public static final int action_bar_title = 0x7f0a0069;
  
  public static final int action_container = 0x7f0a006a;
  
  public static final int action_context_bar = 0x7f0a006b;
  
  public static final int action_divider = 0x7f0a006c;
  
  public static final int action_image = 0x7f0a006d;
  
  public static final int action_invisible = 0x7f0a006e;
  
  public static final int action_line = 0x7f0a006f;
  
  public static final int action_menu_divider = 0x7f0a0070;
  
  public static final int action_menu_presenter = 0x7f0a0071;
  
  public static final int action_mode_bar = 0x7f0a0072;
  
  public static final int action_mode_bar_stub = 0x7f0a0073;
  
  public static final int action_mode_close_button = 0x7f0a0074;
  
  public static final int action_rate_us = 0x7f0a0075;
  
  public static final int action_sort = 0x7f0a0076;
  
  public static final int action_text = 0x7f0a0077;
  
  /**
   * actions lands at 0x7f0a0078, after action_text (0x0077), even though it is the shorter name.
   * At the seventh character the comparison is 's' (115) against '_' (95), so every action_ name
   * comes first.
   */
  public static final int actions = 0x7f0a0078;
  
  public static final int activate_keyboard_hint = 0x7f0a0079;
  
  public static final int activity_chooser_view_content = 0x7f0a007a;
  
  public static final int activity_collect_data_reminder = 0x7f0a007b;
  
  /**
   * ad (0x007c) and its ad_ names up to ad_title (0x0084) come before add (0x0085), because at the
   * third character '_' (95) is lower than 'd' (100).
   */
  public static final int ad = 0x7f0a007c;
  
  public static final int ad_choice = 0x7f0a007d;
  
  public static final int ad_click_area = 0x7f0a007e;
  
  public static final int ad_close = 0x7f0a007f;
  
  public static final int ad_container = 0x7f0a0080;
  
  public static final int ad_desc = 0x7f0a0081;
  
  public static final int ad_icon = 0x7f0a0082;
  
  public static final int ad_progress = 0x7f0a0083;
  
  public static final int ad_title = 0x7f0a0084;
  
  public static final int add = 0x7f0a0085;
  
  public static final int adjust_height = 0x7f0a0086;
  
  public static final int adjust_width = 0x7f0a0087;
  
  public static final int alertTitle = 0x7f0a0088;
  
  public static final int alignHintLabelToBottom = 0x7f0a0089;
  
  public static final int alignIconToBottom = 0x7f0a008a;
  
  public static final int alignLabelOffCenter = 0x7f0a008b;
  
  public static final int aligned = 0x7f0a008c;
  
  /**
   * all (0x008d), all_button (0x008e) and all_emoji_gridview (0x008f) come before allow_button
   * (0x0090), because at the fourth character '_' (95) is lower than 'o' (111).
   */
  public static final int all = 0x7f0a008d;
  
  public static final int all_button = 0x7f0a008e;
  
  public static final int all_emoji_gridview = 0x7f0a008f;
  
  public static final int allow_button = 0x7f0a0090;
  
  public static final int alphabet = 0x7f0a0091;
  
  public static final int alphabetAutomaticShifted = 0x7f0a0092;
  
  public static final int alphabetManualShifted = 0x7f0a0093;
  
  /**
   * alphabetShiftLockShifted (0x0094) precedes alphabetShiftLocked (0x0095). After the shared
   * prefix alphabetShiftLock, 'S' (83) is compared with 'e' (101).
   */
  public static final int alphabetShiftLockShifted = 0x7f0a0094;
  
  public static final int alphabetShiftLocked = 0x7f0a0095;
  
  public static final int altCodeWhileTyping = 0x7f0a0096;
  
  public static final int always = 0x7f0a0097;
  
  public static final int animateToEnd = 0x7f0a0098;
  
  public static final int animateToStart = 0x7f0a0099;
  
  public static final int another_view = 0x7f0a009a;
  
  public static final int applications_show_more_container = 0x7f0a009b;
  
  public static final int applications_view = 0x7f0a009c;
  
  public static final int applications_view_container = 0x7f0a009d;
  
  public static final int applications_view_title = 0x7f0a009e;
  
  public static final int arabic = 0x7f0a009f;
  
  public static final int arc = 0x7f0a00a0;
  
  public static final int armenian = 0x7f0a00a1;
  
  public static final int art_board = 0x7f0a00a2;
  
  public static final int art_btn = 0x7f0a00a3;
  
  public static final int art_list = 0x7f0a00a4;
  
  public static final int art_view = 0x7f0a00a5;
  
  public static final int articon = 0x7f0a00a6;
  
  public static final int asConfigured = 0x7f0a00a7;
  
  public static final int async = 0x7f0a00a8;
  
  public static final int auto = 0x7f0a00a9;
  
  public static final int autoComplete = 0x7f0a00aa;
  
  public static final int autoCompleteToEnd = 0x7f0a00ab;
  
  public static final int autoCompleteToStart = 0x7f0a00ac;
  
  public static final int autoCorrectBold = 0x7f0a00ad;
  
  public static final int autoCorrectUnderline = 0x7f0a00ae;
  
  public static final int autoScale = 0x7f0a00af;
  
  public static final int autoXScale = 0x7f0a00b0;
  
  /**
   * back_btn (0x00b1) and back_button (0x00b2) are separate constants, and 'btn' sorts first
   * because 't' (116) is lower than 'u' (117). The same pairing recurs for cancel_btn (0x00d6) and
   * cancel_button (0x00d7), and for delete_btn (0x0133) and delete_button (0x0134); each pair
   * holds two different values.
   */
  public static final int back_btn = 0x7f0a00b1;
  
  public static final int back_button = 0x7f0a00b2;
  
  public static final int back_to_artview = 0x7f0a00b3;
  
  public static final int barrier = 0x7f0a00b4;
  
  public static final int baseline = 0x7f0a00b5;
  
  public static final int beginOnFirstDraw = 0x7f0a00b6;
  
  public static final int beginning = 0x7f0a00b7;
  
  public static final int bengali = 0x7f0a00b8;
  
  public static final int blocking = 0x7f0a00b9;
  
  public static final int bold = 0x7f0a00ba;
  
  public static final int boldItalic = 0x7f0a00bb;
  
  public static final int both = 0x7f0a00bc;
  
  public static final int bottom = 0x7f0a00bd;
  
  public static final int bottom_img = 0x7f0a00be;
  
  public static final int bottom_layout = 0x7f0a00bf;
  
  public static final int bottom_view = 0x7f0a00c0;
  
  public static final int bounce = 0x7f0a00c1;
  
  public static final int btn_add = 0x7f0a00c2;
  
  public static final int btn_add_point = 0x7f0a00c3;
  
  public static final int btn_grant = 0x7f0a00c4;
  
  public static final int btn_negative = 0x7f0a00c5;
  
  public static final int btn_positive = 0x7f0a00c6;
  
  /**
   * buttonDefaultFrame through buttonStackedPositive (0x00c7 to 0x00cf) come before button_group
   * (0x00d0) and buttons (0x00d1). After a shared prefix the order is capitals, then underscore,
   * then lowercase letters.
   */
  public static final int buttonDefaultFrame = 0x7f0a00c7;
  
  public static final int buttonDefaultNegative = 0x7f0a00c8;
  
  public static final int buttonDefaultNeutral = 0x7f0a00c9;
  
  public static final int buttonDefaultPositive = 0x7f0a00ca;
  
  public static final int buttonPanel = 0x7f0a00cb;
  
  public static final int buttonStackedFrame = 0x7f0a00cc;
  
  public static final int buttonStackedNegative = 0x7f0a00cd;
  
  public static final int buttonStackedNeutral = 0x7f0a00ce;
  
  public static final int buttonStackedPositive = 0x7f0a00cf;
  
  public static final int button_group = 0x7f0a00d0;
  
  public static final int buttons = 0x7f0a00d1;
  
  public static final int buy_indicator = 0x7f0a00d2;
  
  public static final int cache_measures = 0x7f0a00d3;
  
  public static final int call_to_action = 0x7f0a00d4;
  
  public static final int cancel_action = 0x7f0a00d5;
  
  public static final int cancel_btn = 0x7f0a00d6;
  
  public static final int cancel_button = 0x7f0a00d7;
  
  public static final int category_des = 0x7f0a00d8;
  
  public static final int category_image = 0x7f0a00d9;
  
  public static final int category_list = 0x7f0a00da;
  
  public static final int cb_agree = 0x7f0a00db;
  
  /**
   * center (0x00dc), centerRound (0x00dd), center_horizontal (0x00de) and center_vertical (0x00df)
   * follow that order: the bare word, then the capitalised suffix, then the underscore suffixes.
   */
  public static final int center = 0x7f0a00dc;
  
  public static final int centerRound = 0x7f0a00dd;
  
  public static final int center_horizontal = 0x7f0a00de;
  
  public static final int center_vertical = 0x7f0a00df;
  
  public static final int chain = 0x7f0a00e0;
  
  public static final int chains = 0x7f0a00e1;
  
  public static final int check_connection_view = 0x7f0a00e2;
  
  public static final int checkbox = 0x7f0a00e3;
  
  public static final int checked = 0x7f0a00e4;
  
  /**
   * chip (0x00e5) is followed by chip1, chip2 and chip3 (0x00e6 to 0x00e8), and then chip_group
   * (0x00e9), because digits come before the underscore.
   */
  public static final int chip = 0x7f0a00e5;
  
  public static final int chip1 = 0x7f0a00e6;
  
  public static final int chip2 = 0x7f0a00e7;
  
  public static final int chip3 = 0x7f0a00e8;
  
  public static final int chip_group = 0x7f0a00e9;
  
  public static final int chronometer = 0x7f0a00ea;
  
  public static final int circle = 0x7f0a00eb;
  
  public static final int circle_center = 0x7f0a00ec;
  
  public static final int circle_page_indicator = 0x7f0a00ed;
  
  public static final int clear_button = 0x7f0a00ee;
  
  public static final int clear_clipboard_btn = 0x7f0a00ef;
  
  public static final int clear_text = 0x7f0a00f0;
  
  public static final int clickRemove = 0x7f0a00f1;
  
  public static final int click_view = 0x7f0a00f2;
  
  public static final int clip_board = 0x7f0a00f3;
  
  public static final int clip_board_view = 0x7f0a00f4;
  
  public static final int clip_horizontal = 0x7f0a00f5;
  
  public static final int clip_vertical = 0x7f0a00f6;
  
  public static final int clockwise = 0x7f0a00f7;
  
  public static final int close = 0x7f0a00f8;
  
  public static final int collapseActionView = 0x7f0a00f9;
  
  public static final int color_gridview = 0x7f0a00fa;
  
  public static final int color_img = 0x7f0a00fb;
  
  public static final int color_name = 0x7f0a00fc;
  
  public static final int color_panel_new = 0x7f0a00fd;
  
  public static final int color_panel_old = 0x7f0a00fe;
  
  public static final int color_panel_preview = 0x7f0a00ff;
  
  public static final int color_picker_preview = 0x7f0a0100;
  
  public static final int color_picker_view = 0x7f0a0101;
  
  public static final int color_preview_widget = 0x7f0a0102;
  
  public static final int confirm_button = 0x7f0a0103;
  
  public static final int connection_time_out_view = 0x7f0a0104;
  
  public static final int contact_container = 0x7f0a0105;
  
  public static final int contact_view_title = 0x7f0a0106;
  
  public static final int contacts_show_more_container = 0x7f0a0107;
  
  public static final int contacts_view = 0x7f0a0108;
  
  public static final int contacts_view_container = 0x7f0a0109;
  
  /**
   * contentPanel (0x010c) and contentScrollView (0x010d) come before content_frame (0x010e), and
   * contents (0x010f) is last of the content names. The order again runs capitals, underscore,
   * lowercase.
   */
  public static final int container = 0x7f0a010a;
  
  public static final int content = 0x7f0a010b;
  
  public static final int contentPanel = 0x7f0a010c;
  
  public static final int contentScrollView = 0x7f0a010d;
  
  public static final int content_frame = 0x7f0a010e;
  
  public static final int contents = 0x7f0a010f;
  
  public static final int contiguous = 0x7f0a0110;
  
  public static final int control = 0x7f0a0111;
  
  public static final int coordinator = 0x7f0a0112;
  
  public static final int copied_text_view = 0x7f0a0113;
  
  public static final int copy_button = 0x7f0a0114;
  
  public static final int copy_history = 0x7f0a0115;
  
  public static final int corpus_edit_items = 0x7f0a0116;
  
  public static final int corpus_grid = 0x7f0a0117;
  
  public static final int corpus_indicator = 0x7f0a0118;
  
  public static final int corpus_selector_arrow = 0x7f0a0119;
  
  public static final int corpus_selector_frame = 0x7f0a011a;
  
  public static final int corpus_selector_header = 0x7f0a011b;
  
  /**
   * cos (0x011c) precedes counterclockwise (0x011d) because their third characters compare 's'
   * (115) with 'u' (117).
   */
  public static final int cos = 0x7f0a011c;
  
  public static final int counterclockwise = 0x7f0a011d;
  
  public static final int cubein = 0x7f0a011e;
  
  public static final int cubeout = 0x7f0a011f;
  
  public static final int custom = 0x7f0a0120;
  
  public static final int customPanel = 0x7f0a0121;
  
  public static final int customViewDivider = 0x7f0a0122;
  
  public static final int customViewFrame = 0x7f0a0123;
  
  public static final int customViewScroll = 0x7f0a0124;
  
  public static final int customViewScrollParent = 0x7f0a0125;
  
  public static final int custom_top_emoji = 0x7f0a0126;
  
  public static final int custom_view = 0x7f0a0127;
  
  public static final int cut = 0x7f0a0128;
  
  public static final int cut_button = 0x7f0a0129;
  
  public static final int cyrillic = 0x7f0a012a;
  
  public static final int dark = 0x7f0a012b;
  
  public static final int dataBinding = 0x7f0a012c;
  
  public static final int date_picker_actions = 0x7f0a012d;
  
  /**
   * decelerate (0x012e) precedes decelerateAndComplete (0x012f) because the shorter name is a
   * prefix of the longer one.
   */
  public static final int decelerate = 0x7f0a012e;
  
  public static final int decelerateAndComplete = 0x7f0a012f;
  
  public static final int decor_content_parent = 0x7f0a0130;
  
  public static final int default_activity_button = 0x7f0a0131;
  
  public static final int default_btn = 0x7f0a0132;
  
  public static final int delete_btn = 0x7f0a0133;
  
  public static final int delete_button = 0x7f0a0134;
  
  public static final int delete_indicator = 0x7f0a0135;
  
  public static final int delete_local_theme_item = 0x7f0a0136;
  
  public static final int deltaRelative = 0x7f0a0137;
  
  public static final int deny_button = 0x7f0a0138;
  
  public static final int dependency_ordering = 0x7f0a0139;
  
  public static final int design_bottom_sheet = 0x7f0a013a;
  
  public static final int design_menu_item_action_area = 0x7f0a013b;
  
  public static final int design_menu_item_action_area_stub = 0x7f0a013c;
  
  public static final int design_menu_item_text = 0x7f0a013d;
  
  public static final int design_navigation_view = 0x7f0a013e;
  
  public static final int devanagari = 0x7f0a013f;
  
  public static final int dialog_button = 0x7f0a0140;
  
  public static final int dict_cancel_button = 0x7f0a0141;
  
  public static final int dict_delete_button = 0x7f0a0142;
  
  public static final int dict_install_button = 0x7f0a0143;
  
  public static final int dictionary_line_progress_bar = 0x7f0a0144;
  
  public static final int dimensions = 0x7f0a0145;
  
  public static final int direct = 0x7f0a0146;
  
  public static final int disableAdditionalMoreKeys = 0x7f0a0147;
  
  public static final int disableHome = 0x7f0a0148;
  
  public static final int disableKeyHintLabel = 0x7f0a0149;
  
  public static final int disablePostScroll = 0x7f0a014a;
  
  public static final int disableScroll = 0x7f0a014b;
  
  public static final int disabled = 0x7f0a014c;
  
  public static final int disjoint = 0x7f0a014d;
  
  public static final int div_line_1 = 0x7f0a014e;
  
  public static final int div_line_2 = 0x7f0a014f;
  
  public static final int divide = 0x7f0a0150;
  
  public static final int divider = 0x7f0a0151;
  
  public static final int divider1 = 0x7f0a0152;
  
  /**
   * down_button (0x0154) precedes download (0x0155) because their fifth characters compare '_'
   * (95) with 'l' (108).
   */
  public static final int done = 0x7f0a0153;
  
  public static final int down_button = 0x7f0a0154;
  
  public static final int download = 0x7f0a0155;
  
  public static final int download_color = 0x7f0a0156;
  
  public static final int download_cute = 0x7f0a0157;
  
  public static final int download_emoji_view = 0x7f0a0158;
  
  public static final int download_indicator = 0x7f0a0159;
  
  public static final int download_over_metered_prompt = 0x7f0a015a;
  
  public static final int downloads = 0x7f0a015b;
  
  /**
   * The capitalised drag names, dragDown through dragUp (0x015c to 0x0161), come before
   * drag_handle (0x0162).
   */
  public static final int dragDown = 0x7f0a015c;
  
  public static final int dragEnd = 0x7f0a015d;
  
  public static final int dragLeft = 0x7f0a015e;
  
  public static final int dragRight = 0x7f0a015f;
  
  public static final int dragStart = 0x7f0a0160;
  
  public static final int dragUp = 0x7f0a0161;
  
  public static final int drag_handle = 0x7f0a0162;
  
  public static final int drawer_item_list = 0x7f0a0163;
  
  public static final int drawer_layout = 0x7f0a0164;
  
  public static final int dropdown_menu = 0x7f0a0165;
  
  public static final int dummy_edit_view = 0x7f0a0166;
  
  public static final int easeIn = 0x7f0a0167;
  
  public static final int easeInOut = 0x7f0a0168;
  
  public static final int easeOut = 0x7f0a0169;
  
  public static final int edit_keyboard_keys = 0x7f0a016a;
  
  public static final int edit_panel_view = 0x7f0a016b;
  
  public static final int edit_query = 0x7f0a016c;
  
  public static final int elastic = 0x7f0a016d;
  
  public static final int email = 0x7f0a016e;
  
  public static final int emoji = 0x7f0a016f;
  
  /**
   * The emoji category numbers are ordered as text. emojiCategory1 is 0x7f0a0170, emojiCategory10
   * to emojiCategory16 take 0x0171 to 0x0177, and emojiCategory2 is 0x0178. Adding 1 to the
   * emojiCategory1 value therefore yields emojiCategory10, not emojiCategory2, so deriving one
   * category ID from another by offset picks the wrong field.
   */
  public static final int emojiCategory1 = 0x7f0a0170;
  
  public static final int emojiCategory10 = 0x7f0a0171;
  
  public static final int emojiCategory11 = 0x7f0a0172;
  
  public static final int emojiCategory12 = 0x7f0a0173;
  
  public static final int emojiCategory13 = 0x7f0a0174;
  
  public static final int emojiCategory14 = 0x7f0a0175;
  
  public static final int emojiCategory15 = 0x7f0a0176;
  
  public static final int emojiCategory16 = 0x7f0a0177;
  
  public static final int emojiCategory2 = 0x7f0a0178;
  
  public static final int emojiCategory3 = 0x7f0a0179;
  
  public static final int emojiCategory4 = 0x7f0a017a;
  
  public static final int emojiCategory5 = 0x7f0a017b;
  
  public static final int emojiCategory6 = 0x7f0a017c;
  
  public static final int emojiCategory7 = 0x7f0a017d;
  
  public static final int emojiCategory8 = 0x7f0a017e;
  
  /**
   * emojiCategory9 (0x017f) is followed by emojiRecents (0x0180) and then emoji_action_bar
   * (0x0181). At the sixth character the order is 'C' (67), 'R' (82), then '_' (95).
   */
  public static final int emojiCategory9 = 0x7f0a017f;
  
  public static final int emojiRecents = 0x7f0a0180;
  
  public static final int emoji_action_bar = 0x7f0a0181;
  
  public static final int emoji_btn = 0x7f0a0182;
  
  public static final int emoji_category_page_id_view = 0x7f0a0183;
  
  public static final int emoji_category_tabhost = 0x7f0a0184;
  
  public static final int emoji_contain_view = 0x7f0a0185;
  
  /**
   * emoji_gridview (0x7f0a0186) is a different constant from Emoji_GridView (0x0017),
   * all_emoji_gridview (0x008f) and top_emoji_gridview (0x0489); each has its own value.
   */
  public static final int emoji_gridview = 0x7f0a0186;
  
  public static final int emoji_keyboard_alphabet_left = 0x7f0a0187;
  
  public static final int emoji_keyboard_alphabet_right = 0x7f0a0188;
  
  public static final int emoji_keyboard_delete = 0x7f0a0189;
  
  public static final int emoji_keyboard_dummy = 0x7f0a018a;
  
  public static final int emoji_keyboard_page = 0x7f0a018b;
  
  public static final int emoji_keyboard_pager = 0x7f0a018c;
  
  public static final int emoji_keyboard_space = 0x7f0a018d;
  
  public static final int emoji_keyboard_space_icon = 0x7f0a018e;
  
  public static final int emoji_number_view = 0x7f0a018f;
  
  public static final int emoji_pager = 0x7f0a0190;
  
  public static final int emoji_recent_bg = 0x7f0a0191;
  
  public static final int emoji_suggestion_view = 0x7f0a0192;
  
  public static final int emoji_view = 0x7f0a0193;
  
  /**
   * emojicon_icon (0x0194) comes after emoji_view (0x0193) because at the sixth character '_' (95)
   * is lower than 'c' (99).
   */
  public static final int emojicon_icon = 0x7f0a0194;
  
  public static final int emoticon = 0x7f0a0195;
  
  public static final int emoticon_btn = 0x7f0a0196;
  
  public static final int emoticon_indicator = 0x7f0a0197;
  
  public static final int emoticon_keyboard_view = 0x7f0a0198;
  
  public static final int emoticons_keyboard_pager = 0x7f0a0199;
  
  /**
   * empty (0x019a) precedes enableLongPress (0x019b) because their second characters compare 'm'
   * (109) with 'n' (110).
   */
  public static final int empty = 0x7f0a019a;
  
  public static final int enableLongPress = 0x7f0a019b;
  
  public static final int enable_indicator = 0x7f0a019c;
  
  public static final int end = 0x7f0a019d;
  
  public static final int endToStart = 0x7f0a019e;
  
  public static final int end_button = 0x7f0a019f;
  
  /**
   * end (0x019d), endToStart (0x019e), end_button (0x019f) and end_padder (0x01a0) follow the
   * usual order: bare word, capitals, then underscore.
   */
  public static final int end_padder = 0x7f0a01a0;
  
  public static final int enterAlways = 0x7f0a01a1;
  
  public static final int enterAlwaysCollapsed = 0x7f0a01a2;
  
  public static final int enter_button = 0x7f0a01a3;
  
  public static final int et_issue = 0x7f0a01a4;
  
  public static final int exitUntilCollapsed = 0x7f0a01a5;
  
  /**
   * The exo_ names occupy the unbroken range 0x01a6 to 0x01ba, from exo_artwork to
   * exo_track_selection_view. They share a prefix, so no other name falls between them.
   */
  public static final int exo_artwork = 0x7f0a01a6;
  
  public static final int exo_buffering = 0x7f0a01a7;
  
  public static final int exo_content_frame = 0x7f0a01a8;
  
  public static final int exo_controller = 0x7f0a01a9;
  
  public static final int exo_controller_placeholder = 0x7f0a01aa;
  
  public static final int exo_duration = 0x7f0a01ab;
  
  public static final int exo_error_message = 0x7f0a01ac;
  
  public static final int exo_ffwd = 0x7f0a01ad;
  
  public static final int exo_next = 0x7f0a01ae;
  
  public static final int exo_overlay = 0x7f0a01af;
  
  public static final int exo_pause = 0x7f0a01b0;
  
  public static final int exo_play = 0x7f0a01b1;
  
  public static final int exo_position = 0x7f0a01b2;
  
  public static final int exo_prev = 0x7f0a01b3;
  
  public static final int exo_progress = 0x7f0a01b4;
  
  public static final int exo_repeat_toggle = 0x7f0a01b5;
  
  public static final int exo_rew = 0x7f0a01b6;
  
  public static final int exo_shuffle = 0x7f0a01b7;
  
  public static final int exo_shutter = 0x7f0a01b8;
  
  public static final int exo_subtitles = 0x7f0a01b9;
  
  public static final int exo_track_selection_view = 0x7f0a01ba;
  
  public static final int expand_activities_button = 0x7f0a01bb;
  
  public static final int expanded_menu = 0x7f0a01bc;
  
  public static final int fab = 0x7f0a01bd;
  
  public static final int facebook_invite = 0x7f0a01be;
  
  public static final int fade = 0x7f0a01bf;
  
  public static final int feedback = 0x7f0a01c0;
  
  public static final int file_picker_image = 0x7f0a01c1;
  
  public static final int file_picker_text = 0x7f0a01c2;
  
  /**
   * fill (0x7f0a01c3) is distinct from FILL (0x7f0a0018). The lowercase one is followed by
   * fillRight (0x01c4), fill_horizontal, fill_vertical, and then filled (0x01c7).
   */
  public static final int fill = 0x7f0a01c3;
  
  public static final int fillRight = 0x7f0a01c4;
  
  public static final int fill_horizontal = 0x7f0a01c5;
  
  public static final int fill_vertical = 0x7f0a01c6;
  
  public static final int filled = 0x7f0a01c7;
  
  public static final int fit = 0x7f0a01c8;
  
  public static final int fitToContents = 0x7f0a01c9;
  
  public static final int fixed = 0x7f0a01ca;
  
  public static final int fixed_height = 0x7f0a01cb;
  
  public static final int fixed_width = 0x7f0a01cc;
  
  public static final int fl_add1 = 0x7f0a01cd;
  
  public static final int fl_add2 = 0x7f0a01ce;
  
  public static final int fl_add3 = 0x7f0a01cf;
  
  public static final int fl_inner = 0x7f0a01d0;
  
  public static final int fl_left = 0x7f0a01d1;
  
  public static final int flingRemove = 0x7f0a01d2;
  
  public static final int flip = 0x7f0a01d3;
  
  public static final int fliphorizontal = 0x7f0a01d4;
  
  public static final int flipvertical = 0x7f0a01d5;
  
  public static final int floating = 0x7f0a01d6;
  
  public static final int followFunctionalTextColor = 0x7f0a01d7;
  
  public static final int followKeyHintLabelRatio = 0x7f0a01d8;
  
  public static final int followKeyLabelRatio = 0x7f0a01d9;
  
  public static final int followKeyLargeLetterRatio = 0x7f0a01da;
  
  public static final int followKeyLetterRatio = 0x7f0a01db;
  
  /**
   * fontDefault, fontMonoSpace and fontNormal (0x01dc to 0x01de) come before font_gridview
   * (0x01df).
   */
  public static final int fontDefault = 0x7f0a01dc;
  
  public static final int fontMonoSpace = 0x7f0a01dd;
  
  public static final int fontNormal = 0x7f0a01de;
  
  public static final int font_gridview = 0x7f0a01df;
  
  public static final int font_name = 0x7f0a01e0;
  
  public static final int font_preview = 0x7f0a01e1;
  
  public static final int font_size_gridview = 0x7f0a01e2;
  
  public static final int font_size_img = 0x7f0a01e3;
  
  public static final int font_size_name = 0x7f0a01e4;
  
  public static final int forever = 0x7f0a01e5;
  
  public static final int fragment_container = 0x7f0a01e6;
  
  public static final int fragment_container_view_tag = 0x7f0a01e7;
  
  public static final int frame_item_clipboard = 0x7f0a01e8;
  
  public static final int frame_item_clipboard_content = 0x7f0a01e9;
  
  public static final int fromCustomActionLabel = 0x7f0a01ea;
  
  public static final int functional = 0x7f0a01eb;
  
  public static final int georgian = 0x7f0a01ec;
  
  public static final int ghost_view = 0x7f0a01ed;
  
  public static final int ghost_view_holder = 0x7f0a01ee;
  
  public static final int gif = 0x7f0a01ef;
  
  public static final int gif_btn = 0x7f0a01f0;
  
  public static final int gif_click_layout = 0x7f0a01f1;
  
  public static final int gif_contents = 0x7f0a01f2;
  
  public static final int gif_hint = 0x7f0a01f3;
  
  public static final int gif_loading = 0x7f0a01f4;
  
  public static final int gif_pager = 0x7f0a01f5;
  
  public static final int gif_red_point = 0x7f0a01f6;
  
  public static final int gif_search_button_messenger = 0x7f0a01f7;
  
  public static final int gif_search_button_share = 0x7f0a01f8;
  
  public static final int gif_search_button_whatsapp = 0x7f0a01f9;
  
  public static final int gif_search_detail = 0x7f0a01fa;
  
  public static final int gif_search_detail_buttons = 0x7f0a01fb;
  
  public static final int gif_search_detail_loading_pb = 0x7f0a01fc;
  
  public static final int gif_search_detail_preview = 0x7f0a01fd;
  
  public static final int gif_search_detail_related = 0x7f0a01fe;
  
  public static final int gif_search_detail_viewpager = 0x7f0a01ff;
  
  public static final int gif_search_edit_frame = 0x7f0a0200;
  
  public static final int gif_search_edit_frame_layout = 0x7f0a0201;
  
  public static final int gif_search_fragment_viewpager = 0x7f0a0202;
  
  public static final int gif_search_go_btn = 0x7f0a0203;
  
  public static final int gif_search_loading_pb = 0x7f0a0204;
  
  public static final int gif_search_no_result = 0x7f0a0205;
  
  public static final int gif_search_src_text = 0x7f0a0206;
  
  public static final int gif_search_toolbar = 0x7f0a0207;
  
  public static final int gif_view = 0x7f0a0208;
  
  /**
   * gone (0x0209) precedes google_invite (0x020a) because their fourth characters compare 'e'
   * (101) with 'g' (103). got_btn and got_it follow at 0x020b and 0x020c.
   */
  public static final int gone = 0x7f0a0209;
  
  public static final int google_invite = 0x7f0a020a;
  
  public static final int got_btn = 0x7f0a020b;
  
  public static final int got_it = 0x7f0a020c;
  
  public static final int graph = 0x7f0a020d;
  
  public static final int graph_wrap = 0x7f0a020e;
  
  public static final int greek = 0x7f0a020f;
  
  public static final int grid_imoji = 0x7f0a0210;
  
  public static final int grid_trending_words = 0x7f0a0211;
  
  public static final int gridview = 0x7f0a0212;
  
  public static final int group_divider = 0x7f0a0213;
  
  public static final int grouping = 0x7f0a0214;
  
  public static final int groups = 0x7f0a0215;
  
  public static final int guide_img = 0x7f0a0216;
  
  public static final int guide_view = 0x7f0a0217;
  
  public static final int guideline = 0x7f0a0218;
  
  public static final int gv_emoticon = 0x7f0a0219;
  
  public static final int gv_gif = 0x7f0a021a;
  
  public static final int gv_imoji_grid = 0x7f0a021b;
  
  public static final int gv_search_gif = 0x7f0a021c;
  
  public static final int gv_sticker = 0x7f0a021d;
  
  public static final int gv_symbol = 0x7f0a021e;
  
  public static final int hasHintLabel = 0x7f0a021f;
  
  public static final int hasPopupHint = 0x7f0a0220;
  
  public static final int hasShiftedLetterHint = 0x7f0a0221;
  
  public static final int header_title = 0x7f0a0222;
  
  public static final int hebrew = 0x7f0a0223;
  
  public static final int hex = 0x7f0a0224;
  
  public static final int hide = 0x7f0a0225;
  
  public static final int hide_indicator = 0x7f0a0226;
  
  public static final int hideable = 0x7f0a0227;
  
  /**
   * home (0x0228), homeAsUp (0x0229) and home_button (0x022a) are followed by honorRequest
   * (0x022b), because "hom" sorts before "hon".
   */
  public static final int home = 0x7f0a0228;
  
  public static final int homeAsUp = 0x7f0a0229;
  
  public static final int home_button = 0x7f0a022a;
  
  public static final int honorRequest = 0x7f0a022b;
  
  /**
   * icon (0x022c) is followed by icon1 to icon3 (0x022d to 0x022f) and then icon_custom (0x0230).
   */
  public static final int icon = 0x7f0a022c;
  
  public static final int icon1 = 0x7f0a022d;
  
  public static final int icon2 = 0x7f0a022e;
  
  public static final int icon3 = 0x7f0a022f;
  
  public static final int icon_custom = 0x7f0a0230;
  
  public static final int icon_group = 0x7f0a0231;
  
  public static final int icon_only = 0x7f0a0232;
  
  public static final int icon_title_container = 0x7f0a0233;
  
  /**
   * ifRoom (0x0234), ignore, ignoreRequest (0x0236), im (0x0237) and image (0x0238) are ordered by
   * their second characters: 'f', then 'g', then 'm'.
   */
  public static final int ifRoom = 0x7f0a0234;
  
  public static final int ignore = 0x7f0a0235;
  
  public static final int ignoreRequest = 0x7f0a0236;
  
  public static final int im = 0x7f0a0237;
  
  public static final int image = 0x7f0a0238;
  
  /**
   * The image_ numbers are ordered as text. image_1 is 0x0239, image_10 to image_12 take 0x023a to
   * 0x023c, image_2 is 0x023d and image_9 is 0x0244. image_color (0x0245) follows because digits
   * precede letters.
   */
  public static final int image_1 = 0x7f0a0239;
  
  public static final int image_10 = 0x7f0a023a;
  
  public static final int image_11 = 0x7f0a023b;
  
  public static final int image_12 = 0x7f0a023c;
  
  public static final int image_2 = 0x7f0a023d;
  
  public static final int image_3 = 0x7f0a023e;
  
  public static final int image_4 = 0x7f0a023f;
  
  public static final int image_5 = 0x7f0a0240;
  
  public static final int image_6 = 0x7f0a0241;
  
  public static final int image_7 = 0x7f0a0242;
  
  public static final int image_8 = 0x7f0a0243;
  
  public static final int image_9 = 0x7f0a0244;
  
  public static final int image_color = 0x7f0a0245;
  
  public static final int image_cute = 0x7f0a0246;
  
  public static final int image_view_crop = 0x7f0a0247;
  
  public static final int image_view_logo = 0x7f0a0248;
  
  public static final int image_view_state_aspect_ratio = 0x7f0a0249;
  
  public static final int image_view_state_rotate = 0x7f0a024a;
  
  public static final int image_view_state_scale = 0x7f0a024b;
  
  public static final int img_back = 0x7f0a024c;
  
  public static final int img_failure = 0x7f0a024d;
  
  public static final int img_tending_word = 0x7f0a024e;
  
  public static final int imoji_category_title = 0x7f0a024f;
  
  public static final int imoji_page_view = 0x7f0a0250;
  
  public static final int indicator_scroll = 0x7f0a0251;
  
  public static final int indicator_tab = 0x7f0a0252;
  
  public static final int info = 0x7f0a0253;
  
  public static final int install_or_remove = 0x7f0a0254;
  
  public static final int invisible = 0x7f0a0255;
  
  public static final int inward = 0x7f0a0256;
  
  public static final int isRepeatable = 0x7f0a0257;
  
  public static final int isSelected = 0x7f0a0258;
  
  public static final int italic = 0x7f0a0259;
  
  public static final int item_cb = 0x7f0a025a;
  
  public static final int item_touch_helper_previous_elevation = 0x7f0a025b;
  
  public static final int iv_activate_keyboard_inner_layer_anim = 0x7f0a025c;
  
  public static final int iv_activate_keyboard_out_layer_anim = 0x7f0a025d;
  
  public static final int iv_add = 0x7f0a025e;
  
  public static final int iv_close = 0x7f0a025f;
  
  public static final int iv_close_pushpage = 0x7f0a0260;
  
  public static final int iv_delete = 0x7f0a0261;
  
  /**
   * iv_delete (0x0261) is followed by iv_delete1, iv_delete2 and iv_delete3 at 0x0262 to 0x0264.
   */
  public static final int iv_delete1 = 0x7f0a0262;
  
  public static final int iv_delete2 = 0x7f0a0263;
  
  public static final int iv_delete3 = 0x7f0a0264;
  
  public static final int iv_header = 0x7f0a0265;
  
  public static final int iv_ic_item_clipboard_delete = 0x7f0a0266;
  
  public static final int iv_ic_item_clipboard_lock = 0x7f0a0267;
  
  public static final int iv_ic_item_clipboard_share = 0x7f0a0268;
  
  public static final int iv_ic_item_clipboard_unlock = 0x7f0a0269;
  
  public static final int iv_imoji = 0x7f0a026a;
  
  public static final int iv_item_clipboard_lock = 0x7f0a026b;
  
  public static final int iv_preview = 0x7f0a026c;
  
  public static final int iv_screenshot1 = 0x7f0a026d;
  
  public static final int iv_screenshot2 = 0x7f0a026e;
  
  public static final int iv_screenshot3 = 0x7f0a026f;
  
  public static final int iv_sticker_detail_download = 0x7f0a0270;
  
  public static final int iv_themes_slid_top_bottom = 0x7f0a0271;
  
  public static final int iv_top_menu_option_one_icon = 0x7f0a0272;
  
  public static final int iv_top_menu_option_one_title = 0x7f0a0273;
  
  public static final int iv_top_menu_option_three_icon = 0x7f0a0274;
  
  public static final int iv_top_menu_option_three_title = 0x7f0a0275;
  
  public static final int iv_top_menu_option_two_icon = 0x7f0a0276;
  
  public static final int iv_top_menu_option_two_title = 0x7f0a0277;
  
  public static final int jumpToEnd = 0x7f0a0278;
  
  public static final int jumpToStart = 0x7f0a0279;
  
  public static final int kannada = 0x7f0a027a;
  
  public static final int keepBackgroundAspectRatio = 0x7f0a027b;
  
  public static final int key_preview_backing = 0x7f0a027c;
  
  public static final int keyboard_btn = 0x7f0a027d;
  
  public static final int keyboard_layout_set_spinner = 0x7f0a027e;
  
  public static final int keyboard_view = 0x7f0a027f;
  
  public static final int khmer = 0x7f0a0280;
  
  public static final int labeled = 0x7f0a0281;
  
  public static final int lao = 0x7f0a0282;
  
  public static final int latin = 0x7f0a0283;
  
  public static final int layout = 0x7f0a0284;
  
  public static final int layout_aspect_ratio = 0x7f0a0285;
  
  public static final int layout_rotate_wheel = 0x7f0a0286;
  
  public static final int layout_scale_wheel = 0x7f0a0287;
  
  /**
   * left (0x0288), leftToRight (0x0289) and left_button (0x028a) follow the bare word, capital,
   * underscore order.
   */
  public static final int left = 0x7f0a0288;
  
  public static final int leftToRight = 0x7f0a0289;
  
  public static final int left_button = 0x7f0a028a;
  
  public static final int left_item_theme_content = 0x7f0a028b;
  
  public static final int light = 0x7f0a028c;
  
  public static final int line1 = 0x7f0a028d;
  
  public static final int line3 = 0x7f0a028e;
  
  public static final int line_0 = 0x7f0a028f;
  
  public static final int line_1 = 0x7f0a0290;
  
  public static final int line_2 = 0x7f0a0291;
  
  public static final int line_3 = 0x7f0a0292;
  
  public static final int line_4 = 0x7f0a0293;
  
  public static final int line_5 = 0x7f0a0294;
  
  public static final int linear = 0x7f0a0295;
  
  public static final int linear_item_clipboard_popup = 0x7f0a0296;
  
  public static final int linear_privacy = 0x7f0a0297;
  
  public static final int linear_top_menu_option_layout = 0x7f0a0298;
  
  public static final int list = 0x7f0a0299;
  
  /**
   * listMode (0x029a) falls between list (0x0299) and list_item (0x029b) because 'M' (77) is lower
   * than '_' (95).
   */
  public static final int listMode = 0x7f0a029a;
  
  public static final int list_item = 0x7f0a029b;
  
  /**
   * ll1 to ll3 (0x029c to 0x029e) come before ll_add (0x029f), with digits again preceding the
   * underscore.
   */
  public static final int ll1 = 0x7f0a029c;
  
  public static final int ll2 = 0x7f0a029d;
  
  public static final int ll3 = 0x7f0a029e;
  
  public static final int ll_add = 0x7f0a029f;
  
  public static final int ll_custom = 0x7f0a02a0;
  
  public static final int ll_main = 0x7f0a02a1;
  
  public static final int ll_sticker_page = 0x7f0a02a2;
  
  public static final int ll_voice = 0x7f0a02a3;
  
  public static final int loadResFail = 0x7f0a02a4;
  
  public static final int loading = 0x7f0a02a5;
  
  public static final int loading_container = 0x7f0a02a6;
  
  public static final int loading_fail = 0x7f0a02a7;
  
  public static final int loading_layout = 0x7f0a02a8;
  
  public static final int loading_more_progress_bar = 0x7f0a02a9;
  
  public static final int loading_more_text = 0x7f0a02aa;
  
  public static final int loading_pb = 0x7f0a02ab;
  
  public static final int loading_progress_bar = 0x7f0a02ac;
  
  public static final int loading_view = 0x7f0a02ad;
  
  public static final int lock = 0x7f0a02ae;
  
  public static final int logo = 0x7f0a02af;
  
  /**
   * mainFrame (0x02b0) precedes main_container (0x02b1) and main_keyboard_frame (0x02b2).
   */
  public static final int mainFrame = 0x7f0a02b0;
  
  public static final int main_container = 0x7f0a02b1;
  
  public static final int main_keyboard_frame = 0x7f0a02b2;
  
  public static final int malayalam = 0x7f0a02b3;
  
  public static final int manualOnly = 0x7f0a02b4;
  
  public static final int masked = 0x7f0a02b5;
  
  public static final int material_clock_display = 0x7f0a02b6;
  
  public static final int material_clock_face = 0x7f0a02b7;
  
  public static final int material_clock_hand = 0x7f0a02b8;
  
  public static final int material_clock_period_am_button = 0x7f0a02b9;
  
  public static final int material_clock_period_pm_button = 0x7f0a02ba;
  
  public static final int material_clock_period_toggle = 0x7f0a02bb;
  
  public static final int material_hour_text_input = 0x7f0a02bc;
  
  public static final int material_hour_tv = 0x7f0a02bd;
  
  public static final int material_label = 0x7f0a02be;
  
  public static final int material_minute_text_input = 0x7f0a02bf;
  
  public static final int material_minute_tv = 0x7f0a02c0;
  
  public static final int material_textinput_timepicker = 0x7f0a02c1;
  
  public static final int material_timepicker_cancel_button = 0x7f0a02c2;
  
  public static final int material_timepicker_container = 0x7f0a02c3;
  
  public static final int material_timepicker_edit_text = 0x7f0a02c4;
  
  public static final int material_timepicker_mode_button = 0x7f0a02c5;
  
  public static final int material_timepicker_ok_button = 0x7f0a02c6;
  
  public static final int material_timepicker_view = 0x7f0a02c7;
  
  public static final int material_value_index = 0x7f0a02c8;
  
  public static final int media_actions = 0x7f0a02c9;
  
  public static final int menu_contact_us = 0x7f0a02ca;
  
  public static final int menu_crop = 0x7f0a02cb;
  
  public static final int menu_delete = 0x7f0a02cc;
  
  public static final int menu_help = 0x7f0a02cd;
  
  public static final int menu_like_us = 0x7f0a02ce;
  
  public static final int menu_loader = 0x7f0a02cf;
  
  public static final int menu_settings = 0x7f0a02d0;
  
  public static final int menu_share = 0x7f0a02d1;
  
  public static final int menu_tweet_us = 0x7f0a02d2;
  
  public static final int menu_update = 0x7f0a02d3;
  
  public static final int message = 0x7f0a02d4;
  
  public static final int middle = 0x7f0a02d5;
  
  public static final int mini = 0x7f0a02d6;
  
  public static final int month_grid = 0x7f0a02d7;
  
  public static final int month_navigation_bar = 0x7f0a02d8;
  
  public static final int month_navigation_fragment_toggle = 0x7f0a02d9;
  
  public static final int month_navigation_next = 0x7f0a02da;
  
  public static final int month_navigation_previous = 0x7f0a02db;
  
  public static final int month_title = 0x7f0a02dc;
  
  public static final int more = 0x7f0a02dd;
  
  public static final int more_btn = 0x7f0a02de;
  
  public static final int more_keys_keyboard_view = 0x7f0a02df;
  
  public static final int more_suggestions_view = 0x7f0a02e0;
  
  public static final int motion_base = 0x7f0a02e1;
  
  /**
   * The mtrl_ names take the unbroken range 0x02e2 to 0x02f8.
   */
  public static final int mtrl_anchor_parent = 0x7f0a02e2;
  
  public static final int mtrl_calendar_day_selector_frame = 0x7f0a02e3;
  
  public static final int mtrl_calendar_days_of_week = 0x7f0a02e4;
  
  public static final int mtrl_calendar_frame = 0x7f0a02e5;
  
  public static final int mtrl_calendar_main_pane = 0x7f0a02e6;
  
  public static final int mtrl_calendar_months = 0x7f0a02e7;
  
  public static final int mtrl_calendar_selection_frame = 0x7f0a02e8;
  
  public static final int mtrl_calendar_text_input_frame = 0x7f0a02e9;
  
  public static final int mtrl_calendar_year_selector_frame = 0x7f0a02ea;
  
  public static final int mtrl_card_checked_layer_id = 0x7f0a02eb;
  
  public static final int mtrl_child_content_container = 0x7f0a02ec;
  
  public static final int mtrl_internal_children_alpha_tag = 0x7f0a02ed;
  
  public static final int mtrl_motion_snapshot_view = 0x7f0a02ee;
  
  public static final int mtrl_picker_fullscreen = 0x7f0a02ef;
  
  public static final int mtrl_picker_header = 0x7f0a02f0;
  
  public static final int mtrl_picker_header_selection_text = 0x7f0a02f1;
  
  public static final int mtrl_picker_header_title_and_selection = 0x7f0a02f2;
  
  public static final int mtrl_picker_header_toggle = 0x7f0a02f3;
  
  public static final int mtrl_picker_text_input_date = 0x7f0a02f4;
  
  public static final int mtrl_picker_text_input_range_end = 0x7f0a02f5;
  
  public static final int mtrl_picker_text_input_range_start = 0x7f0a02f6;
  
  public static final int mtrl_picker_title_text = 0x7f0a02f7;
  
  public static final int mtrl_view_tag_bottom_padding = 0x7f0a02f8;
  
  public static final int multiply = 0x7f0a02f9;
  
  public static final int name = 0x7f0a02fa;
  
  public static final int name_left_item = 0x7f0a02fb;
  
  public static final int name_right_item = 0x7f0a02fc;
  
  /**
   * native_Icon (0x02fd) precedes native_action_button (0x02fe) because the capital 'I' (73) after
   * the underscore is lower than 'a' (97).
   */
  public static final int native_Icon = 0x7f0a02fd;
  
  public static final int native_action_button = 0x7f0a02fe;
  
  public static final int native_ad_choice = 0x7f0a02ff;
  
  public static final int native_ad_container = 0x7f0a0300;
  
  public static final int native_body = 0x7f0a0301;
  
  public static final int native_img_container = 0x7f0a0302;
  
  public static final int native_main_image = 0x7f0a0303;
  
  public static final int native_title = 0x7f0a0304;
  
  public static final int navigation_bar_item_icon_view = 0x7f0a0305;
  
  public static final int navigation_bar_item_labels_group = 0x7f0a0306;
  
  public static final int navigation_bar_item_large_label_view = 0x7f0a0307;
  
  public static final int navigation_bar_item_small_label_view = 0x7f0a0308;
  
  public static final int navigation_head = 0x7f0a0309;
  
  public static final int navigation_header_container = 0x7f0a030a;
  
  /**
   * never (0x030b) and new_version (0x030c) come first, then noKeyPreview (0x030d), noScroll
   * (0x030e), no_more_content_view (0x030f) and none (0x0310). After "no", the third characters
   * compare 'K' (75), 'S' (83), '_' (95) and 'n' (110).
   */
  public static final int never = 0x7f0a030b;
  
  public static final int new_version = 0x7f0a030c;
  
  public static final int noKeyPreview = 0x7f0a030d;
  
  public static final int noScroll = 0x7f0a030e;
  
  public static final int no_more_content_view = 0x7f0a030f;
  
  public static final int none = 0x7f0a0310;
  
  public static final int normal = 0x7f0a0311;
  
  public static final int notification_background = 0x7f0a0312;
  
  public static final int notification_main_column = 0x7f0a0313;
  
  public static final int notification_main_column_container = 0x7f0a0314;
  
  public static final int number = 0x7f0a0315;
  
  public static final int off = 0x7f0a0316;
  
  /**
   * on (0x0317) is followed by the capitalised names onAttachStateChangeListener to onMove (0x0318
   * to 0x031c). Then come one (0x031d) and online_art (0x031e), since 'e' (101) is lower than 'l'
   * (108).
   */
  public static final int on = 0x7f0a0317;
  
  public static final int onAttachStateChangeListener = 0x7f0a0318;
  
  public static final int onDateChanged = 0x7f0a0319;
  
  public static final int onDown = 0x7f0a031a;
  
  public static final int onLongPress = 0x7f0a031b;
  
  public static final int onMove = 0x7f0a031c;
  
  public static final int one = 0x7f0a031d;
  
  public static final int online_art = 0x7f0a031e;
  
  public static final int online_art_gridview = 0x7f0a031f;
  
  public static final int online_art_title = 0x7f0a0320;
  
  public static final int outline = 0x7f0a0321;
  
  public static final int outward = 0x7f0a0322;
  
  public static final int owner_description = 0x7f0a0323;
  
  public static final int package_name = 0x7f0a0324;
  
  public static final int packed = 0x7f0a0325;
  
  public static final int parallax = 0x7f0a0326;
  
  public static final int parent = 0x7f0a0327;
  
  public static final int parentPanel = 0x7f0a0328;
  
  /**
   * parentRelative (0x0329) precedes parent_matrix (0x032a), with the capital before the
   * underscore.
   */
  public static final int parentRelative = 0x7f0a0329;
  
  public static final int parent_matrix = 0x7f0a032a;
  
  public static final int password_toggle = 0x7f0a032b;
  
  public static final int paste_button = 0x7f0a032c;
  
  public static final int path = 0x7f0a032d;
  
  public static final int pathRelative = 0x7f0a032e;
  
  public static final int pb_loading = 0x7f0a032f;
  
  public static final int peekHeight = 0x7f0a0330;
  
  public static final int percent = 0x7f0a0331;
  
  public static final int permission_request_layout = 0x7f0a0332;
  
  public static final int phone = 0x7f0a0333;
  
  public static final int phoneSymbols = 0x7f0a0334;
  
  public static final int pin = 0x7f0a0335;
  
  public static final int position = 0x7f0a0336;
  
  public static final int postLayout = 0x7f0a0337;
  
  public static final int prem_btn = 0x7f0a0338;
  
  public static final int preserveCase = 0x7f0a0339;
  
  public static final int preview = 0x7f0a033a;
  
  public static final int preview_btn = 0x7f0a033b;
  
  public static final int preview_img = 0x7f0a033c;
  
  public static final int pro_intro = 0x7f0a033d;
  
  public static final int product_name_tv = 0x7f0a033e;
  
  public static final int product_pro_summary = 0x7f0a033f;
  
  /**
   * progress (0x0340), progressBar (0x0341), progress_circular (0x0342) and progress_horizontal
   * (0x0343) keep the same prefix order.
   */
  public static final int progress = 0x7f0a0340;
  
  public static final int progressBar = 0x7f0a0341;
  
  public static final int progress_circular = 0x7f0a0342;
  
  public static final int progress_horizontal = 0x7f0a0343;
  
  public static final int pullDownFromTop = 0x7f0a0344;
  
  public static final int pullFromEnd = 0x7f0a0345;
  
  public static final int pullFromStart = 0x7f0a0346;
  
  public static final int pullUpFromBottom = 0x7f0a0347;
  
  public static final int pull_to_refresh_image = 0x7f0a0348;
  
  public static final int pull_to_refresh_progress = 0x7f0a0349;
  
  public static final int pull_to_refresh_sub_text = 0x7f0a034a;
  
  public static final int pull_to_refresh_text = 0x7f0a034b;
  
  public static final int purchase = 0x7f0a034c;
  
  public static final int push_content = 0x7f0a034d;
  
  public static final int push_down_bg = 0x7f0a034e;
  
  public static final int push_image = 0x7f0a034f;
  
  public static final int push_title = 0x7f0a0350;
  
  public static final int push_version = 0x7f0a0351;
  
  public static final int qr_bottom = 0x7f0a0352;
  
  public static final int qr_container = 0x7f0a0353;
  
  public static final int qr_list = 0x7f0a0354;
  
  public static final int qr_pager = 0x7f0a0355;
  
  public static final int quit_btn = 0x7f0a0356;
  
  public static final int radio = 0x7f0a0357;
  
  public static final int radio_button = 0x7f0a0358;
  
  public static final int ratio = 0x7f0a0359;
  
  public static final int rectangles = 0x7f0a035a;
  
  public static final int red_dot = 0x7f0a035b;
  
  /**
   * refresh (0x035c) is followed by refresh_btn and refresh_progress (0x035e).
   */
  public static final int refresh = 0x7f0a035c;
  
  public static final int refresh_btn = 0x7f0a035d;
  
  public static final int refresh_progress = 0x7f0a035e;
  
  /**
   * relative_activate_keyboard (0x035f) starts the lowercase relative_ names. These sit far from
   * the capitalised Relative_ pair at 0x0026 and 0x0027.
   */
  public static final int relative_activate_keyboard = 0x7f0a035f;
  
  public static final int relative_activate_keyboard_layer_anim = 0x7f0a0360;
  
  public static final int relative_add_layout = 0x7f0a0361;
  
  public static final int relative_item_clipboard_delete = 0x7f0a0362;
  
  public static final int relative_item_clipboard_lock = 0x7f0a0363;
  
  public static final int relative_item_clipboard_share = 0x7f0a0364;
  
  public static final int relative_item_clipboard_unlock = 0x7f0a0365;
  
  public static final int relative_main_keyboard = 0x7f0a0366;
  
  public static final int relative_top_menu_option_one = 0x7f0a0367;
  
  public static final int relative_top_menu_option_three = 0x7f0a0368;
  
  public static final int relative_top_menu_option_two = 0x7f0a0369;
  
  public static final int relayout_full_button = 0x7f0a036a;
  
  public static final int relayout_left_button = 0x7f0a036b;
  
  public static final int relayout_right_button = 0x7f0a036c;
  
  public static final int relayout_thumb_button = 0x7f0a036d;
  
  public static final int remove = 0x7f0a036e;
  
  public static final int resize_large_button = 0x7f0a036f;
  
  public static final int resize_normal_button = 0x7f0a0370;
  
  public static final int resize_small_button = 0x7f0a0371;
  
  public static final int response = 0x7f0a0372;
  
  public static final int response_drag_sort_list = 0x7f0a0373;
  
  public static final int response_list = 0x7f0a0374;
  
  public static final int reverseSawtooth = 0x7f0a0375;
  
  /**
   * right (0x0376), rightToLeft (0x0377) and right_button (0x0378) follow the bare word, capital,
   * underscore order.
   */
  public static final int right = 0x7f0a0376;
  
  public static final int rightToLeft = 0x7f0a0377;
  
  public static final int right_button = 0x7f0a0378;
  
  public static final int right_icon = 0x7f0a0379;
  
  public static final int right_item_theme_content = 0x7f0a037a;
  
  public static final int right_side = 0x7f0a037b;
  
  public static final int rl = 0x7f0a037c;
  
  public static final int rl_permission = 0x7f0a037d;
  
  public static final int rl_top = 0x7f0a037e;
  
  public static final int rl_trending_words = 0x7f0a037f;
  
  public static final int rotate = 0x7f0a0380;
  
  public static final int rotate_scroll_wheel = 0x7f0a0381;
  
  public static final int rotatedown = 0x7f0a0382;
  
  public static final int rotateup = 0x7f0a0383;
  
  public static final int round = 0x7f0a0384;
  
  public static final int rounded = 0x7f0a0385;
  
  /**
   * row1 (0x0386) precedes row_index_key (0x0387) because digits sort before the underscore.
   */
  public static final int row1 = 0x7f0a0386;
  
  public static final int row_index_key = 0x7f0a0387;
  
  public static final int save_non_transition_alpha = 0x7f0a0388;
  
  public static final int save_overlay_view = 0x7f0a0389;
  
  public static final int sawtooth = 0x7f0a038a;
  
  public static final int scale = 0x7f0a038b;
  
  public static final int scale_scroll_wheel = 0x7f0a038c;
  
  public static final int screen = 0x7f0a038d;
  
  public static final int scroll = 0x7f0a038e;
  
  public static final int scrollIndicatorDown = 0x7f0a038f;
  
  public static final int scrollIndicatorUp = 0x7f0a0390;
  
  /**
   * scrollView (0x0391), scrollable (0x0392) and scrollview (0x0393) show case-sensitive order: at
   * the seventh character 'V' (86) < 'a' (97) < 'v' (118). scrollView and scrollview are separate
   * constants with different values.
   */
  public static final int scrollView = 0x7f0a0391;
  
  public static final int scrollable = 0x7f0a0392;
  
  public static final int scrollview = 0x7f0a0393;
  
  public static final int search = 0x7f0a0394;
  
  public static final int search_activity_view = 0x7f0a0395;
  
  public static final int search_ad_facebook_view_container = 0x7f0a0396;
  
  public static final int search_badge = 0x7f0a0397;
  
  public static final int search_bar = 0x7f0a0398;
  
  /**
   * search_btn (0x0399) precedes search_button (0x039a), the same 't' against 'u' comparison as
   * the back_ pair.
   */
  public static final int search_btn = 0x7f0a0399;
  
  public static final int search_button = 0x7f0a039a;
  
  public static final int search_click_layout = 0x7f0a039b;
  
  public static final int search_close_btn = 0x7f0a039c;
  
  public static final int search_contact_message = 0x7f0a039d;
  
  public static final int search_contact_mp_container = 0x7f0a039e;
  
  public static final int search_contact_phone = 0x7f0a039f;
  
  public static final int search_edit_frame = 0x7f0a03a0;
  
  public static final int search_go_btn = 0x7f0a03a1;
  
  public static final int search_icon = 0x7f0a03a2;
  
  public static final int search_input_back_btn = 0x7f0a03a3;
  
  public static final int search_loading_progress = 0x7f0a03a4;
  
  public static final int search_mag_icon = 0x7f0a03a5;
  
  public static final int search_plate = 0x7f0a03a6;
  
  public static final int search_red_point = 0x7f0a03a7;
  
  public static final int search_result_container = 0x7f0a03a8;
  
  public static final int search_src_text = 0x7f0a03a9;
  
  public static final int search_view = 0x7f0a03aa;
  
  public static final int search_voice_btn = 0x7f0a03ab;
  
  public static final int search_widget_text = 0x7f0a03ac;
  
  public static final int search_widget_voice_btn = 0x7f0a03ad;
  
  public static final int seek_bar_dialog_bar = 0x7f0a03ae;
  
  public static final int seek_bar_dialog_value = 0x7f0a03af;
  
  public static final int select_button = 0x7f0a03b0;
  
  public static final int select_dialog_listview = 0x7f0a03b1;
  
  public static final int select_file_indicator = 0x7f0a03b2;
  
  public static final int selected = 0x7f0a03b3;
  
  public static final int selected_indicator = 0x7f0a03b4;
  
  public static final int selection_type = 0x7f0a03b5;
  
  public static final int set_indicator = 0x7f0a03b6;
  
  public static final int setup_finish = 0x7f0a03b7;
  
  public static final int setup_next = 0x7f0a03b8;
  
  public static final int setup_start_indicator = 0x7f0a03b9;
  
  public static final int setup_start_label = 0x7f0a03ba;
  
  /**
   * setup_step1 (0x03bb), setup_step1_bullet (0x03bc) and so on through setup_step3_bullet
   * (0x03c0) come first. setup_step_action_label to setup_step_title (0x03c1 to 0x03c5) follow,
   * and setup_steps_pane (0x03c6) comes after them: digits, then underscore, then 's'.
   */
  public static final int setup_step1 = 0x7f0a03bb;
  
  public static final int setup_step1_bullet = 0x7f0a03bc;
  
  public static final int setup_step2 = 0x7f0a03bd;
  
  public static final int setup_step2_bullet = 0x7f0a03be;
  
  public static final int setup_step3 = 0x7f0a03bf;
  
  public static final int setup_step3_bullet = 0x7f0a03c0;
  
  public static final int setup_step_action_label = 0x7f0a03c1;
  
  public static final int setup_step_bullets = 0x7f0a03c2;
  
  public static final int setup_step_indicator = 0x7f0a03c3;
  
  public static final int setup_step_instruction = 0x7f0a03c4;
  
  public static final int setup_step_title = 0x7f0a03c5;
  
  public static final int setup_steps_pane = 0x7f0a03c6;
  
  public static final int setup_steps_screen = 0x7f0a03c7;
  
  public static final int setup_title = 0x7f0a03c8;
  
  public static final int setup_welcome_description = 0x7f0a03c9;
  
  public static final int setup_welcome_image = 0x7f0a03ca;
  
  public static final int setup_welcome_screen = 0x7f0a03cb;
  
  public static final int setup_welcome_title = 0x7f0a03cc;
  
  public static final int setup_welcome_video = 0x7f0a03cd;
  
  public static final int setup_wizard = 0x7f0a03ce;
  
  public static final int share = 0x7f0a03cf;
  
  /**
   * shiftedLetterActivated (0x03d0) and shortcut (0x03d1) come first. Then showCustom, showHome
   * and showTitle (0x03d2 to 0x03d4) precede show_emoji (0x03d5).
   */
  public static final int shiftedLetterActivated = 0x7f0a03d0;
  
  public static final int shortcut = 0x7f0a03d1;
  
  public static final int showCustom = 0x7f0a03d2;
  
  public static final int showHome = 0x7f0a03d3;
  
  public static final int showTitle = 0x7f0a03d4;
  
  public static final int show_emoji = 0x7f0a03d5;
  
  public static final int show_emoji_indicator = 0x7f0a03d6;
  
  public static final int show_number = 0x7f0a03d7;
  
  public static final int show_number_indicator = 0x7f0a03d8;
  
  public static final int shuffle = 0x7f0a03d9;
  
  public static final int shuffle_click_layout = 0x7f0a03da;
  
  public static final int shuffle_facebook_close = 0x7f0a03db;
  
  public static final int shuffle_loading_layout = 0x7f0a03dc;
  
  public static final int shuffle_red_point = 0x7f0a03dd;
  
  public static final int shuffle_view = 0x7f0a03de;
  
  /**
   * sin (0x03df) precedes sinhala (0x03e0) because it is a prefix of it.
   */
  public static final int sin = 0x7f0a03df;
  
  public static final int sinhala = 0x7f0a03e0;
  
  public static final int skipCollapsed = 0x7f0a03e1;
  
  public static final int slide = 0x7f0a03e2;
  
  public static final int slide_indicator = 0x7f0a03e3;
  
  public static final int sms_show_more_container = 0x7f0a03e4;
  
  public static final int sms_view = 0x7f0a03e5;
  
  public static final int sms_view_container = 0x7f0a03e6;
  
  public static final int sms_view_title = 0x7f0a03e7;
  
  public static final int snackbar_action = 0x7f0a03e8;
  
  public static final int snackbar_text = 0x7f0a03e9;
  
  public static final int snap = 0x7f0a03ea;
  
  public static final int snapMargins = 0x7f0a03eb;
  
  public static final int sort = 0x7f0a03ec;
  
  public static final int sort_hint = 0x7f0a03ed;
  
  public static final int sort_list = 0x7f0a03ee;
  
  public static final int sound_blank_view = 0x7f0a03ef;
  
  public static final int sound_bottom_ll = 0x7f0a03f0;
  
  public static final int sound_delete_key = 0x7f0a03f1;
  
  public static final int sound_enter_key = 0x7f0a03f2;
  
  public static final int sound_gridview = 0x7f0a03f3;
  
  public static final int sound_img = 0x7f0a03f4;
  
  public static final int sound_name = 0x7f0a03f5;
  
  public static final int sound_other_key = 0x7f0a03f6;
  
  public static final int sound_scroll_view = 0x7f0a03f7;
  
  public static final int sound_space_key = 0x7f0a03f8;
  
  public static final int source_icon = 0x7f0a03f9;
  
  public static final int source_label = 0x7f0a03fa;
  
  public static final int space_button = 0x7f0a03fb;
  
  public static final int spacebar = 0x7f0a03fc;
  
  public static final int spacer = 0x7f0a03fd;
  
  public static final int special_effects_controller_view_tag = 0x7f0a03fe;
  
  public static final int spherical_view = 0x7f0a03ff;
  
  public static final int spline = 0x7f0a0400;
  
  public static final int split_action_bar = 0x7f0a0401;
  
  public static final int spread = 0x7f0a0402;
  
  public static final int spread_inside = 0x7f0a0403;
  
  public static final int square = 0x7f0a0404;
  
  public static final int src_atop = 0x7f0a0405;
  
  public static final int src_in = 0x7f0a0406;
  
  public static final int src_over = 0x7f0a0407;
  
  public static final int stack = 0x7f0a0408;
  
  public static final int standard = 0x7f0a0409;
  
  /**
   * start (0x040a) is followed by startHorizontal, startToEnd and startVertical (0x040b to
   * 0x040d), ordered after the shared prefix by 'H' < 'T' < 'V'.
   */
  public static final int start = 0x7f0a040a;
  
  public static final int startHorizontal = 0x7f0a040b;
  
  public static final int startToEnd = 0x7f0a040c;
  
  public static final int startVertical = 0x7f0a040d;
  
  public static final int state_aspect_ratio = 0x7f0a040e;
  
  public static final int state_rotate = 0x7f0a040f;
  
  public static final int state_scale = 0x7f0a0410;
  
  public static final int staticLayout = 0x7f0a0411;
  
  public static final int staticPostLayout = 0x7f0a0412;
  
  public static final int statusText = 0x7f0a0413;
  
  public static final int status_bar_latest_event_content = 0x7f0a0414;
  
  /**
   * step1 (0x0415) and step2 (0x0416) precede sticker (0x0417) because their third characters
   * compare 'e' (101) with 'i' (105).
   */
  public static final int step1 = 0x7f0a0415;
  
  public static final int step2 = 0x7f0a0416;
  
  public static final int sticker = 0x7f0a0417;
  
  public static final int sticker_btn = 0x7f0a0418;
  
  public static final int sticker_click_layout = 0x7f0a0419;
  
  public static final int sticker_img = 0x7f0a041a;
  
  public static final int sticker_list = 0x7f0a041b;
  
  public static final int sticker_pager = 0x7f0a041c;
  
  public static final int sticker_preview = 0x7f0a041d;
  
  public static final int sticker_red_point = 0x7f0a041e;
  
  public static final int sticker_title = 0x7f0a041f;
  
  public static final int sticker_view = 0x7f0a0420;
  
  /**
   * stickyOff (0x0421) precedes stickyOn (0x0422), since 'f' < 'n'. Both follow the sticker_ names
   * because "sticke" sorts before "sticky".
   */
  public static final int stickyOff = 0x7f0a0421;
  
  public static final int stickyOn = 0x7f0a0422;
  
  public static final int stop = 0x7f0a0423;
  
  public static final int stretch = 0x7f0a0424;
  
  public static final int submenuarrow = 0x7f0a0425;
  
  public static final int submit_area = 0x7f0a0426;
  
  public static final int subtitle = 0x7f0a0427;
  
  public static final int subtype_locale_spinner = 0x7f0a0428;
  
  public static final int suggestion_strip_view = 0x7f0a0429;
  
  public static final int suggestions_show_more_container = 0x7f0a042a;
  
  public static final int suggestions_strip = 0x7f0a042b;
  
  public static final int suggestions_view = 0x7f0a042c;
  
  public static final int suggestions_view_container = 0x7f0a042d;
  
  public static final int suggestions_view_title = 0x7f0a042e;
  
  public static final int surface_view = 0x7f0a042f;
  
  public static final int symbol = 0x7f0a0430;
  
  public static final int symbol_btn = 0x7f0a0431;
  
  public static final int symbol_view = 0x7f0a0432;
  
  public static final int symbols = 0x7f0a0433;
  
  public static final int symbolsShifted = 0x7f0a0434;
  
  public static final int tabMode = 0x7f0a0435;
  
  public static final int tab_indicator = 0x7f0a0436;
  
  public static final int tab_layout = 0x7f0a0437;
  
  public static final int tablet = 0x7f0a0438;
  
  /**
   * The tag_ names take the unbroken range 0x0439 to 0x0445.
   */
  public static final int tag_accessibility_actions = 0x7f0a0439;
  
  public static final int tag_accessibility_clickable_spans = 0x7f0a043a;
  
  public static final int tag_accessibility_heading = 0x7f0a043b;
  
  public static final int tag_accessibility_pane_title = 0x7f0a043c;
  
  public static final int tag_on_apply_window_listener = 0x7f0a043d;
  
  public static final int tag_on_receive_content_listener = 0x7f0a043e;
  
  public static final int tag_on_receive_content_mime_types = 0x7f0a043f;
  
  public static final int tag_screen_reader_focusable = 0x7f0a0440;
  
  public static final int tag_state_description = 0x7f0a0441;
  
  public static final int tag_transition_group = 0x7f0a0442;
  
  public static final int tag_unhandled_key_event_manager = 0x7f0a0443;
  
  public static final int tag_unhandled_key_listeners = 0x7f0a0444;
  
  public static final int tag_window_insets_animation_callback = 0x7f0a0445;
  
  public static final int tamil = 0x7f0a0446;
  
  public static final int telugu = 0x7f0a0447;
  
  public static final int test_checkbox_android_button_tint = 0x7f0a0448;
  
  public static final int test_checkbox_app_button_tint = 0x7f0a0449;
  
  public static final int test_radiobutton_android_button_tint = 0x7f0a044a;
  
  public static final int test_radiobutton_app_button_tint = 0x7f0a044b;
  
  /**
   * text (0x044c), text1 and text2 come first, then the camel-case names textEnd through
   * textWatcher (0x044f to 0x0454), and then text_1 (0x0455).
   */
  public static final int text = 0x7f0a044c;
  
  public static final int text1 = 0x7f0a044d;
  
  public static final int text2 = 0x7f0a044e;
  
  public static final int textEnd = 0x7f0a044f;
  
  public static final int textSpacerNoButtons = 0x7f0a0450;
  
  public static final int textSpacerNoTitle = 0x7f0a0451;
  
  public static final int textStart = 0x7f0a0452;
  
  public static final int textTop = 0x7f0a0453;
  
  public static final int textWatcher = 0x7f0a0454;
  
  /**
   * text_1 is 0x0455, text_10 to text_12 take 0x0456 to 0x0458, text_2 is 0x0459 and text_9 is
   * 0x0460, followed by text_content (0x0461). For example, 0x0455 + 1 gives text_10, not text_2.
   */
  public static final int text_1 = 0x7f0a0455;
  
  public static final int text_10 = 0x7f0a0456;
  
  public static final int text_11 = 0x7f0a0457;
  
  public static final int text_12 = 0x7f0a0458;
  
  public static final int text_2 = 0x7f0a0459;
  
  public static final int text_3 = 0x7f0a045a;
  
  public static final int text_4 = 0x7f0a045b;
  
  public static final int text_5 = 0x7f0a045c;
  
  public static final int text_6 = 0x7f0a045d;
  
  public static final int text_7 = 0x7f0a045e;
  
  public static final int text_8 = 0x7f0a045f;
  
  public static final int text_9 = 0x7f0a0460;
  
  public static final int text_content = 0x7f0a0461;
  
  public static final int text_input_end_icon = 0x7f0a0462;
  
  public static final int text_input_error_icon = 0x7f0a0463;
  
  public static final int text_input_start_icon = 0x7f0a0464;
  
  public static final int text_title = 0x7f0a0465;
  
  public static final int text_view_rotate = 0x7f0a0466;
  
  public static final int text_view_scale = 0x7f0a0467;
  
  public static final int textinput_counter = 0x7f0a0468;
  
  public static final int textinput_error = 0x7f0a0469;
  
  public static final int textinput_helper_text = 0x7f0a046a;
  
  public static final int textinput_placeholder = 0x7f0a046b;
  
  public static final int textinput_prefix_text = 0x7f0a046c;
  
  public static final int textinput_suffix_text = 0x7f0a046d;
  
  public static final int texture_view = 0x7f0a046e;
  
  public static final int thai = 0x7f0a046f;
  
  public static final int theme = 0x7f0a0470;
  
  public static final int theme_click_layout = 0x7f0a0471;
  
  public static final int theme_detail_view_pager = 0x7f0a0472;
  
  public static final int theme_detail_view_pager_container = 0x7f0a0473;
  
  public static final int theme_image = 0x7f0a0474;
  
  public static final int theme_left_preview = 0x7f0a0475;
  
  public static final int theme_preview = 0x7f0a0476;
  
  public static final int theme_red_point = 0x7f0a0477;
  
  public static final int theme_right_preview = 0x7f0a0478;
  
  public static final int theme_selected_indicator = 0x7f0a0479;
  
  public static final int theme_view = 0x7f0a047a;
  
  public static final int themes_new = 0x7f0a047b;
  
  public static final int time = 0x7f0a047c;
  
  public static final int tips = 0x7f0a047d;
  
  public static final int title = 0x7f0a047e;
  
  public static final int titleCustomView = 0x7f0a047f;
  
  public static final int titleDividerNoCustom = 0x7f0a0480;
  
  public static final int titlePanel = 0x7f0a0481;
  
  public static final int title_template = 0x7f0a0482;
  
  public static final int toggle = 0x7f0a0483;
  
  public static final int toolbar = 0x7f0a0484;
  
  public static final int toolbar_title = 0x7f0a0485;
  
  /**
   * top (0x0486), topPanel (0x0487) and top_container (0x0488) follow the bare word, capital,
   * underscore order.
   */
  public static final int top = 0x7f0a0486;
  
  public static final int topPanel = 0x7f0a0487;
  
  public static final int top_container = 0x7f0a0488;
  
  public static final int top_emoji_gridview = 0x7f0a0489;
  
  public static final int top_emoji_indicator = 0x7f0a048a;
  
  public static final int top_gif_view = 0x7f0a048b;
  
  public static final int top_img = 0x7f0a048c;
  
  public static final int top_menu_button = 0x7f0a048d;
  
  public static final int top_menu_grid_view = 0x7f0a048e;
  
  public static final int top_menu_icon = 0x7f0a048f;
  
  public static final int top_menu_layout = 0x7f0a0490;
  
  public static final int top_menu_popup = 0x7f0a0491;
  
  public static final int top_menu_popup_viewpager = 0x7f0a0492;
  
  public static final int top_menu_red_point = 0x7f0a0493;
  
  public static final int top_menu_title = 0x7f0a0494;
  
  public static final int top_row_bottom_frame_layout = 0x7f0a0495;
  
  public static final int top_row_scroll_view = 0x7f0a0496;
  
  public static final int top_sticker_view = 0x7f0a0497;
  
  public static final int top_suggestion_container = 0x7f0a0498;
  
  public static final int top_suggestion_setting_view = 0x7f0a0499;
  
  public static final int touch_outside = 0x7f0a049a;
  
  /**
   * transitionToEnd and transitionToStart (0x049b and 0x049c) precede transition_current_scene
   * (0x049d).
   */
  public static final int transitionToEnd = 0x7f0a049b;
  
  public static final int transitionToStart = 0x7f0a049c;
  
  public static final int transition_current_scene = 0x7f0a049d;
  
  public static final int transition_layout_save = 0x7f0a049e;
  
  public static final int transition_position = 0x7f0a049f;
  
  public static final int transition_scene_layoutid_cache = 0x7f0a04a0;
  
  public static final int transition_transform = 0x7f0a04a1;
  
  /**
   * The trending_another_style_ names (0x04a2 to 0x04af) come before trending_hot_icon (0x04b0)
   * because 'a' is lower than 'h'.
   */
  public static final int trending_another_style_image = 0x7f0a04a2;
  
  public static final int trending_another_style_refresh = 0x7f0a04a3;
  
  public static final int trending_another_style_refresh_icon = 0x7f0a04a4;
  
  public static final int trending_another_style_search_grid = 0x7f0a04a5;
  
  public static final int trending_another_style_search_view = 0x7f0a04a6;
  
  public static final int trending_another_style_text = 0x7f0a04a7;
  
  public static final int trending_another_style_title1 = 0x7f0a04a8;
  
  public static final int trending_another_style_title1_highlight_line = 0x7f0a04a9;
  
  public static final int trending_another_style_title1_layout = 0x7f0a04aa;
  
  public static final int trending_another_style_title2 = 0x7f0a04ab;
  
  public static final int trending_another_style_title2_highlight_line = 0x7f0a04ac;
  
  public static final int trending_another_style_title2_image = 0x7f0a04ad;
  
  public static final int trending_another_style_title2_layout = 0x7f0a04ae;
  
  public static final int trending_another_style_title2_red_point = 0x7f0a04af;
  
  public static final int trending_hot_icon = 0x7f0a04b0;
  
  public static final int trending_image = 0x7f0a04b1;
  
  public static final int trending_refresh = 0x7f0a04b2;
  
  public static final int trending_refresh_icon = 0x7f0a04b3;
  
  public static final int trending_search_grid = 0x7f0a04b4;
  
  public static final int trending_search_view = 0x7f0a04b5;
  
  public static final int trending_text = 0x7f0a04b6;
  
  public static final int trending_title1 = 0x7f0a04b7;
  
  public static final int trending_title1_highlight_line = 0x7f0a04b8;
  
  public static final int trending_title1_layout = 0x7f0a04b9;
  
  public static final int trending_title2 = 0x7f0a04ba;
  
  public static final int trending_title2_highlight_line = 0x7f0a04bb;
  
  public static final int trending_title2_image = 0x7f0a04bc;
  
  public static final int trending_title2_layout = 0x7f0a04bd;
  
  public static final int trending_title2_red_point = 0x7f0a04be;
  
  public static final int trending_view_layout = 0x7f0a04bf;
  
  public static final int trending_webview = 0x7f0a04c0;
  
  public static final int triangle = 0x7f0a04c1;
  
  public static final int try_btn = 0x7f0a04c2;
  
  /**
   * tv1 to tv3 (0x04c3 to 0x04c5) precede tv_action (0x04c6).
   */
  public static final int tv1 = 0x7f0a04c3;
  
  public static final int tv2 = 0x7f0a04c4;
  
  public static final int tv3 = 0x7f0a04c5;
  
  public static final int tv_action = 0x7f0a04c6;
  
  public static final int tv_alert_msg = 0x7f0a04c7;
  
  public static final int tv_alert_title = 0x7f0a04c8;
  
  public static final int tv_color_emoji = 0x7f0a04c9;
  
  public static final int tv_custom = 0x7f0a04ca;
  
  public static final int tv_cute_emoji = 0x7f0a04cb;
  
  public static final int tv_desc = 0x7f0a04cc;
  
  public static final int tv_desc1 = 0x7f0a04cd;
  
  /**
   * The number words are ordered as text: tv_eight (0x04ce), tv_five (0x04d0), tv_four (0x04d1),
   * tv_nine (0x04da), tv_one (0x04db), tv_seven (0x04e0), tv_six (0x04e1), tv_three (0x04e6),
   * tv_two (0x04e8) and tv_zero (0x04e9). Other tv_ names fall between them, so the spelled number
   * has no arithmetic link to the value.
   */
  public static final int tv_eight = 0x7f0a04ce;
  
  public static final int tv_faq = 0x7f0a04cf;
  
  public static final int tv_five = 0x7f0a04d0;
  
  public static final int tv_four = 0x7f0a04d1;
  
  public static final int tv_grant = 0x7f0a04d2;
  
  public static final int tv_item_clipboard_delete = 0x7f0a04d3;
  
  public static final int tv_item_clipboard_lock = 0x7f0a04d4;
  
  public static final int tv_item_clipboard_share = 0x7f0a04d5;
  
  public static final int tv_item_clipboard_text = 0x7f0a04d6;
  
  public static final int tv_item_clipboard_unlock = 0x7f0a04d7;
  
  public static final int tv_like = 0x7f0a04d8;
  
  public static final int tv_name = 0x7f0a04d9;
  
  public static final int tv_nine = 0x7f0a04da;
  
  public static final int tv_one = 0x7f0a04db;
  
  public static final int tv_privacy_policy = 0x7f0a04dc;
  
  public static final int tv_section1 = 0x7f0a04dd;
  
  public static final int tv_section2 = 0x7f0a04de;
  
  public static final int tv_send = 0x7f0a04df;
  
  public static final int tv_seven = 0x7f0a04e0;
  
  public static final int tv_six = 0x7f0a04e1;
  
  public static final int tv_sticker_detail_download = 0x7f0a04e2;
  
  public static final int tv_submit = 0x7f0a04e3;
  
  public static final int tv_terms_service = 0x7f0a04e4;
  
  public static final int tv_theme_detail_download = 0x7f0a04e5;
  
  public static final int tv_three = 0x7f0a04e6;
  
  public static final int tv_title = 0x7f0a04e7;
  
  public static final int tv_two = 0x7f0a04e8;
  
  public static final int tv_zero = 0x7f0a04e9;
  
  /**
   * tx0 is 0x04ea, tx1 is 0x04eb, tx10 to tx15 take 0x04ec to 0x04f1, tx2 is 0x04f2 and tx9 is
   * 0x04f9. txt_ad (0x04fa) follows because '9' (57) is lower than 't' (116).
   */
  public static final int tx0 = 0x7f0a04ea;
  
  public static final int tx1 = 0x7f0a04eb;
  
  public static final int tx10 = 0x7f0a04ec;
  
  public static final int tx11 = 0x7f0a04ed;
  
  public static final int tx12 = 0x7f0a04ee;
  
  public static final int tx13 = 0x7f0a04ef;
  
  public static final int tx14 = 0x7f0a04f0;
  
  public static final int tx15 = 0x7f0a04f1;
  
  public static final int tx2 = 0x7f0a04f2;
  
  public static final int tx3 = 0x7f0a04f3;
  
  public static final int tx4 = 0x7f0a04f4;
  
  public static final int tx5 = 0x7f0a04f5;
  
  public static final int tx6 = 0x7f0a04f6;
  
  public static final int tx7 = 0x7f0a04f7;
  
  public static final int tx8 = 0x7f0a04f8;
  
  public static final int tx9 = 0x7f0a04f9;
  
  public static final int txt_ad = 0x7f0a04fa;
  
  public static final int txt_imoji_category = 0x7f0a04fb;
  
  public static final int txt_trending_word = 0x7f0a04fc;
  
  /**
   * ucrop (0x04fd) is followed by ucrop_frame and ucrop_photobox (0x04ff).
   */
  public static final int ucrop = 0x7f0a04fd;
  
  public static final int ucrop_frame = 0x7f0a04fe;
  
  public static final int ucrop_photobox = 0x7f0a04ff;
  
  public static final int unchecked = 0x7f0a0500;
  
  public static final int underline = 0x7f0a0501;
  
  public static final int uniform = 0x7f0a0502;
  
  public static final int unlabeled = 0x7f0a0503;
  
  public static final int unlock = 0x7f0a0504;
  
  /**
   * up (0x0505) and up_button (0x0506) precede update (0x0507) because '_' (95) is lower than 'd'
   * (100).
   */
  public static final int up = 0x7f0a0505;
  
  public static final int up_button = 0x7f0a0506;
  
  public static final int update = 0x7f0a0507;
  
  public static final int update_indicator = 0x7f0a0508;
  
  public static final int update_version_close = 0x7f0a0509;
  
  public static final int update_version_content = 0x7f0a050a;
  
  public static final int update_version_msg = 0x7f0a050b;
  
  public static final int update_version_ok = 0x7f0a050c;
  
  public static final int upgrade_btn = 0x7f0a050d;
  
  public static final int url = 0x7f0a050e;
  
  public static final int useLogo = 0x7f0a050f;
  
  /**
   * user_dict_settings_add_dialog_top (0x0510) precedes the user_dictionary_ names (0x0511 to
   * 0x0516), because at the tenth character '_' (95) is lower than 'i' (105).
   */
  public static final int user_dict_settings_add_dialog_top = 0x7f0a0510;
  
  public static final int user_dictionary_add_locale = 0x7f0a0511;
  
  public static final int user_dictionary_add_locale_label = 0x7f0a0512;
  
  public static final int user_dictionary_add_shortcut = 0x7f0a0513;
  
  public static final int user_dictionary_add_shortcut_label = 0x7f0a0514;
  
  public static final int user_dictionary_add_word_grid = 0x7f0a0515;
  
  public static final int user_dictionary_add_word_text = 0x7f0a0516;
  
  public static final int validTypedWordBold = 0x7f0a0517;
  
  public static final int version = 0x7f0a0518;
  
  public static final int view_offset_helper = 0x7f0a0519;
  
  public static final int view_overlay = 0x7f0a051a;
  
  public static final int view_stub_empty_container = 0x7f0a051b;
  
  public static final int view_stub_loading_container = 0x7f0a051c;
  
  public static final int view_stub_prompt_container = 0x7f0a051d;
  
  public static final int view_tree_lifecycle_owner = 0x7f0a051e;
  
  public static final int view_tree_saved_state_registry_owner = 0x7f0a051f;
  
  public static final int view_tree_view_model_store_owner = 0x7f0a0520;
  
  /**
   * viewpager (0x0521) follows view_tree_view_model_store_owner (0x0520), because "view_" sorts
   * before "viewp" ('_' is 95, 'p' is 112).
   */
  public static final int viewpager = 0x7f0a0521;
  
  public static final int viewstub_emoji_suggestion_view = 0x7f0a0522;
  
  /**
   * visible (0x0523) precedes visible_removing_fragment_view_tag (0x0524) because it is a prefix
   * of it.
   */
  public static final int visible = 0x7f0a0523;
  
  public static final int visible_removing_fragment_view_tag = 0x7f0a0524;
  
  public static final int voice_input_button = 0x7f0a0525;
  
  public static final int voice_red_dot = 0x7f0a0526;
  
  public static final int voice_search_hint = 0x7f0a0527;
  
  public static final int voice_search_hint_close_button = 0x7f0a0528;
  
  public static final int voice_search_hint_container = 0x7f0a0529;
  
  public static final int voice_search_hint_text = 0x7f0a052a;
  
  public static final int wallpaper_gridview = 0x7f0a052b;
  
  public static final int wallpaper_preview = 0x7f0a052c;
  
  /**
   * webview (0x052d), when_playing (0x052e) and wide (0x052f) are ordered by their second
   * characters 'e', 'h' and 'i'.
   */
  public static final int webview = 0x7f0a052d;
  
  public static final int when_playing = 0x7f0a052e;
  
  public static final int wide = 0x7f0a052f;
  
  public static final int withText = 0x7f0a0530;
  
  public static final int withinBounds = 0x7f0a0531;
  
  public static final int wordlist_button_switcher = 0x7f0a0532;
  
  /**
   * wrap (0x0533), wrap_content (0x0534) and wrapper_controls (0x0535) show '_' preceding 'p'.
   */
  public static final int wrap = 0x7f0a0533;
  
  public static final int wrap_content = 0x7f0a0534;
  
  public static final int wrapper_controls = 0x7f0a0535;
  
  public static final int wrapper_reset_rotate = 0x7f0a0536;
  
  public static final int wrapper_rotate_by_angle = 0x7f0a0537;
  
  public static final int wrapper_states = 0x7f0a0538;
  
  /**
   * zero_corner_chip (0x0539) precedes zoom (0x053a) because 'e' is lower than 'o'. zoomin and
   * zoomout follow.
   */
  public static final int zero_corner_chip = 0x7f0a0539;
  
  public static final int zoom = 0x7f0a053a;
  
  public static final int zoomin = 0x7f0a053b;
  
  /**
   * zoomout holds the highest value, 0x7f0a053c. With ALT at 0x7f0a0000, the low 16 bits span
   * 0x0000 to 0x053c, which is 1341 values.
   */
  public static final int zoomout = 0x7f0a053c;
  
  /**
   * The private constructor stops other classes from creating an instance, and the final class
   * cannot be extended, so the values are reached only as static fields.
   */
  private R$id() {}
}
