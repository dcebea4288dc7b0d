/*
 * Robolectric tests of pinyin typing through LatinIME into an EditText that sits alone in a bare
 * activity. Before each test, setUp registers the decoder service's binder for binding, starts
 * input on the field, gives the input window a token and shows it, looks up the candidate bar, and
 * switches to Chinese mode. Keys go in through onCodeInput. Candidates are read from the bar's
 * child TextViews and picked by clicking them. Results are checked against the field's text, its
 * composing span, the bar's visibility and the files that broadcasts make the decoder write.
 */
package com.android.inputmethod.borqs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.inputmethod.latin.LatinIME;
import com.torlato.emoji.keyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Chinese pinyin input through LatinIME on an EditText, driven by PinyinEngine with its
 * decoder service, candidate bar and input modes.
 */
@RunWith(RobolectricTestRunner.class)
public class PinyinEngineTest {
    private Application app;
    private Activity activity;
    private EditText editText;
    private LatinIME ime;
    private PinyinDecoderService decoderService;
    /**
     * Found in the input window's decor view only after showWindow; each child is one candidate's
     * TextView, in display order.
     */
    private CandidatesContainer candidates;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The decoder service, bound by the engine as the system binds it.
        decoderService = Robolectric.buildService(PinyinDecoderService.class).create().get();
        // Maps the decoder's component name to this instance's binder, so a bindService for that
        // component connects to the service created above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PinyinDecoderService.class), decoderService.onBind(new Intent()));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        editText = new EditText(activity);
        activity.setContentView(editText);
        // Focus makes the field the one whose input connection startInput creates below.
        editText.requestFocus();
        ime = Robolectric.buildService(LatinIME.class).create().get();
        // Runs work posted to the main looper so far, before input starts.
        idle();
        startInput(InputType.TYPE_CLASS_TEXT);
        // The system hands the input method's window its token, then shows it; the window makes
        // the candidates view.
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken",
                ReflectionHelpers.ClassParameter.from(IBinder.class, new Binder()));
        ime.showWindow(true);
        idle();
        // The cast holds because the candidates_container view is a CandidatesContainer; the
        // lookup needs the window shown and idled first.
        candidates = (CandidatesContainer) ime.getWindow().getWindow().getDecorView()
                .findViewById(R.id.candidates_container);
        // Every test starts in Chinese mode, so letters compose pinyin unless a test switches the
        // mode.
        key(InputModeSwitcher.KEYCODE_MODE_CHINESE);
    }

    /**
     * In paused looper mode, posted tasks such as broadcast deliveries and service connections run
     * only when the main looper is idled.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Also used in the middle of a test to act as if another field had gained focus.
     */
    private void startInput(int inputType) {
        EditorInfo info = new EditorInfo();
        InputConnection ic = editText.onCreateInputConnection(info);
        // Set after onCreateInputConnection, which fills the info from the EditText itself, so the
        // type given here overrides it; a number type can stand for a number field without
        // changing the view.
        info.inputType = inputType;
        info.packageName = activity.getPackageName();
        ime.onCreateInputMethodInterface().startInput(ic, info);
        // startInput binds the connection and onStartInputView brings up the keyboard for it;
        // tests rely on both having run.
        ime.onStartInputView(info, false);
    }

    private void key(int code) {
        // Sends one code as if its key were pressed, with -1 for both coordinates; characters and
        // negative codes such as -5 (delete, as the tests use it) all go through here.
        ime.onCodeInput(code, -1, -1, false);
    }

    private void type(String letters) {
        for (char c : letters.toCharArray()) {
            key(c);
        }
    }

    private String text() {
        return editText.getText().toString();
    }

    /**
     * Returns an empty list when the bar has no children, which is how tests check that nothing is
     * offered.
     */
    private List<String> shown() {
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < candidates.getChildCount(); i++) {
            result.add(((TextView) candidates.getChildAt(i)).getText().toString());
        }
        return result;
    }

    private void tap(String candidate) {
        // indexOf matches the first child with that exact text; the assertion prints the whole
        // list when it is missing.
        int index = shown().indexOf(candidate);
        assertTrue(candidate + " not shown in " + shown(), index >= 0);
        candidates.getChildAt(index).performClick();
    }

    @Test
    public void typedPinyinComposesAndAPickCommitsIt() {
        // While composing, the raw letters sit in the field and the bar shows the conversions,
        // best first.
        type("yinhang");
        assertEquals("yinhang", text());
        assertTrue(candidates.isShown());
        assertEquals("银行", shown().get(0));
        tap("银行");
        assertEquals("银行", text());

        // Space takes the first candidate.
        type("yinyue");
        // With "yinyue" composing, space commits the first candidate after the earlier pick,
        // giving 银行音乐.
        key(' ');
        assertEquals("银行音乐", text());
    }

    @Test
    public void aPartialPickLeavesTheRestComposing() {
        type("nihao");
        // 你 covers only "ni", so the remaining "hao" stays composing and the bar offers candidates
        // for it next.
        tap("你");
        assertEquals("你hao", text());
        tap("好");
        assertEquals("你好", text());
    }

    @Test
    public void aDigitKeyPicksOnTheFirstPage() {
        type("ni");
        String second = shown().get(1);
        // A hardware digit key, sent as down then up, picks the candidate with that number on the
        // first page: 2 picks index 1.
        ime.onKeyDown(KeyEvent.KEYCODE_2, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2));
        ime.onKeyUp(KeyEvent.KEYCODE_2, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2));
        assertEquals(second, text());
    }

    @Test
    public void deleteShortensThePinyinOrEndsComposing_enterCommitsTheLetters() {
        type("nih");
        // Delete takes one letter from the pinyin: "nih" becomes "ni", which still offers 你.
        key(-5);
        assertEquals("ni", text());
        assertTrue(shown().contains("你"));
        key(-5);
        // "ni" to "n", then to empty, which ends the composition and leaves the field blank.
        key(-5);
        assertEquals("", text());

        type("nihao");
        assertTrue(candidates.isShown());
        // Enter commits the letters as typed instead of a candidate and clears the bar.
        key('\n');
        assertEquals("nihao", text());
        assertTrue(shown().isEmpty());
        // A new field ends the composition and hides the bar.
        type("ni");
        // Starting input on a field again ends the "ni" composition, so the bar is hidden.
        startInput(InputType.TYPE_CLASS_TEXT);
        assertFalse(candidates.isShown());
    }

    @Test
    public void chinesePunctuation() {
        // In Chinese mode, comma and period come out as the full-width comma and ideographic full
        // stop; per the assertion, the three negative codes then give "?", "!" and the
        // symbol_ellipsis string, in that order.
        key(',');
        key('.');
        key(-300);
        key(-301);
        key(-302);
        assertEquals("\uff0c\u3002?!" + app.getString(R.string.symbol_ellipsis), text());

        // Turning off full-width punctuation in the engine's preferences file makes the next comma
        // the plain ASCII one.
        app.getSharedPreferences("borqsime_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean(PinyinSettings.KEY_FULL_WIDTH_PUNCTUATION, false).commit();
        key(',');
        assertTrue(text().endsWith(","));
    }

    @Test
    public void modeKeysSwitchAndDirectModesCommitAtOnce() {
        // English mode commits letters at once, with no composing step.
        key(InputModeSwitcher.KEYCODE_MODE_ENGLISH);
        type("ab");
        assertEquals("ab", text());

        // A number field takes digits directly.
        editText.setText("");
        // A number-typed field is given the digits directly, whatever the mode is.
        startInput(InputType.TYPE_CLASS_NUMBER);
        type("12");
        assertEquals("12", text());

        // Off: the keyboard types by itself again.
        startInput(InputType.TYPE_CLASS_TEXT);
        editText.setText("");
        // Off mode hands typing back to the keyboard, so letters commit unchanged and no
        // candidates appear.
        key(InputModeSwitcher.KEYCODE_MODE_OFF);
        type("ni");
        assertEquals("ni", text());
        assertTrue(shown().isEmpty());
    }

    @Test
    public void swipesPageTheCandidates() {
        // "shi" has more candidates than one page, so the first page holds exactly PAGE_SIZE of
        // them.
        type("shi");
        List<String> first = shown();
        assertEquals(CandidatesContainer.PAGE_SIZE, first.size());
        // A leftward swipe moves to the next page, whose first candidate is not on page one;
        // swiping right returns to the same first page.
        swipe(300, 20);
        List<String> second = shown();
        assertFalse(second.isEmpty());
        assertFalse(first.contains(second.get(0)));
        swipe(20, 300);
        assertEquals(first, shown());
    }

    /**
     * A drag along y = 10: down at fromX, four moves at equal steps 20 ms apart, up at 100 ms. For
     * 300 to 20 the moves are at 230, 160, 90 and 20.
     */
    private void swipe(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        candidates.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        for (int i = 1; i <= 4; i++) {
            float x = fromX + (toX - fromX) * i / 4;
            candidates.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 10, 0));
        }
        candidates.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void maintenanceBroadcastsAndDump() throws Exception {
        // Contacts become candidates under their pinyin.
        app.sendBroadcast(new Intent("contacts.query.complete").putExtra("contacts", "[司马相如]"));
        idle();
        assertTrue(shownAfter("simaxiangru").contains("司马相如"));

        // A dictionary folder adds its words.
        File dir = new File(app.getFilesDir(), "celldict");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "words.txt"))) {
            out.write("诸葛孔明\n".getBytes(StandardCharsets.UTF_8));
        }
        app.sendBroadcast(new Intent("start.update.cell.dict").putExtra("dir", dir.getPath()));
        idle();
        assertTrue(shownAfter("zhugekongming").contains("诸葛孔明"));

        // Shutdown writes what the decoder learned.
        type("yinyue");
        key(' ');
        // The shutdown broadcast makes the decoder save what it learned from the "yinyue" pick to
        // LEARNED_FILE in its own files folder.
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        idle();
        File learned = new File(decoderService.getFilesDir(), PinyinDecoderService.LEARNED_FILE);
        assertTrue(learned.isFile());

        // The hide request ends composing: the letters stay as typed.
        editText.setText("");
        type("ni");
        // A composing span starting at 0 means "ni" is still composing; -1 after the broadcast
        // means no span remains, while the text is kept.
        assertEquals(0, BaseInputConnection.getComposingSpanStart(editText.getText()));
        app.sendBroadcast(new Intent("borqs_hide_ime_from_input_method_manager_service"));
        idle();
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(editText.getText()));
        assertEquals("ni", text());

        StringWriter dump = new StringWriter();
        // dump is protected, so it is called by reflection, with a null descriptor and a writer
        // that collects the output.
        ReflectionHelpers.callInstanceMethod(ime, "dump",
                ReflectionHelpers.ClassParameter.from(FileDescriptor.class, null),
                ReflectionHelpers.ClassParameter.from(PrintWriter.class, new PrintWriter(dump)),
                ReflectionHelpers.ClassParameter.from(String[].class, new String[0]));
        assertTrue(dump.toString(), dump.toString().contains("canProcessByPinyinEngine: true"));
    }

    /** An update notice from outside leaves the keyboard typing pinyin. */
    @Test
    public void anUpdateBroadcastLeavesTheKeyboardWorking() {
        app.sendBroadcast(new Intent("available.update"));
        idle();
        // Typing still composes and offers candidates after the broadcast.
        type("ni");
        assertTrue(shown().contains("你"));
    }

    /**
     * Types the letters, records the candidates, then commits the raw letters with enter and
     * empties the field so the next check starts from a blank field.
     */
    private List<String> shownAfter(String letters) {
        type(letters);
        List<String> result = shown();
        key('\n');
        editText.setText("");
        return result;
    }
}
