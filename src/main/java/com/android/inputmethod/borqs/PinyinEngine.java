/*
 * Turns soft-keyboard codes and hardware key events into pinyin conversion, phone-pad T9 input,
 * handwriting follow-ups and plain English text for a LatinIME host, and commits the results
 * through the current InputConnection. onKey replays many soft codes as synthetic KeyEvents into
 * onKeyDown and onKeyUp. There processKey maps key codes to characters and dispatches on imeState
 * to one processState handler. The handlers edit the DecodeInfo buffers, which query the bound
 * PinyinDecoderService, and chooseAndUpdate moves between the idle, input, composing and predict
 * states as candidates are picked. Every path shares imeState, handState, metaKeyTime and
 * DecodeInfo, and onCreate must run before any input callback.
 */
package com.android.inputmethod.borqs;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.method.MetaKeyKeyListener;
import android.util.Log;
import android.util.Pair;
import android.util.PrintWriterPrinter;
import android.util.Printer;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.InputModeHolder;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.torlato.emoji.keyboard.R;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Handlers declared as fields use the looper of the thread that constructs the engine, so their
 * messages and posted runs arrive on that thread.
 */
public class PinyinEngine {
  private static final int[] EMPTY_INT_ARRAY = new int[0];
  /**
   * Accepts only non-empty strings made entirely of characters between U+4E00 and U+9FA5;
   * addToSentence tests committed text against it.
   */
  private static final Pattern CHINESE_PATTERN = Pattern.compile("^[\\u4e00-\\u9fa5]+$");
  /**
   * First child of floatingContainer, set in onCreateCandidatesView; clearInputState resets it
   * when leaving a non-idle state and skips it while it is null.
   */
  private ComposingView composingView;
  private CandidateViewHelper candidateHelper;
  /**
   * Candidate list found inside the inflated candidates layout. While it is null,
   * showCandidateWindow falls back to resetToIdleState instead of drawing, and processFunctionKey
   * treats the candidates as hidden.
   */
  private CandidatesContainer candidatesContainer;
  /**
   * Parent of the candidate list. updateCandidatesView shows it for Chinese text and hides it
   * otherwise, and re-inflates the candidates view when it is no longer a child of containerView.
   */
  private LinearLayout candidatesParent;
  /**
   * Value returned by onCreateCandidatesView; because the layout is inflated with containerView as
   * its root, this is containerView itself once that field has been set.
   */
  private ViewGroup candidatesContainerView;
  /**
   * Built with firing enabled, so recognised left and right swipes page the candidate list.
   */
  private SwipeGestureListener gestureListener;
  /**
   * Created on the first bind attempt and reused by later ones; its onServiceConnected is what
   * fills decodeInfo.decoderService.
   */
  private DecoderConnection decoderConnection;
  /**
   * Loaded from resources in onCreate. commitSymbol moves the cursor back one place after a
   * multi-character symbol whose first character occurs in this string.
   */
  private String pairSymbols;
  /**
   * Packed shift, alt and sym bits in the layout that MetaKeyKeyListener.getMetaState reads.
   * MetaKeyState updates it on every key down, every key up and every consumed key. Zero means no
   * modifier is pressed, latched or locked.
   */
  private long metaKeyTime;
  /**
   * Shared switcher; only its theme context is used here, to inflate the candidates views.
   */
  private KeyboardSwitcher keyboardSwitcher;
  /**
   * Set by addUserHistory from addToSentence, and cleared together with currentWord by
   * clearHistory.
   */
  private String lastWord;
  private String currentWord;
  private ViewGroup containerView;
  /**
   * Host service that all output goes through: text is committed through its current
   * InputConnection, and keys are replayed with its sendDownUpKeyEvents.
   */
  private LatinIME latinIme;
  /**
   * Hidden by updateCandidatesView while Chinese candidates are shown in candidatesParent.
   */
  private SuggestionStripView suggestionStrip;
  /**
   * Made visible by showCandidateWindow only while the candidate list is empty, and set to gone
   * otherwise.
   */
  private View floatingView;
  private EngineHandler engineHandler;
  private String chineseLabel;
  private String englishLabel;
  /**
   * Offsets from the latest onUpdateSelection call. They are recorded for the selectionChanged
   * test and for dump.
   */
  private int oldSelectionStart;
  private int oldSelectionEnd;
  private int newSelectionEnd;
  private int candidateSelectionStart;
  private int candidateSelectionEnd;
  private int lastSelectionStart;
  private int lastSelectionEnd;
  private int newSelectionStart;
  /**
   * CandidateClickHandler prefixes a handwriting candidate with the predict text only while this
   * value is not negative.
   */
  private int sparse;
  /**
   * Set after chooseAndUpdate commits a non-Chinese candidate. onKey clears it for any code except
   * 55, 56 and a 67 that came from the soft backspace, and viewHandler message 3 clears it as
   * well.
   */
  private boolean justCommitted;
  /**
   * Cleared on every SelectionHistory.push.
   */
  private boolean clearRequested;
  /**
   * ImeEnvironment singleton created in onCreate. It reports whether a hardware keyboard is
   * present and gives the screen width used to size the popups.
   */
  ImeEnvironment settings;
  /**
   * Read only for its visibility: in handwriting mode, showCandidateWindow shows the candidates
   * view only while this container is on screen.
   */
  private ViewGroup inputContainer;
  /**
   * Created in onCreate and registered with InputModeHolder, so other components query the same
   * mode object; almost every key path branches on its mode checks.
   */
  private InputModeSwitcher inputMode;
  /**
   * Checked before a language toggle. While it is shown, the toggle goes through
   * processSoftFunctionKey; otherwise the mode switcher toggles the language directly.
   */
  private View keyboardView;
  /**
   * Dismissed by dismissDialogs whenever it is showing.
   */
  private AlertDialog optionsDialog;
  /**
   * Fetched on first use by updateRingerMode and kept for later ringer changes.
   */
  private AudioManager audioManager;
  private NotificationManager notificationManager;
  /**
   * True whenever the ringer mode is anything but normal; refreshed on each ringer-change
   * broadcast.
   */
  private boolean ringerNotNormal;
  /**
   * Listener handed to candidatesContainer; it sends candidate taps to onChoiceTouched or to the
   * handwriting commit path.
   */
  private CandidateClickHandler candidateHandler;
  /**
   * Wraps gestureListener and is passed to candidatesContainer, so scrolls over the candidates
   * reach SwipeGestureListener.
   */
  private GestureDetector gestureDetector;
  /**
   * Floating window holding the composing view. It is recreated on every onCreateCandidatesView
   * call and positioned by composingPopupUpdater.
   */
  private PopupWindow composingPopup;
  private PopupWindow keyboardPopup;
  /**
   * While this popup is showing, dismissPopups reports true, so BACK leaves the keyboard up.
   */
  private PopupWindow symbolPopup;
  private PopupWindow predictPopup;
  private LinearLayout floatingContainer;
  private final float scale = 1.0F;
  private final int candidateRows = 4;
  /**
   * True while shift is pressed on the current event or latched in metaKeyTime;
   * SelectionHistory.push stores it as the upper-case flag for the next pinyin letter.
   */
  private boolean modifierActive = false;
  private final int minCandidatesShown = 10;
  private final int maxCandidatesShown = 15;
  private ComposingPopupUpdater composingPopupUpdater = new ComposingPopupUpdater();
  private KeyboardPopupUpdater keyboardPopupUpdater = new KeyboardPopupUpdater();
  private CandidatePopupUpdater candidatePopupUpdater = new CandidatePopupUpdater();
  private IdleTask idleTask = new IdleTask();
  /**
   * Conversion state that processKey dispatches on. clearInputState returns it to STATE_IDLE, and
   * chooseAndUpdate moves it between input, composing and predict.
   */
  private ImeState imeState = ImeState.STATE_IDLE;
  /**
   * Handwriting sub-state. HAND_INPUT makes a candidate pick prepend the user word, and
   * HAND_PREDICT marks that predictions are listed. clearInputState returns it to HAND_IDLE.
   */
  private HandState handState = HandState.STATE_HAND_IDLE;
  /**
   * Key height from resources, passed on to ImeEnvironment in onCreate.
   */
  private float keyHeight = 0.0F;
  /**
   * Apostrophes typed during T9 input. deleteKeyChar caps it at the number still in the key buffer
   * and compares it with the apostrophes in the display string; clearInputState sets it to zero.
   */
  private int apostropheCount = 0;
  /**
   * The one conversion-state object; inner classes reach it through PinyinEngine.this.
   */
  private DecodeInfo decodeInfo = new DecodeInfo();
  private SparseIntArray keyCounts = new SparseIntArray(4);
  /**
   * Pure bit arithmetic on metaKeyTime; it holds no state of its own.
   */
  private MetaKeyState metaKeyState = new MetaKeyState();
  /**
   * When true, addCandidates upper-cases everything after the last upper-case position of each
   * English candidate. onStartInputView sets it to false.
   */
  private boolean capitalizeRest = false;
  private boolean composingDisabled = false;
  private int slopeY = 0;
  private boolean checkedFlag = false;
  private boolean ready = true;
  private long lastKeyTime = 0L;
  private boolean lastCommitted = false;

  /**
   * Acts on a small set of message codes; any other code does nothing.
   */
  Handler viewHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          showDialog(4);
          break;
        case 2:
          handleClick();
          break;
        case 3:
          // Message 3 clears both one-shot flags.
          keyConsumed = false;
          justCommitted = false;
          break;
        case 4:
          showDialog(5);
          break;
        case 6:
          // Message 6 replays the key code carried in arg1 as a down and up pair.
          latinIme.sendDownUpKeyEvents(msg.arg1);
          break;
        default:
          break;
      }
      // Dropping still-queued messages with the same code makes a burst of identical requests run
      // once.
      viewHandler.removeMessages(msg.what);
    }
  };

  private boolean initialized = false;
  private int lastCandidateIndex = 0;
  /**
   * Set by onUpdateSelection when the cursor start or the start of the candidates region moved
   * since the previous call.
   */
  private boolean selectionChanged = false;
  boolean keyConsumed = false;
  /**
   * Reset to false by cancelInputState.
   */
  boolean candidatesSuppressed = false;
  /**
   * The only dialog showDialog can display; nothing is shown while it is null.
   */
  private AlertDialog inputDialog = null;
  private ProgressDialog progressDialog = null;

  /**
   * Registered in onCreate with a broadcast permission, so only broadcasts whose sender holds that
   * permission are delivered. Each action maps to one engine or decoder operation.
   */
  private BroadcastReceiver mainReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      intent.getIntExtra("wifi_state", -1);
      // Hides the keyboard after resetting to idle; any composing text is kept as it stands.
      if ("borqs_hide_ime_from_input_method_manager_service".equals(action)) {
        requestHideSelf(0);
      } else if ("android.intent.action.ACTION_SHUTDOWN".equals(action)) {
        onShutdown();
      } else if (!"oms.action.MASTERRESET".equals(action) && !"android.permission.MASTER_CLEAR".equals(action)) {
        if ("android.media.RINGER_MODE_CHANGED".equals(action)) {
          updateRingerMode();
        } else if ("contacts.query.complete".equals(action)) {
          // The contacts extra is a framed string; importContacts drops its first and last
          // characters before passing the bytes to the decoder.
          importContacts(intent.getStringExtra("contacts"));
        } else if ("start.update.cell.dict".equals(action)) {
          // Each dictionary update broadcasts a finish action or an error action once the decoder
          // call returns.
          decodeInfo.updateCellDictionary(intent.getStringExtra("dir"));
        } else if ("available.update".equals(action)) {
          // Cancels the notification with id 0 before showing the dialog; showDialog ignores its
          // argument.
          if (notificationManager != null) {
            notificationManager.cancel(0);
          }
          showDialog(0);
        } else if ("start.update.user.dict".equals(action)) {
          decodeInfo.updateUserDictionary(intent.getStringExtra("dir"));
        } else if ("art.appupdate.action.CHANGE_SERVER".equals(action)) {
          intent.getBooleanExtra("is_test_server", false);
        }
      }
    }
  };

  /**
   * Reads the intent's action and does nothing else.
   */
  private BroadcastReceiver noopReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      intent.getAction();
    }
  };

  boolean resetPending = false;
  /**
   * When true, modifier keys in the input and predict states commit the modified character
   * directly, and DEL follows the handwriting rules in processInputChar.
   */
  private boolean hasBeenInHandWriting = false;
  private int pendingCandidateId = -1;
  /**
   * Pairs of rank and word. addCandidates sorts them by rank and lists them, highest rank first,
   * ahead of the decoder's candidates; this offset is why mapCandidateIndex has to translate
   * indexes.
   */
  List<Pair<Integer, String>> userHistoryWords = new ArrayList<Pair<Integer, String>>();
  /**
   * Cleared by launchSearch and printed by dump.
   */
  SparseIntArray candidateKeys = new SparseIntArray(45);

  /**
   * Called when the device shuts down.
   */
  private void onShutdown() {
    // Looked up through ImeEnvironment, where DecoderConnection stores the binder. A null service
    // means the bind has not completed, and nothing is sent.
    IPinyinDecoderService service = ImeEnvironment.getInstance().getDecoderService();
    if (service != null) {
      try {
        // A RemoteException from a dead service is swallowed, so shutdown does not throw from
        // here.
        service.onShutdown();
      } catch (RemoteException ex) {}
    }
  }

  /**
   * Imports the contacts list into the decoder's local database.
   * @param paramString the contacts string, first and last character are dropped
   */
  public void importContacts(String paramString) {
    if (paramString != null) {
      // getBytes uses the platform default charset, so the stripping below counts bytes rather
      // than characters.
      byte[] arrayOfByte1 = paramString.trim().getBytes();
      byte[] arrayOfByte2 = new byte[arrayOfByte1.length];
      int i = 1;
      // Copies every byte except the first and the last to the front of the new array. For "[ab]"
      // (4 bytes) it copies 'a' and 'b' to positions 0 and 1 and stops with i at 3.
      while (i < arrayOfByte1.length - 1) {
        arrayOfByte2[(i - 1)] = arrayOfByte1[i];
        i += 1;
      }
      // Writes a zero right after the copied bytes. For an empty string no index is written, and
      // for one or two bytes the zero lands at position 0.
      if (i - 1 < arrayOfByte2.length) {
        arrayOfByte2[(i - 1)] = 0;
      }
      // Only when at least one byte lay between the first and the last does it clear the old
      // contact data and import; "[]" or a single character leaves the decoder untouched.
      if (i > 1) {
        decodeInfo.clearContacts();
        decodeInfo.importContacts(arrayOfByte2);
      }
    }
  }

  /**
   * Must run before any other engine call: it wires up the mode switcher, handlers, decoder
   * binding and receiver that every input path relies on.
   */
  public void onCreate(LatinIME latinIme) {
    this.latinIme = latinIme;
    this.engineHandler = new EngineHandler(this);
    this.engineHandler.start();
    EngineStartup.initialize();
    // The ImeEnvironment singleton must exist before updateConfiguration and setKeyHeight are
    // called on it below.
    this.settings = ImeEnvironment.createInstance(this);
    // Binding is asynchronous: decodeInfo.decoderService stays null until
    // DecoderConnection.onServiceConnected runs on a later turn of the main looper.
    startPinyinDecoderService();
    // PinyinSettings gets its preferences and context here, before any key handling reads fuzzy,
    // prediction or punctuation options from it.
    PinyinSettings.setPreferences(this.latinIme.getSharedPreferences("borqsime_prefs", Context.MODE_PRIVATE));
    PinyinSettings.setContext(this.latinIme);
    this.inputMode = new InputModeSwitcher();
    // Publishing the switcher lets the keyboard side query the same mode object that this engine
    // changes.
    InputModeHolder.getInstance().setInputModeSwitcher(this.inputMode);
    this.keyboardSwitcher = KeyboardSwitcher.getInstance();
    this.candidateHandler = new CandidateClickHandler(this);
    this.gestureListener = new SwipeGestureListener(true);
    this.gestureDetector = new GestureDetector(this.latinIme, this.gestureListener);
    this.settings.updateConfiguration(getResources().getConfiguration(), latinIme);
    IntentFilter filter = new IntentFilter("android.media.RINGER_MODE_CHANGED");
    filter.addAction("oms.action.MASTERRESET");
    filter.addAction("contacts.query.complete");
    filter.addAction("start.update.cell.dict");
    filter.addAction("available.update");
    filter.addAction("start.update.user.dict");
    filter.addAction("start.update.supk");
    filter.addAction("android.intent.action.ACTION_SHUTDOWN");
    filter.addAction("borqs_hide_ime_from_input_method_manager_service");
    filter.addAction("art.appupdate.action.CHANGE_SERVER");
    // The sender must hold this package-scoped permission, so an app without it cannot trigger
    // these actions.
    this.latinIme.registerReceiver(this.mainReceiver, filter, this.latinIme.getPackageName() + ".permission.ENGINE_BROADCAST", null);
    // The key height from resources is also stored in ImeEnvironment, for the components that read
    // it there.
    this.keyHeight = getResources().getDimension(R.dimen.key_height);
    this.settings.setKeyHeight(this.keyHeight);
    this.chineseLabel = getResources().getString(R.string.chinese_string);
    this.englishLabel = getResources().getString(R.string.english_string);
    this.pairSymbols = getResources().getString(R.string.input_pair_symbols);
  }

  /**
   * Resets to idle first, which finishes rather than discards composing text, and then asks
   * LatinIME to hide.
   */
  public void requestHideSelf(int flags) {
    resetToIdleState(false);
    if (this.keyboardView != null) {
    }
    this.latinIme.requestHideSelf(flags);
  }

  /**
   * Inflates the candidates area and the floating composing view.
   * @return the candidates container view
   */
  public View onCreateCandidatesView() {
    // Prefers the keyboard theme context so the candidates views pick up the current skin, and
    // falls back to the service context.
    LayoutInflater inflater = LayoutInflater.from(
        this.keyboardSwitcher.getThemeContext() != null ? this.keyboardSwitcher.getThemeContext() : this.latinIme);
    // The floating container's first child must be a ComposingView, or the cast below fails.
    this.floatingContainer = ((LinearLayout) inflater.inflate(R.layout.floating_container, null));
    this.composingView = ((ComposingView) this.floatingContainer.getChildAt(0));
    // With a non-null containerView, inflate attaches the layout and returns containerView itself,
    // so the findViewById calls below search the whole host container; with a null one it returns
    // the inflated root.
    this.candidatesContainerView = ((ViewGroup) inflater.inflate(R.layout.candidates_container_skb, this.containerView));
    // remove the highlighted background, default is null.
    this.candidatesContainerView.setBackgroundDrawable(null);
    this.candidatesContainer = ((CandidatesContainer) this.candidatesContainerView.findViewById(R.id.candidates_container));
    // A new helper is made on each inflation; setHighlightDrawable below gives it the blue
    // drawable.
    this.candidateHelper = new CandidateViewHelper(this.latinIme, this.candidatesContainer, 0);
    this.candidatesParent = ((LinearLayout) this.candidatesContainerView.findViewById(R.id.candidates_parent));
    this.candidateHelper.setHighlightDrawable(getResources().getDrawable(R.drawable.blue));
    // Hands click handling, gestures, the helper and the mode switcher to the new container, so it
    // must follow the helper setup.
    this.candidatesContainer.initialize(this, this.candidateHandler, this.candidateHelper, this.gestureDetector, this.inputMode);
    // An old composing popup still on screen is dismissed and the commit buffer cleared before the
    // field is replaced, so no stale window stays attached.
    if ((this.composingPopup != null) && (this.composingPopup.isShowing())) {
      this.composingPopupUpdater.dismiss();
      this.composingPopup.dismiss();
      this.decodeInfo.clearCommitBuffer();
    }
    // The popup is unclipped and does not need input-method focus, so it can sit above the
    // candidates area without taking key input.
    this.composingPopup = new PopupWindow(this.latinIme);
    this.composingPopup.setClippingEnabled(false);
    // Remove default highlighted background
    this.composingPopup.setBackgroundDrawable(null);
    this.composingPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
    this.composingPopup.setContentView(this.floatingContainer);
    // Starts with LatinIME's candidates view hidden; showCandidateWindow turns it on when there is
    // something to show.
    setCandidatesViewShown(false);
    return this.candidatesContainerView;
  }

  /**
   * Dismisses whichever of the two dialogs is showing. With the flag set, a showing input dialog
   * is dismissed and then shown again through showDialog, which re-attaches it to the current
   * window token.
   */
  public void dismissDialogs(boolean paramBoolean) {
    if ((this.optionsDialog != null) && (this.optionsDialog.isShowing()))
      this.optionsDialog.dismiss();
    if ((this.inputDialog != null) && (this.inputDialog.isShowing())) {
      this.inputDialog.dismiss();
      if (paramBoolean) {
        showDialog(4);
      }
    }
  }

  public void setCandidatesViewShown(boolean shown) {
    this.latinIme.setCandidatesViewShown(shown);
  }

  /**
   * android native response interface for input connection started.
   */
  public void onStartInput(EditorInfo editorInfo, boolean restarting) {
    // The mode switcher learns the new editor before the status icon is chosen from it; the engine
    // then resets to idle and discards any composing text.
    this.inputMode.startInput(editorInfo);
    updateStatusIcon(this.inputMode.getStatusIconId(editorInfo));
    setCandidatesViewShown(false);
    resetToIdleState(true);
    // Drops latched or locked modifiers carried over from the previous field.
    this.metaKeyTime = 0L;
  }

  /**
   * When the user touches any one of the hardware/software keys
   */
  public boolean onKey(int paramInt, int[] paramArrayOfInt, boolean paramBoolean) {
    // Starts as true. It becomes false for codes LatinIME should handle, and otherwise ends as the
    // handled result of the branch taken.
    boolean bool = true;
    Log.d("PinyinEngine", "onKey, primaryCode=" + paramInt);
    // -121 clears LatinIME's suggestion strip before anything else. Like -127, it is processed
    // even when the current mode leaves other keys to LatinIME.
    if (paramInt == -121) {
      this.latinIme.clearSuggestionStrip();
    }
    if (!this.inputMode.canProcessByPinyinEngine() && (paramInt != -121) && (paramInt != -127)) {
      bool = false;
    } else if ((paramInt != -5) && ((paramInt <= -1) && (paramInt >= -34) || (paramInt >= 57345))) {
      // Codes -1 to -34 other than -5, and any code from 57345 up, are left to LatinIME.
      bool = false;
    } else {
      // keys that are replayed as simulated key events
      boolean simulated;
      // -122, -5 and 4 pass through unchanged; processKey later maps -5 to DEL and -122 to an
      // apostrophe.
      switch (paramInt) {
        case -122:
        case -5:
        case 4:
          simulated = true;
          break;
        case 10:
          simulated = true;
          // With the flag set, newline becomes -200, which processKey later turns into the Enter
          // key code; without it the value passes through unchanged.
          paramInt = paramBoolean ? -200 : paramInt;
          break;
        case 32:
          simulated = true;
          // Space is replayed as key code 62, KEYCODE_SPACE.
          paramInt = 62;
          break;
        default:
          simulated = false;
          break;
      }
      boolean handled;
      // A code that is not simulated, not a letter with the flag set, and not -75 is handled
      // directly here instead of being replayed.
      if (!simulated && (!paramBoolean || (paramInt < 65 || paramInt > 90) && (paramInt < 97 || paramInt > 122))
          && paramInt != -75) {
        handled = false;
      } else {
        // Letters map to KEYCODE_A onward regardless of case, so 'A' (65) and 'a' (97) both become
        // 29. Case is not carried, because the event is built with no meta state.
        if ((paramInt >= 65) && (paramInt <= 90)) {
          paramInt = paramInt - 65 + 29;
        } else if ((paramInt >= 97) && (paramInt <= 122)) {
          paramInt = paramInt - 97 + 29;
        } else if (paramInt == -75) {
          // -75 becomes 75, the apostrophe key code.
          paramInt = -paramInt;
        }
        // The synthetic down and up events run the full processKey path, so soft keys and hardware
        // keys share the same state handling.
        simulateKeyPress(paramInt, 0);
        handled = true;
      }
      if (!handled) {
        // Codes strictly between -200 and -100 are soft function keys. processSoftFunctionKey and
        // commitPunctuation both report true in every case, so any code reaching them counts as
        // handled.
        if (paramInt > -200 && paramInt < -100) {
          handled |= processSoftFunctionKey(paramInt);
        }
        if (!handled) {
          handled |= commitPunctuation(paramInt);
        }
      }
      // Requires paramArrayOfInt to have at least one element when the code is 67; the character
      // read before the cursor is not used.
      if ((paramInt == 67) && (paramArrayOfInt[0] == -5)) {
        InputConnection inputConnection = this.latinIme.getCurrentInputConnection();
        if (inputConnection != null) {
          inputConnection.getTextBeforeCursor(1, 0);
        }
      }
      if ((!handled) && ((this.inputMode.isSymbolMode())
          || (paramInt == 65292) || (paramInt == 12290) || (paramInt == -116))) {
        if (paramInt == 67) {
          sendKeyEvent(paramInt);
        } else if ((paramInt == 62) && (this.inputMode.isEnglishPunctuationField())) {
          this.latinIme.sendDownUpKeyEvents(paramInt);
        } else if (paramInt == 66) {
          this.latinIme.sendKeyChar('\n');
        } else {
          String str = String.valueOf((char) paramInt);
          if ((this.imeState != ImeState.STATE_IDLE) && (this.imeState != ImeState.STATE_APP_COMPLETION)
              && (this.imeState != ImeState.STATE_PREDICT) && (this.imeState != ImeState.STATE_CANDIDATE_SYMBOL)) {
            if (this.imeState == ImeState.STATE_INPUT) {
              if (str != null) {
                commitResultText(decodeInfo.getCandidateWithPrefix(this.candidatesContainer.getActiveCandiatePos()) + str);
              }
              resetToIdleState(false);
            }
          } else {
            this.imeState = ImeState.STATE_IDLE;
            if (str != null) {
              commitSymbol(str);
            }
            if ((!PinyinSettings.keepsSymbolMode()) && (this.inputMode.isSymbolMode())) {
              this.inputMode.exitSymbolMode();
            }
            resetToIdleState(false);
          }
        }
      } else {
        if ((this.justCommitted) && (paramInt != 55) && ((paramInt != 67) || (paramArrayOfInt[0] != -5)) && (paramInt != 56)) {
          this.justCommitted = false;
        }
        if (handled) {
          showCandidatesIfNeeded((this.decodeInfo.isCandidatesListEmpty()) || (paramInt == -105)
              || (this.imeState == ImeState.STATE_CANDIDATE_SYMBOL));
        }
        bool = handled;
      }
    }
    return bool;
  }

  private boolean commitPunctuation(int paramInt) {
    String str = "";
    if ((this.imeState == ImeState.STATE_INPUT)
        && (this.decodeInfo.candidatesList.size() > 0) && (this.decodeInfo.candidatesList.size() > 0)) {
      str = this.decodeInfo.candidatesList.get(0);
    }
    addUserHistory(str, null, false);
    if (paramInt == -300) {
      str = str + "?";
    } else if (paramInt == -301) {
      str = str + "!";
    } else if (paramInt == 44) {
      str = str + (char) (PinyinSettings.useFullWidthPunctuation() ? '\uff0c' : paramInt);
    } else if (paramInt == 46) {
      str = str + (char) (PinyinSettings.useFullWidthPunctuation()
          ? !this.inputMode.isEnglishPunctuationField() ? '\u3002' : paramInt : paramInt);
    } else if (paramInt == -302) {
      str = str + getResources().getString(R.string.symbol_ellipsis);
    } else {
      str = str + String.valueOf((char) paramInt);
    }
    clearHistory();
    commitResultText(str);
    resetToIdleState(true);
    this.decodeInfo.refresh();
    return true;
  }

  public void setContainerViews(View container, SuggestionStripView suggestionStrip, View floatingView) {
    this.containerView = ((ViewGroup) container);
    this.suggestionStrip = suggestionStrip;
    this.containerView.setVisibility(View.VISIBLE);
    this.floatingView = floatingView;
  }

  private boolean processSoftFunctionKey(int paramInt1) {
    boolean bool = false;
    if (paramInt1 == -127) {
      cancelInput(true);
    } else if (paramInt1 == -127) {
      PinyinSettings.togglePhonePad();
      cancelInput(true);
    } else if (paramInt1 == getResources().getInteger(R.integer.userdef_keycode_sym)) {
      decodeInfo.shouldShowMoreSymbols = true;
    } else if (this.inputMode.switchModeForSoftKey(paramInt1)) {
      latinIme.onRefreshNewKeyboardFromSoftKey();
      this.latinIme.setCandidatesViewShown(!this.settings.hasHardKeyboard()
          && this.inputMode.isPredictionOn() ? true : bool);
      cancelInput(true);
    } else {
      if (this.candidatesContainer != null) {
        candidatesContainer.clearCandidates();
      }
      updateStatusIcon(inputMode.getStatusIconId(latinIme.getCurrentInputEditorInfo()));
      resetToIdleState(false);
    }
    return true;
  }

  private void simulateKeyPress(int paramInt1, int meta) {
    if (this.latinIme.getCurrentInputConnection() != null) {
      KeyEvent downEvent = new KeyEvent(0L, 0L, 0, paramInt1, 0, meta, 0, 0, 2);
      KeyEvent upEvent = new KeyEvent(0L, 0L, 1, paramInt1, 0, meta, 0, 0, 2);
      onKeyDown(paramInt1, downEvent);
      onKeyUp(paramInt1, upEvent);
    }
  }

  public void handleClick() {
  }

  private void updateStatusIcon(int iconResId) {
    if (iconResId > 0 && this.settings.hasHardKeyboard()) {
      this.latinIme.showStatusIcon(iconResId);
    } else {
      this.latinIme.hideStatusIcon();
    }
  }

  public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
    this.capitalizeRest = false;
    this.metaKeyTime = 0L;
    this.inputMode.restartInput(editorInfo);
    resetToIdleState(false);
    updateEditorInfo(this.latinIme.getCurrentInputEditorInfo());
    showCandidatesIfNeeded(true);
    decodeInfo.refresh();
    refreshCandidatesView(true);
  }

  public boolean onUpdateSelection(int oss, int ose, int nss, int nse, int cs, int ce) {
    DebugLog.logVerbose("PinyinEngine", "onUpdateSelection: oss=" + oss + ", ose="
        + ose + ", lss=" + this.lastSelectionStart + ", lse=" + this.lastSelectionEnd
        + ", nss=" + nss + ", nse=" + nse + ", cs=" + cs + ", ce=" + ce);
    this.selectionChanged = ((nss != this.lastSelectionStart) || (this.candidateSelectionStart != cs));

    if ((ce != -1) && (this.selectionChanged) && (nss < this.lastSelectionStart) && (nss > cs) && (nss < ce)) {
      Log.d("PinyinEngine", "updateSelection offset: " + (nss - this.lastSelectionStart));
    }
    this.lastSelectionStart = nss;
    this.lastSelectionEnd = nse;
    this.oldSelectionStart = oss;
    this.oldSelectionEnd = ose;
    this.newSelectionStart = nss;
    this.newSelectionEnd = nse;
    this.candidateSelectionStart = cs;
    this.candidateSelectionEnd = ce;
    return this.inputMode.canProcessByPinyinEngine();
  }

  public void onFinishInputView() {
    latinIme.hideStatusIcon();
    // hide the candidate windows if there has any
    dismissDialogs(false);
    dismissPopups();
  }

  private boolean isTextEditor() {
    EditorInfo editorInfo = this.latinIme.getCurrentInputEditorInfo();
    return (editorInfo != null) && (editorInfo.inputType != 0);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result = true;
    if (!isTextEditor()) {
      if ((keyCode != 4) || (!this.latinIme.isInputViewShown())) {
        result = false;
      }
    } else {
      this.metaKeyTime = this.metaKeyState.handleKeyDown(this.metaKeyTime, keyCode, event);

      boolean translated;
      // a pure shift/alt/sym meta state is left to the framework
      if ((event.getMetaState() == 2) || (event.getMetaState() == 1) || (event.getMetaState() == 4)) {
        translated = true;
      } else {
        translated = false;
      }

      if (translated || inputMode.isPassthroughMode()
          || !processKey(event, event.getRepeatCount() != 0)) {
        if (translated) {
          this.metaKeyTime = 0L;
        }
        result = false;
      }
    }
    return result;
  }

  public boolean onKeyUp(int keyCode, KeyEvent event) {
    boolean result = true;
    if (!isTextEditor()) {
      if (keyCode == 4) {
        boolean bool = this.latinIme.isInputViewShown();

        resetToIdleState(false);
        requestHideSelf(0);
        if (bool) {
          return result;
        }
      }
      result = false;
    } else {
      metaKeyTime = metaKeyState.handleKeyUp(metaKeyTime, keyCode, event);
      boolean bool;

      if ((event.getMetaState() == 2) || (event.getMetaState() == 1) || (event.getMetaState() == 4)) {
        bool = true;
      } else {
        bool = false;
      }
      if ((bool) || (this.inputMode.isPassthroughMode())
          || (!processKey(event, true))) {
        if (bool) {
          this.metaKeyTime = 0L;
        }
        result = false;
      }
    }
    return result;
  }

  private boolean isAutoCapitalized() {
    InputConnection inputConnection = this.latinIme.getCurrentInputConnection();
    EditorInfo editorInfo = this.latinIme.getCurrentInputEditorInfo();
    if ((this.inputMode != null) && (editorInfo != null) && (inputConnection == null)) {
    }
    return false;
  }

  /**
   * Handle the key event
   */
  private boolean processKey(KeyEvent event, boolean realAction) {
    boolean result = true;

    if (ImeState.STATE_BYPASS == imeState) {
      result = false;
    } else {
      int keyCode = event.getKeyCode();
      if ((keyCode != 57) && (keyCode != 58) && (keyCode != 78)) {
        if ((keyCode != 59) && (keyCode != 60)) {
          this.modifierActive = ((event.isShiftPressed()) || (this.metaKeyState.getMetaState(this.metaKeyTime, 1) != 0));
          if (((62 == keyCode) && (event.isShiftPressed()))
              || ((62 == keyCode) && (event.isAltPressed()))
              || (204 == keyCode) || (1000 == keyCode)) {
            if (realAction) {
              if ((this.settings.hasHardKeyboard()) && (event.isAltPressed())) {
                if ((62 == keyCode) && (!this.inputMode.isHandwritingMode())) {
                  if ((this.symbolPopup != null) && (this.symbolPopup.isShowing())) {
                    this.candidatePopupUpdater.dismiss();
                  } else if (this.imeState != ImeState.STATE_INPUT) {
                    this.decodeInfo.refresh();
                  }
                }
              } else if ((keyCode == 1000) || (204 == keyCode)) {
                if (this.keyboardView != null && this.keyboardView.isShown()) {
                  processSoftFunctionKey(-121);
                } else {
                  this.inputMode.toggleLanguage();
                }

                resetToIdleState(false);
              }
              updateStatusIcon(this.inputMode.getStatusIconId(this.latinIme.getCurrentInputEditorInfo()));
              this.latinIme.getCurrentInputConnection().clearMetaKeyStates(247);
              this.metaKeyTime = 0L;
            }
          } else {
            if ((event.isAltPressed()) || (this.metaKeyState.getMetaState(this.metaKeyTime, 2) != 0)) {
              int unicodeChar = event.getUnicodeChar();
              int ch = event.getUnicodeChar(this.metaKeyState.getAllMetaStates(this.metaKeyTime));
              if (ch != unicodeChar) {
                unicodeChar = ch;
              }
              if ((unicodeChar >= 48) && (unicodeChar <= 57)) {
                keyCode = 7 + (unicodeChar - 48);
                event = new KeyEvent(event.getAction(), keyCode);
              }
            }
            if (!processFunctionKey(keyCode, realAction)) {
              int ch;
              if ((keyCode >= 29) && (keyCode <= 54)) {
                ch = keyCode - 29 + 97;
              } else if ((keyCode >= 7) && (keyCode <= 16)) {
                ch = keyCode - 7 + 48;
              } else if (keyCode == -200) {
                keyCode = 66;
                ch = 0;
              } else if (keyCode == -5) {
                keyCode = 67;
                ch = 0;
              } else if (keyCode == 55) {
                ch = 44;
              } else if (keyCode == 56) {
                ch = 46;
              } else if (keyCode == 62) {
                ch = 32;
              } else if ((keyCode == 75) || (keyCode == -122)) {
                ch = 39;
              } else if (keyCode == 77) {
                ch = 64;
              } else if (keyCode == 73) {
                ch = 47;
              } else if (keyCode == 4) {
                if (this.latinIme.isInputViewShown()) {
                  if ((realAction) && (!handleBack(true))) {
                    this.latinIme.requestHideSelf(0);
                  }
                  return result;
                }
                return false;
              } else if ((keyCode == 3) || (keyCode == 82)) {
                if ((this.candidatesContainer != null)
                    && (this.candidatesContainer.isShown())) {
                  setCandidatesViewShown(false);
                }
                resetToIdleState(false);
                return false;
              } else if ((keyCode == 25) || (keyCode == 24)) {
                return false;
              } else if ((keyCode == 27) || (keyCode == 84)) {
                return false;
              } else if (InputModeSwitcher.isPrintableKey(keyCode)) {
                ch = (char) keyCode;
              } else {
                ch = 0;
              }
              if (this.keyboardView == null) {
              }
              if ((!realAction) || (!ImeEnvironment.getInstance().isHardPhonePad())
                  || (!this.inputMode.isPhonePad()) || (event.getFlags() == 2)) {
                if (this.inputMode.isDirectInputMode()) {
                  result = processDirectInput(ch, keyCode, event, realAction);
                } else if (this.inputMode.isChineseText()) {
                  if ((this.imeState != ImeState.STATE_IDLE)
                      && (this.imeState != ImeState.STATE_APP_COMPLETION)
                      && (this.imeState != ImeState.STATE_CANDIDATE_SYMBOL)) {
                    if (this.imeState == ImeState.STATE_INPUT) {
                      result = processStateInput(ch, keyCode, event, realAction);
                    } else if (this.imeState == ImeState.STATE_PREDICT) {
                      result = processStatePredict(ch, keyCode, event, realAction);
                    } else if (this.imeState == ImeState.STATE_COMPOSING) {
                      result = processStateEditComposing(ch, keyCode, event, realAction);
                    }
                  } else {
                    this.imeState = ImeState.STATE_IDLE;
                    result = processStateIdle(ch, keyCode, event, realAction);
                  }
                  if (realAction) {
                    releaseMetaKeys();
                  }
                } else {
                  if ((this.inputMode.isEnglishT9()) && (!this.inputMode.isPredictionOn()) && (ch == 0)) {
                    ch = keyCode;
                  }
                  if (ch != 0) {
                    if ((0L == this.metaKeyState.getMetaState(this.metaKeyTime, 2)) && (!event.isAltPressed())) {
                      if (realAction) {
                        if ((keyCode >= 9) && (keyCode <= 16) && (this.inputMode.isPhonePad())) {
                          // map the phone pad digit to the first letter on that key
                          HashMap<String, String> map = decodeInfo.digitToLetter;
                          keyCode -= 9;
                          ch = map.get(String.valueOf(keyCode + 2)).charAt(0);
                        }
                        commitResultText(String.valueOf((char) ch));
                        if (realAction) {
                          releaseMetaKeys();
                        }
                      }
                    } else {
                      if (realAction) {
                        releaseMetaKeys();
                      }
                      result = false;
                    }
                  } else if (keyCode == 67) {
                    if (realAction) {
                      sendKeyEvent(keyCode);
                    }
                  } else if (keyCode == 66) {
                    if (realAction) {
                      this.latinIme.sendKeyChar('\n');
                    }
                  } else {
                    result = false;
                  }
                }
              }
            }
          }
        } else if (this.metaKeyTime == 0L) {
          this.latinIme.getCurrentInputConnection().clearMetaKeyStates(193);
        } else {
          result = false;
        }
      } else if (this.metaKeyTime == 0L) {
        this.latinIme.getCurrentInputConnection().clearMetaKeyStates(50);
      } else {
        result = false;
      }
    }

    return result;
  }

  private boolean handleBack(boolean force) {
    return dismissPopups();
  }

  private void releaseMetaKeys() {
    metaKeyTime = metaKeyState.adjustMetaAfterKeypress(metaKeyTime);
    InputConnection inputConnection = this.latinIme.getCurrentInputConnection();
    if ((metaKeyState.getMetaState(metaKeyTime, 2) == 0) && (inputConnection != null)) {
      inputConnection.clearMetaKeyStates(50);
    }

    if ((metaKeyState.getMetaState(metaKeyTime, 1) == 0) && (inputConnection != null)) {
      inputConnection.clearMetaKeyStates(193);
    }
  }

  private boolean processFunctionKey(int keyCode, boolean realAction) {
    boolean result = true;
    if (((keyCode == 6) || (keyCode == 27) || (keyCode == 3)) && (realAction)) {
      requestHideSelf(0);
      result = false;
    } else if ((this.inputMode.isChineseText()) || (this.inputMode.isEnglishMode())) {
      result = false;
    } else if ((this.candidatesContainer != null) && (this.candidatesContainer.isShown())
        && (!this.decodeInfo.isCandidatesListEmpty())) {
      if (keyCode == 23) {
        if (realAction) {
          chooseCandidate(-1);
        }
      } else if (keyCode == 21) {
        if (realAction) {
          this.candidatesContainer.moveCursorLeft();
        }
      } else if (keyCode == 22) {
        if (realAction) {
          this.candidatesContainer.moveCursorRight();
        }
      } else if (keyCode == 19) {
        if (realAction) {
          this.candidatesContainer.pageBackward(false, true);
        }
      } else if (keyCode == 20) {
        if (realAction) {
          this.candidatesContainer.pageForward(false, true);
        }
      } else if ((keyCode == 67) && (ImeState.STATE_PREDICT == this.imeState)) {
        if (realAction) {
          resetToIdleState(false);
        }
      } else {
        result = false;
      }
    } else if (keyCode == 67) {
      if (realAction) {
        sendKeyEvent(keyCode);
      }
    } else if (keyCode == 66) {
      if (realAction) {
        this.latinIme.sendKeyChar('\n');
      }
    } else if (keyCode == 62) {
      if (realAction) {
        this.latinIme.sendKeyChar(' ');
      }
    } else {
      result = false;
    }
    return result;
  }

  private boolean processDirectInput(int keyChar, int keyCode, KeyEvent event, boolean realAction) {
    boolean result = false;
    String str = null;
    InputConnection inputConnection = latinIme.getCurrentInputConnection();
    if (inputConnection != null) {
      if (67 == keyCode) {
        if (realAction) {
          inputConnection.deleteSurroundingText(1, 0);
        }
      } else if (66 == keyCode) {
        str = "\n";
      } else if (62 == keyCode) {
        str = " ";
      } else if (55 == keyCode) {
        str = ",";
      } else if (56 == keyCode) {
        str = ".";
      } else if (74 == keyCode) {
        str = ";";
      } else if (keyChar >= 48 && keyChar <= 57 || keyCode == 0) {
        if (keyChar == 0) {
          return result;
        }
      } else {
        str = String.valueOf((char) keyCode);
      }
      if (!realAction) {
        result = true;
      } else if ((str != null) && (realAction)) {
        inputConnection.commitText(str, str.length());
        result = true;
      } else if ((keyChar >= 48) && (keyChar <= 57)) {
        inputConnection.commitText(String.valueOf((char) keyChar), 1);
        result = true;
      }
    }
    return result;
  }

  private void loadSpellingSplits() {
    String str = decodeInfo.getSpellingSplits(decodeInfo.getCandidateBase());
    decodeInfo.spellingSplits.clear();
    if (str != null) {
      String[] arrayOfString = str.split(",");
      int i = 0;
      while (i < arrayOfString.length) {
        decodeInfo.spellingSplits.add(arrayOfString[i]);
        ++i;
      }
    }
  }

  private void loadPinyinChoices(int paramInt) {
    String str = decodeInfo.getPinyinChoices(paramInt);
    if (str == null) {
      decodeInfo.setChoices(null);
    } else {
      String[] arrayOfString = str.split(",");
      decodeInfo.setChoices(arrayOfString);
    }
  }

  /**
   * key press in idle state
   */
  private boolean processStateIdle(int keyChar, int keyCode, KeyEvent event, boolean realAction) {
    boolean result = true;

    decodeInfo.setCandidateBase(0);
    decodeInfo.setAutoCommit(true);
    if ((keyChar >= 97) && (keyChar <= 122)
        && (!event.isAltPressed())
        && (!this.inputMode.isChineseT9())
        && (this.metaKeyState.getMetaState(this.metaKeyTime, 2) == 0)) {
      if (realAction) {
        this.decodeInfo.clearCommitChars();
        this.decodeInfo.addPinyinChar((char) keyChar, true);
        this.decodeInfo.appendCommitChar((char) keyChar);
        chooseAndUpdate(-1);
      }
    } else if (((keyChar > 49) && (keyChar <= 57) || (keyChar >= 97) && (keyChar <= 122))
        && (this.inputMode.isChineseT9())) {
      if (realAction) {
        this.decodeInfo.setCompStart(0);
        this.decodeInfo.resetKeySearch();
        String provDec = this.decodeInfo.addKeyChar((char) keyChar, true);
        loadSpellingSplits();
        for (int j = 0; j < provDec.length(); j++) {
          this.decodeInfo.addPinyinChar(provDec.charAt(j), j == 0);
        }
        chooseAndUpdate(-1);
        loadPinyinChoices(0);
      }
    } else if (keyCode == 67) {
      if (realAction) {
        String deleteStr = this.decodeInfo.deleteKeyChar();
        if ((deleteStr == null) || (deleteStr.length() == 0)) {
          this.decodeInfo.reset();
        }
        sendKeyEvent(keyCode);
        cancelInput(false);
      }
    } else if (keyCode == 66) {
      if (!realAction) {
        result = false;
      } else {
        this.latinIme.sendKeyChar('\n');
        this.decodeInfo.refresh();
        result = false;
      }
    } else if (keyCode == 62) {
      if (realAction) {
        this.latinIme.sendKeyChar(' ');
        clearHistory();
        this.decodeInfo.refresh();
      }
    } else {
      if (!event.isAltPressed() && this.metaKeyState.getMetaState(this.metaKeyTime, 2) == 0
          && !event.isShiftPressed() && this.metaKeyState.getMetaState(this.metaKeyTime, 1) == 0) {
        if (keyChar != 0 && keyChar != 9 && keyChar != 39) {
          if (realAction) {
            if (keyChar != 44 && keyChar != 46) {
              if (keyChar != 0) {
                commitResultText(String.valueOf(Character.toUpperCase((char) keyChar)));
              }
              return result;
            }
            commitResultWithPunctuation("", keyChar, false, ImeState.STATE_IDLE);
          }
          return result;
        }
      } else {
        int symbolChar = event.getUnicodeChar();
        int modifiedChar = event.getUnicodeChar(this.metaKeyState.getAllMetaStates(this.metaKeyTime));
        char ch = (char) ((symbolChar > 57 || symbolChar < 48) && symbolChar != 32
            && modifiedChar != symbolChar ? modifiedChar : symbolChar);
        if (ch != '\0') {
          if (realAction) {
            commitResultText(String.valueOf(ch));
          }
          return result;
        }
        if (keyCode >= 29 && keyCode <= 54) {
          return result;
        }
      }
      result = false;
    }

    return result;
  }

  /**
   * Counts the characters of the string that are not apostrophes.
   */
  private int countLetters(String paramString) {
    int i = 0;
    if (paramString != null) {
      int j = paramString.length();
      for (i = 0; i < paramString.length(); i++) {
        if (paramString.charAt(i) == '\'') {
          j--;
        }
      }
      i = j;
    }
    return i;
  }

  private StringBuffer buildComposingCommit() {
    int i = 1;
    int j = 0;
    StringBuffer localStringBuffer = new StringBuffer();
    String str1;
    if (this.decodeInfo.candidatesList.size() > 0) {
      str1 = this.decodeInfo.candidatesList.get(0);
      StringBuffer localStringBuffer1 = new StringBuffer(this.decodeInfo.getDecodedText());
      StringBuffer localStringBuffer2 = new StringBuffer(this.decodeInfo.getComposingText());
      while ((j < localStringBuffer2.length())
          && ((localStringBuffer2.charAt(j) < 'a') || (localStringBuffer2.charAt(j) > 'z')))
        j++;

      localStringBuffer.append(localStringBuffer2.substring(0, j));
      if (str1 != null)
        localStringBuffer.append(str1);

      int k = 0;
      while ((k < localStringBuffer1.length()) && (j < localStringBuffer2.length())) {
        if (localStringBuffer2.charAt(j) != localStringBuffer1.charAt(k)) {
          i = 0;
          localStringBuffer.append(localStringBuffer1.substring(k));
          break;
        }
        j++;
        k++;
      }

      if ((j >= localStringBuffer2.length()) && (i != 0))
        localStringBuffer.append(localStringBuffer1.substring(k));
    }

    return localStringBuffer;
  }

  public void commitModifiedChar(int keyCode, KeyEvent event, boolean realAction) {
    if (realAction) {
      int i = event.getUnicodeChar();
      int j = event.getUnicodeChar(this.metaKeyState.getAllMetaStates(this.metaKeyTime));
      char ch = (char) ((i > 57 || i < 48) && i != 32 && j != i ? j : i);
      if (ch != '\0') {
        InputConnection inputConnection = latinIme.getCurrentInputConnection();
        if (inputConnection != null) {
          inputConnection.finishComposingText();
          commitResultText(String.valueOf(ch));
          if (this.imeState != ImeState.STATE_INPUT)
            resetToIdleState(false);
        }
      }
    }
  }

  /**
   * key press in input state
   * @param keyChar character mapped from the key code
   * @param keyCode keyboard key code
   * @param event KeyEvent Object
   * @param realAction whether the key is really processed or only checked
   * @return
   */
  private boolean processStateInput(int keyChar, int keyCode, KeyEvent event, boolean realAction) {
    boolean flag = true;

    if ((event.isAltPressed())
        || (this.metaKeyState.getMetaState(this.metaKeyTime, 2) != 0)
        || (event.isShiftPressed())
        || (this.metaKeyState.getMetaState(this.metaKeyTime, 1) != 0)) {
      if (hasBeenInHandWriting) {
        commitModifiedChar(keyCode, event, realAction);
        return flag;
      }

      int ch = event.getUnicodeChar(this.metaKeyState.getAllMetaStates(this.metaKeyTime));
      if ((39 != ch) && ((keyCode < 7) || (keyCode > 16))) {
        if (realAction) {
          char c1 = (char) ch;
          if (c1 != '\0') {
            if (decodeInfo.candidatesList.size() > 0) {
              commitResultText(buildComposingCommit().toString() + String.valueOf(c1));
              resetToIdleState(false);
            }
            return flag;
          }
        }
      } else if ((keyCode < 7) || (keyCode > 16)) {
        keyChar = 39;
      }
    }

    if (((keyChar >= 97) && (keyChar <= 122) && (!this.inputMode.isChineseT9()))
        || ((keyChar == 39) && (!decodeInfo.charBeforeCursorIsSeparator()) && (!this.inputMode.isChineseT9()))
        || (keyCode == 67)) {
      if (realAction) {
        this.decodeInfo.getDecodedText();

        if ((this.decodeInfo.isAutoCommit()) || (keyChar < 97) || (keyChar > 122)) {
          flag = processInputChar(keyChar, keyCode);
        }
      }
    } else if (((keyChar > 49) && (keyChar <= 57) || (keyChar >= 97) && (keyChar <= 122) || (keyChar == 39))
        && (this.inputMode.isChineseT9())) {
      if (realAction) {
        StringBuffer localStringBuffer = decodeInfo.getInputBuffer();

        int i = 0;
        for (int j = 0; j < localStringBuffer.length(); j++) {
          if (localStringBuffer.charAt(j) != '\'') {
            i++;
          }
        }
        if ((i < 27) && (this.decodeInfo.isAutoCommit())) {
          String oldDecoded = this.decodeInfo.getDecodedText();

          if (keyChar == 39) {
            this.apostropheCount += 1;
          }

          String provDec = this.decodeInfo.addKeyChar((char) keyChar, false);
          int j = countLetters(provDec);
          int k = countLetters(oldDecoded);

          int n = provDec.length() - oldDecoded.length() - 1;
          if (n >= 0) {
            provDec = provDec.substring(n);
          }

          for (int m = 0; m < provDec.length(); m++) {
            this.decodeInfo.addPinyinChar(provDec.charAt(m), m == 0);
          }
          loadSpellingSplits();
          chooseAndUpdate(-1);

          if (!this.decodeInfo.isAutoCommit()) {
            this.decodeInfo.resetKeySearch();
            this.decodeInfo.setCompStart(0);
            this.decodeInfo.setCandidateBase(0);
            this.decodeInfo.spellingSplits.clear();
            String deleteStr = this.decodeInfo.deleteKeyChar();
            for (int m = 0; m < deleteStr.length(); m++) {
              this.decodeInfo.addPinyinChar(deleteStr.charAt(m), m == 0);
            }
            loadSpellingSplits();
            chooseAndUpdate(-1);
            this.decodeInfo.setAutoCommit(false);
          }
          int choiceStart = j - k - 1;
          loadPinyinChoices(choiceStart < this.decodeInfo.getCompStart() ? this.decodeInfo.getCompStart() : choiceStart);
        }
      }
    } else if ((keyCode != 19) && (keyCode != 20) && (keyCode != 21) && (keyCode != 22)) {
      if ((keyCode >= 8) && (keyCode <= 16)) {
        if (realAction) {
          int localObject = keyCode - 8;
          if (localObject < this.decodeInfo.getCurrentPageSize(0)) {
            int index = localObject + this.decodeInfo.getCurrentPageStart(0);
            if (index >= 0) {
              onChoiceTouched(index);
            }
          }
        }
      } else if (keyCode == 66) {
        if (realAction) {
          if (!this.hasBeenInHandWriting) {
            if (!this.inputMode.isFullKeyboard()) {
            }
            StringBuffer localObject = new StringBuffer(this.decodeInfo.getDecodedText());
            StringBuffer localStringBuffer = new StringBuffer(this.decodeInfo.getComposingText());
            boolean bool = true;
            int i = 0;
            while ((i < localStringBuffer.length())
                && ((localStringBuffer.charAt(i) < 'a') || (localStringBuffer.charAt(i) > 'z')))
              i++;
            int j = 0;
            while ((j < localObject.length()) && (i < localStringBuffer.length())) {
              if (localStringBuffer.charAt(i) != localObject.charAt(j)) {
                bool = false;
                localStringBuffer.append(localObject.substring(j));
                break;
              }
              i++;
              j++;
            }
            if ((i >= localStringBuffer.length()) && (bool)) {
              localStringBuffer.append(localObject.substring(j));
            }
            commitResultText(localStringBuffer.toString());
            cancelInput(false);
            return flag;
          }
          InputConnection inputConnection = latinIme.getCurrentInputConnection();
          if (inputConnection != null) {
            inputConnection.finishComposingText();
          }
          resetToIdleState(false);
        }
      } else {
        punctuation: {
          if ((keyChar != 44) && (keyChar != 46) && (keyChar != 64)) {
            if (!InputModeSwitcher.isPrintableKey(keyCode)) {
              if ((keyCode != 23) && (keyCode != 62)) {
                if (keyCode == 4) {
                  if (realAction) {
                    resetToIdleState(false);
                    this.latinIme.requestHideSelf(0);
                  }
                  return flag;
                }
                break punctuation;
              }
              if (realAction) {
                onChoiceTouched(0);
              }
              return flag;
            }
          }
          if (!realAction) {
            return flag;
          }
          if (decodeInfo.candidatesList.size() > 0) {
            String localObject = this.decodeInfo.candidatesList.get(0);
            StringBuffer localStringBuffer1 = new StringBuffer(this.decodeInfo.getDecodedText());
            StringBuffer localStringBuffer2 = new StringBuffer(this.decodeInfo.getComposingText());
            boolean bool = true;
            int i = 0;
            while ((i < localStringBuffer2.length())
                && ((localStringBuffer2.charAt(i) < 'a') || (localStringBuffer2.charAt(i) > 'z')))
              i++;
            StringBuffer localStringBuffer3 = new StringBuffer();
            localStringBuffer3.append(localStringBuffer2.substring(0, i));
            localStringBuffer3.append(localObject);
            int j = 0;
            while ((j < localStringBuffer1.length()) && (i < localStringBuffer2.length())) {
              if (localStringBuffer2.charAt(i) != localStringBuffer1.charAt(j)) {
                bool = false;
                localStringBuffer3.append(localStringBuffer1.substring(j));
                break;
              }
              i++;
              j++;
            }
            if ((i >= localStringBuffer2.length()) && (bool)) {
              localStringBuffer3.append(localStringBuffer1.substring(j));
            }
            commitResultWithPunctuation(localStringBuffer3.toString(), keyChar, true, ImeState.STATE_IDLE);
          }
        }
        flag = false;
      }
    }
    return flag;
  }

  /**
   * key press in predict state
   */
  private boolean processStatePredict(int paramInt1, int paramInt2, KeyEvent paramKeyEvent, boolean paramBoolean) {
    int k;
    if (!paramBoolean) {
      return true;
    }

    decodeInfo.setAutoCommit(true);

    if (paramKeyEvent.isAltPressed()
        || (this.metaKeyState.getMetaState(this.metaKeyTime, 2) != 0)
        || (paramKeyEvent.isShiftPressed())
        || (this.metaKeyState.getMetaState(this.metaKeyTime, 1) != 0)) {
      if (hasBeenInHandWriting) {
        commitModifiedChar(paramInt2, paramKeyEvent, paramBoolean);
        return true;
      }

      int ch = paramKeyEvent.getUnicodeChar(this.metaKeyState.getAllMetaStates(this.metaKeyTime));
      if ((paramInt2 < 7) || (paramInt2 > 16)) {
        char c1 = (char) ch;
        if (c1 != '\0') {
          commitResultText(String.valueOf(c1));
          resetToIdleState(false);
          return true;
        }
      }
    }

    this.decodeInfo.clearCommitChars();

    if ((paramInt1 >= 97) && (paramInt1 <= 122) && (!this.inputMode.isChineseT9())) {
      changeToStateInput(true);
      this.decodeInfo.addPinyinChar((char) paramInt1, true);
      this.decodeInfo.appendCommitChar((char) paramInt1);
      chooseAndUpdate(-1);
    } else if (((paramInt1 > 49) && (paramInt1 <= 57) || (paramInt1 >= 97) && (paramInt1 <= 122))
        && (this.inputMode.isChineseT9())) {
      if (paramBoolean) {
        changeToStateInput(true);
        this.decodeInfo.resetKeySearch();
        String str = this.decodeInfo.addKeyChar((char) paramInt1, true);
        for (int j = 0; j < str.length(); j++) {
          this.decodeInfo.addPinyinChar(str.charAt(j), j == 0);
        }
        loadSpellingSplits();
        chooseAndUpdate(-1);
        loadPinyinChoices(0);
      }
      return true;
    } else if ((paramInt1 == 44) || (paramInt1 == 46) || (paramInt1 == 64)) {
      commitResultWithPunctuation("", paramInt1, true, ImeState.STATE_IDLE);
    } else if ((paramInt2 == 19) || (paramInt2 == 20) || (paramInt2 == 21) || (paramInt2 == 22)) {
    } else if (paramInt2 == 67) {
      cancelInput(false);
    } else if (paramInt2 == 4) {
      resetToIdleState(false);
      this.latinIme.requestHideSelf(0);
    } else if ((paramInt2 >= 7) && (paramInt2 <= 16)) {
      if (paramBoolean) {
        k = paramInt2 - 8;
        if (k < this.decodeInfo.getCurrentPageSize(0)) {
          paramInt2 = this.decodeInfo.getCurrentPageStart(0) + k;
          if (paramInt2 >= 0) {
            onChoiceTouched(paramInt2);
          }
          return true;
        }
      }
      return true;
    } else if (paramInt2 == 66) {
      this.latinIme.sendKeyChar('\n');
      cancelInput(false);
    } else if (paramInt2 == 23) {
      chooseCandidate(-1);
    } else if (paramInt2 == 62) {
      if (this.decodeInfo.candidatesList.size() <= 0) {
        this.latinIme.sendKeyChar(' ');
        cancelInput(false);
        return true;
      } else if (!this.decodeInfo.isCandidatesListEmpty()) {
        cancelInput(false);
      }
      this.latinIme.sendDownUpKeyEvents(62);
      clearHistory();
    }

    if (paramInt1 != 0) {
      if (InputModeSwitcher.isPrintableKey(paramInt1)) {
        commitResultText(String.valueOf(Character.toUpperCase((char) paramInt1)));
        this.latinIme.setCandidatesViewShown(false);
      }
    }

    return true;
  }

  /**
   * key press in composing state
   */
  private boolean processStateEditComposing(int ch, int keyCode, KeyEvent event, boolean realAction) {
    boolean result;

    if (!realAction) {
      result = true;
    } else {
      if ((event.isAltPressed()) || (this.metaKeyState.getMetaState(this.metaKeyTime, 2) != 0)) {
        int unicodeChar = event.getUnicodeChar();
        int ch2 = event.getUnicodeChar(this.metaKeyState.getAllMetaStates(this.metaKeyTime));
        if (((unicodeChar > 57) || (unicodeChar < 48)) && (unicodeChar != 32) && (ch2 != unicodeChar)) {
          unicodeChar = ch2;
        }
        if ((39 != unicodeChar) && ((keyCode < 7) || (keyCode > 16))) {
          char c1 = (char) unicodeChar;
          if (c1 != '\0') {
            String str1 = decodeInfo.getDecodedText();
            String str2 = decodeInfo.getComposingText();

            StringBuffer localStringBuffer1 = new StringBuffer();
            localStringBuffer1.append(str2);

            int index = 0;
            while ((index < str1.length()) && (str1.charAt(index) > '\u00ff')) {
              index++;
            }
            String str3 = str1.substring(index);

            int index2 = 0;
            while ((index2 < str2.length()) && (str2.charAt(index2) > '\u00ff')) {
              index2++;
            }
            if (str3.compareTo(str2.substring(index2)) != 0) {
              localStringBuffer1.append(str3);
            }
            commitResultText(localStringBuffer1 + String.valueOf(c1));
            resetToIdleState(false);
          }
          return true;
        }
        if ((keyCode >= 7) && (keyCode <= 16)) {
          ch = keyCode - 7 + 48;
        } else {
          ch = 39;
        }
      }

      if (keyCode == 20) {
        if (!this.decodeInfo.isFullyDecoded()) {
          changeToStateInput(true);
        }
      } else if ((keyCode != 21) && (keyCode != 22)) {
        if ((keyCode != 66) && (keyCode != 23) && (keyCode != 62) && (keyCode != 55) && (keyCode != 56)) {
          if (!InputModeSwitcher.isPrintableKey(ch)) {
            if (keyCode == 4) {
              resetToIdleState(false);
              this.latinIme.requestHideSelf(0);
              return true;
            }
            return processInputChar(ch, keyCode);
          }
        }
        StringBuffer localStringBuffer2 = new StringBuffer(decodeInfo.getDisplayString());
        if ((keyCode == 55) || (keyCode == 56) || (InputModeSwitcher.isPrintableKey(ch))) {
          commitResultText(localStringBuffer2.toString() + Character.toUpperCase((char) ch));
        } else {
          commitResultText(localStringBuffer2.toString());
        }
        resetToIdleState(false);
      }
      result = true;
    }
    return result;
  }

  private boolean processInputChar(int ch, int keyCode) {
    boolean result = true;

    if ((this.decodeInfo.isPinyinBufferFull()) && (67 != keyCode)) {
      return result;
    }

    this.decodeInfo.restartSearch();
    if (((ch >= 97) && (ch <= 122)) || ((ch == 39) && (!this.decodeInfo.charBeforeCursorIsSeparator()))
        || (((ch >= 48) && (ch <= 57)) || ch == 32) && (ImeState.STATE_COMPOSING == this.imeState)) {
      if (this.decodeInfo.isAutoCommit()) {
        this.decodeInfo.addPinyinChar((char) ch, false);
        this.decodeInfo.appendCommitChar((char) ch);
        chooseAndUpdate(-1);
      }

    } else if (keyCode == 67) {
      InputConnection inputConnection = latinIme.getCurrentInputConnection();
      this.decodeInfo.clearCommitBuffer();
      if (this.decodeInfo.getInputBuffer().length() > 0) {
        String str = this.decodeInfo.deleteKeyChar();
        if ((str == null) || (str.length() == 0)) {
          this.decodeInfo.setChoices(null);
          inputConnection.setComposingText("", 1);
          cancelInput(false);
        } else {
          for (int i = 0; i < str.length(); i++) {
            this.decodeInfo.addPinyinChar(str.charAt(i), i == 0);
          }
          loadSpellingSplits();
          chooseAndUpdate(-1);
          loadPinyinChoices(0);
        }
      } else if (this.hasBeenInHandWriting) {
        if (this.handState == HandState.STATE_HAND_INPUT) {
          inputConnection.setComposingText("", 1);
          resetToIdleState(false);
        } else {
          resetToIdleState(false);
          this.latinIme.sendDownUpKeyEvents(67);
        }
      } else {
        boolean bool = this.decodeInfo.deleteChar();

        chooseAndUpdate(-1);
        if (bool) {
          return result;
        }
        this.decodeInfo.reset();
        this.decodeInfo.refresh();
      }
    }
    return result;
  }

  public void updateEditorInfo(EditorInfo editorInfo) {
    InputConnection inputConnection = this.latinIme.getCurrentInputConnection();
    if ((editorInfo != null) && (this.keyboardView != null) && (inputConnection != null)) {
      latinIme.getCurrentInputEditorInfo();
    }
  }

  private void sendKeyEvent(int paramInt) {
    InputConnection inputConnection = this.latinIme.getCurrentInputConnection();
    if (inputConnection != null) {
      inputConnection.sendKeyEvent(new KeyEvent(0, paramInt));
      inputConnection.sendKeyEvent(new KeyEvent(1, paramInt));
    }
  }

  private void commitSymbol(String paramString) {
    InputConnection inputConnection = this.latinIme.getCurrentInputConnection();
    if (inputConnection != null) {
      if ((this.decodeInfo.getCurrentSymbolTypeId() == 0) && (this.decodeInfo.shouldShowMoreSymbols)) {
        paramString = this.inputMode.processCommitText(paramString, true);
      }
      inputConnection.commitText(paramString, 1);
      // put the cursor between a pair of symbols
      if ((paramString.length() > 1)
          && (this.pairSymbols.indexOf(String.valueOf(paramString.charAt(0))) != -1)
          && ((this.decodeInfo.getCurrentSymbolTypeId() == 0) || (this.decodeInfo.getCurrentSymbolTypeId() == 1))) {
        this.latinIme.sendDownUpKeyEvents(21);
      }
    }
  }

  private void changeToStateInput(boolean paramBoolean) {
    this.imeState = ImeState.STATE_INPUT;
    if (paramBoolean) {
      if ((this.inputContainer != null) && (this.inputContainer.isShown())) {
      }
      showCandidateWindow(true);
    }
  }

  private void changeToStateComposing(boolean paramBoolean) {
    this.imeState = ImeState.STATE_COMPOSING;
    if (!paramBoolean || (this.inputContainer == null) || (!this.inputContainer.isShown())) {
    }
  }

  private void updateComposingView(boolean paramBoolean) {
  }

  public boolean showCandidatesIfNeeded(boolean paramBoolean) {
    return true;
  }

  private void showCandidateWindow(boolean paramBoolean) {
    boolean bool = true;
    if ((!this.inputMode.isHandwritingMode())
        || ((this.inputMode.isHandwritingMode()) && (this.inputContainer.isShown()))) {
      setCandidatesViewShown(true);
    }
    if (this.candidatesContainer == null) {
      resetToIdleState(false);
    } else {
      updateComposingView(paramBoolean);
      if (this.decodeInfo.candidatesList.size() == 0) {
        this.floatingView.setVisibility(View.VISIBLE);
      } else {
        this.floatingView.setVisibility(View.GONE);
      }
      if ((!this.inputMode.isChineseText()) && (this.imeState == ImeState.STATE_CANDIDATE_SYMBOL)) {}
      this.candidatesContainer.showCandidates(this.decodeInfo, (ImeState.STATE_COMPOSING == this.imeState ? false : bool),
          false, this.latinIme.isShowInputRequested());
      if ((!paramBoolean) && (this.imeState != ImeState.STATE_CANDIDATE_SYMBOL)) {
        this.decodeInfo.clearCachedText();
      }
      this.composingPopupUpdater.show();
    }
  }

  private boolean dismissPopups() {
    boolean result = false;
    if ((this.symbolPopup != null) && (this.symbolPopup.isShowing())) {
      this.candidatePopupUpdater.dismiss();
      result = true;
    }
    if ((this.predictPopup != null) && (this.predictPopup.isShowing())) {
      result = true;
    }

    return result;
  }

  private void dismissCandidateWindow() {
    try {
      this.composingPopupUpdater.dismiss();
      this.keyboardPopupUpdater.dismiss();
      this.candidatePopupUpdater.dismiss();
      this.composingPopup.dismiss();
      this.keyboardPopup.dismiss();
      this.decodeInfo.clearCommitBuffer();
    } catch (Exception ex) {
      Log.e("PinyinEngine", "Fail to show the PopupWindow.");
    }
  }

  private void resetCandidateWindow() {
    if (this.candidatesContainerView != null) {
      try {
        this.composingPopupUpdater.dismiss();
        this.composingPopup.dismiss();
      } catch (Exception ex) {
        Log.e("PinyinEngine", "Fail to show the PopupWindow.");
      }
      this.decodeInfo.resetCandidates();
      if ((this.candidatesContainer != null) && (this.candidatesContainer.isShown())) {
        showCandidateWindow(false);
      }
    }
  }

  private void commitResultWithPunctuation(String text, int keyChar, boolean resetCandidates, ImeState nextState) {
    String str;
    if (keyChar == 44) {
      str = text + "\uff0c";
    } else if (keyChar == 46) {
      str = text + "\u3002";
    } else if (keyChar == 64) {
      str = text + "@";
    } else {
      if (!InputModeSwitcher.isPrintableKey(keyChar)) {
        return;
      }
      str = text + Character.toUpperCase((char) keyChar);
      setCandidatesViewShown(false);
    }
    commitResultText(str);
    this.decodeInfo.reset();
    if (resetCandidates) {
      resetCandidateWindow();
    }
    this.imeState = nextState;
    this.decodeInfo.refreshSettings();
  }

  private void resetToIdleState(boolean discardComposing) {
    clearInputState(discardComposing);
    dismissDialogs(false);
  }

  /**
   * Erase all cached contents and change state to IDLE.
   *    - erase the decoded cache of the decoder.
   *    - erase the decoded info of this input engine.
   * @param discardComposing whether the composing text is cleared instead of committed
   */
  private void clearInputState(boolean discardComposing) {
    if (this.decodeInfo != null) {
      this.decodeInfo.reset();     //reset DecEngine local variable
      this.decodeInfo.clearCommitBuffer();     //delete commit buffer
      this.decodeInfo.clearPredictBuffer();     //delete current input predict buffer
      this.decodeInfo.resetKeySearch();
    }

    this.apostropheCount = 0;
    if (this.imeState != ImeState.STATE_IDLE) {
      this.handState = HandState.STATE_HAND_IDLE;
      this.imeState = ImeState.STATE_IDLE;
      if (this.composingView != null) {
        this.composingView.reset();
      }

      if (discardComposing) {
        commitResultText("");
      }

      this.resetCandidateWindow();
      this.dismissCandidateWindow();
      InputConnection inputConnection = latinIme.getCurrentInputConnection();
      if (inputConnection != null) {
        if (discardComposing) {
          // drop the text in the composing area
          inputConnection.setComposingText("", 1);
        } else {
          inputConnection.finishComposingText();
        }
      }
    }
  }

  public void cancelInput(boolean discardComposing) {
    cancelInputState(discardComposing);
    dismissDialogs(false);
  }

  private void cancelInputState(boolean discardComposing) {
    if ((ImeState.STATE_CANDIDATE_SYMBOL != this.imeState) || (this.inputMode.isHandwritingMode())) {
      this.candidatesSuppressed = false;
      clearInputState(discardComposing);
      this.decodeInfo.refresh();
    }
  }

  private void chooseCandidate(int paramInt) {
    if (paramInt < 0) {
      paramInt = this.candidatesContainer.getActiveCandiatePos();
    }
    if (paramInt >= 0) {
      chooseAndUpdate(paramInt);
    }
  }

  private boolean startPinyinDecoderService() {
    boolean result = true;
    if (this.decodeInfo.decoderService == null) {
      Intent intent = new Intent();
      intent.setClass(this.latinIme, PinyinDecoderService.class);

      if (this.decoderConnection == null) {
        this.decoderConnection = new DecoderConnection();
      }
      if (!this.latinIme.bindService(intent, this.decoderConnection, Context.BIND_AUTO_CREATE)) {
        result = false;
      }
    }
    return result;
  }

  /**
   * Feeds the pinyin part of the display string back into the decoder.
   */
  private void reparseComposing() {
    String str = this.decodeInfo.getDisplayString();
    this.decodeInfo.addPinyinChar('0', true);
    int length = str.length();
    StringBuffer localStringBuffer1 = new StringBuffer();
    int firstLetter = 0;
    int letterCount = 0;
    int hasSplitVowel = 0;
    int hasLetters = 0;
    for (int j = 0; j < length; j++) {
      char ch = str.charAt(j);
      if (ch >= 'a' && ch <= 'z' || ch == '\'') {
        if (firstLetter == 0) {
          firstLetter = j;
        }
        if (letterCount == 0 && (ch == 'i' || ch == 'u' || ch == 'v')) {
          hasSplitVowel = 1;
        }
        this.decodeInfo.addPinyinChar(ch, false);
        localStringBuffer1.append(ch);
        if (ch != '\'') {
          letterCount++;
          hasLetters = 1;
        } else {
          hasLetters = 1;
        }
      }
    }
    this.decodeInfo.clearCommitBuffer();
    this.decodeInfo.appendCommitBuffer(str.substring(0, firstLetter));
    if (hasLetters != 0) {
      StringBuffer localStringBuffer2 = new StringBuffer(this.decodeInfo.getInputBuffer().toString());
      int i1 = localStringBuffer2.length();
      for (int j = 0; j < localStringBuffer2.length(); j++) {
        if (localStringBuffer2.charAt(j) == '\'') {
          i1--;
        }
      }
      int selected = i1 - letterCount;
      this.decodeInfo.selectCounts.add(Integer.valueOf(selected));
      this.decodeInfo.setCandidateBase(selected - this.decodeInfo.getSelectCount());
      if ((hasSplitVowel != 0) && (!this.inputMode.isFullKeyboard())) {
        this.decodeInfo.resetKeySearch();
        this.decodeInfo.setCompStart(0);
        this.decodeInfo.setCandidateBase(0);
        this.decodeInfo.spellingSplits.clear();
        for (int j = 0; j < localStringBuffer1.length() - 1; j++) {
          char k = this.decodeInfo.letterToDigit.get("" + localStringBuffer1.charAt(j)).charAt(0);
          this.decodeInfo.inputKey((byte) k, 0);
        }
        if (localStringBuffer1.length() - 1 >= 0) {
          char k = this.decodeInfo.letterToDigit.get("" + localStringBuffer1.charAt(localStringBuffer1.length() - 1)).charAt(0);
          String str1 = this.decodeInfo.inputKey((byte) k, 0);
          for (int j = 0; j < str1.length(); j++) {
            this.decodeInfo.addPinyinChar(str1.charAt(j), j == 0);
          }
        }
      }
      changeToStateInput(true);
      if (this.inputMode.isChineseText()) {
        if (this.inputMode.isChineseT9()) {
          this.decodeInfo.loadSplitChoices(0, false);
        } else if (this.inputMode.isFullKeyboard()) {
          String[] arrayOfString = { str.substring(firstLetter) };
          this.decodeInfo.setChoices(arrayOfString);
        }
      }
      if (hasLetters != 0) {
        chooseAndUpdate(-1);
        this.decodeInfo.preparePage(0);
      }
    }
  }

  public int mapCandidateIndex(int paramInt) {
    if ((paramInt >= 0) && (paramInt < this.decodeInfo.candidatesList.size())) {
      String str = this.decodeInfo.candidatesList.get(paramInt);
      paramInt = this.decodeInfo.backCandidatesList.indexOf(str);
      if (-1 == paramInt) {
        this.imeState = ImeState.STATE_PREDICT;
        commitResultText(str);
        this.decodeInfo.preparePredicts(str);
        showCandidateWindow(false);
        Log.i("PinyinEngine", "index == -1, toggle candidates symbols");
        paramInt = -1;
      }
    }
    return paramInt;
  }

  private boolean onChoiceTouched(int paramInt) {
    boolean bool1 = (this.inputMode.isChineseText()) || (this.imeState == ImeState.STATE_CANDIDATE_SYMBOL);
    if (this.imeState == ImeState.STATE_COMPOSING) {
      changeToStateInput(true);
    } else if ((this.imeState == ImeState.STATE_INPUT) || (this.imeState == ImeState.STATE_PREDICT)) {
      if (this.inputMode.isChineseText()) {
        paramInt = mapCandidateIndex(paramInt);
      }
      if (paramInt == -1) {
        return false;
      }
      chooseCandidate(paramInt);
      if ((paramInt >= 0) && (ImeState.STATE_INPUT == this.imeState)
          && (this.decodeInfo.segmentCount + 1 < this.decodeInfo.segmentOffsets.length)) {
        int i = this.decodeInfo.segmentOffsets[(this.decodeInfo.segmentCount + 1)];
        String str1 = this.decodeInfo.prefixText.substring(0, this.decodeInfo.segmentCount);
        addUserHistory(str1, this.decodeInfo.pinyinBuffer.toString(), false);
        addUserHistory(str1, null, false);
        launchSearch(this.decodeInfo.pinyinBuffer.substring(i));
      }

      if ((paramInt != 0) && (this.imeState != ImeState.STATE_PREDICT) && (!this.inputMode.isHandwritingMode())) {
        reparseComposing();
        if (bool1) {
          return true;
        }
      }
    } else if (this.imeState == ImeState.STATE_APP_COMPLETION) {
      if ((this.decodeInfo.completions != null) && (paramInt >= 0) && (paramInt < this.decodeInfo.completions.length)) {
        CompletionInfo completionInfo = this.decodeInfo.completions[paramInt];
        if (completionInfo != null) {
          this.latinIme.getCurrentInputConnection().commitCompletion(completionInfo);
        }
      }
      resetToIdleState(false);
    } else if ((this.imeState == ImeState.STATE_CANDIDATE_SYMBOL) || (this.imeState == ImeState.STATE_IDLE)) {
      String str2 = this.decodeInfo.candidatesList.get(paramInt);
      if ((str2 != null) && (this.latinIme.getCurrentInputConnection() != null)) {
        commitResultText(str2);
        clearHistory();
      }
      return false;
    }
    return true;
  }

  private void chooseAndUpdate(int paramInt) {
    if (!this.inputMode.isChineseText()) {
      if (paramInt < 0) {
        paramInt = 0;
      }
      String tempStr = this.decodeInfo.getCandidate(paramInt);
      if (!this.inputMode.isHandwritingMode()) {
        String str = this.decodeInfo.getCandidate(paramInt);
        if (str != null) {
          showCandidatesIfNeeded(true);
          commitResultText(str);
        }
        this.decodeInfo.learnWord(str);
        this.justCommitted = true;
        resetToIdleState(false);
      } else {
        commitResultText(tempStr);
        resetToIdleState(false);
      }
    } else if ((this.inputMode.isHandwritingMode() && (ImeState.STATE_INPUT == this.imeState))
        || (ImeState.STATE_PREDICT == this.imeState)) {
      String tempStr = this.decodeInfo.getCandidate(paramInt);
      if (this.inputMode.isHandwritingMode() && (this.handState == HandState.STATE_HAND_INPUT)) {
        tempStr = this.decodeInfo.getUserWord(paramInt) + tempStr;
      }

      if (tempStr != null) {
        commitResultText(tempStr);
        this.decodeInfo.clearPredictBuffer();
        this.decodeInfo.historyList.clear();
      }

      this.handState = HandState.STATE_HAND_PREDICT;
      this.imeState = ImeState.STATE_PREDICT;

      if ((tempStr != null) && (paramInt >= 0) && (paramInt < this.decodeInfo.backCandidatesList.size())) {
        addUserHistory(tempStr, null, true);
      }

      InputConnection inputConnection = this.latinIme.getCurrentInputConnection();
      if (inputConnection != null) {
        CharSequence localObject1 = inputConnection.getTextBeforeCursor(3, 0);
        if (localObject1 != null)
          this.decodeInfo.preparePredicts(localObject1);
      }
      if (this.decodeInfo.candidatesList.size() > 0) {
        showCandidateWindow(false);
      } else {
        resetToIdleState(false);
      }
    } else {
      if (ImeState.STATE_PREDICT != this.imeState) {
        this.decodeInfo.chooseDecodingCandidate(paramInt);
      } else {
        this.decodeInfo.choosePredictChoice(paramInt);
      }

      String pinyinBuf = this.decodeInfo.getDecodedText();
      InputConnection inputConnection = this.latinIme.getCurrentInputConnection();
      if ((pinyinBuf != null) && (pinyinBuf.length() > 0)) {
        String localObject1 = this.decodeInfo.getDisplayString();
        if ((paramInt >= 0) && (this.decodeInfo.isFinished())) {
          this.decodeInfo.clearCommitBuffer();

          commitResultText(localObject1);
          this.decodeInfo.commitChoice(paramInt);
          this.decodeInfo.resetKeySearch();
          this.decodeInfo.setCompStart(0);
          this.decodeInfo.setCandidateBase(0);
          this.decodeInfo.selectCounts.clear();
          this.decodeInfo.selectLengths.clear();
          this.decodeInfo.spellingSplits.clear();
          this.imeState = ImeState.STATE_PREDICT;
          if ((this.decodeInfo.prevSegmentCount >= 0)
              && (this.decodeInfo.segmentCount + 1 < this.decodeInfo.segmentOffsets.length)) {
            int segmentStart = this.decodeInfo.segmentOffsets[(this.decodeInfo.prevSegmentCount + 1)];
            int segmentEnd = this.decodeInfo.segmentOffsets[(this.decodeInfo.segmentCount + 1)];
            String str = this.decodeInfo.pinyinBuffer.substring(segmentStart, segmentEnd);
            String localObject2 = this.decodeInfo.prefixText.substring(this.decodeInfo.prevSegmentCount,
                this.decodeInfo.segmentCount);
            addUserHistory(localObject2, str, true);
            addUserHistory(localObject2, null, true);
          }
          if (inputConnection != null) {
            CharSequence str = inputConnection.getTextBeforeCursor(3, 0);
            if ((str != null) && (str.length() > 0)) {
              char ch = str.charAt(str.length() - 1);
              if ((ch < '\u00ff') && (ch > '\0')) {
                this.decodeInfo.resetCandidates();
              } else {
                this.decodeInfo.preparePredicts(str);
              }
            }
          }
          this.decodeInfo.refreshPrediction();
          if (this.decodeInfo.candidatesList.size() > 0) {
            if ((this.symbolPopup != null) && (this.symbolPopup.isShowing())) {
              this.candidatePopupUpdater.dismiss();
            }
            showCandidateWindow(false);
          } else {
            resetToIdleState(false);
          }
        } else {
          if (ImeState.STATE_IDLE == this.imeState) {
            if (this.decodeInfo.getValidLength() == 0) {
              changeToStateComposing(true);
            } else {
              changeToStateInput(true);
            }
          } else if (this.decodeInfo.isFullyDecoded()) {
            changeToStateComposing(true);
          }
          showCandidateWindow(true);
          if ((inputConnection != null)
              && ((ImeState.STATE_INPUT == this.imeState) || (ImeState.STATE_COMPOSING == this.imeState))) {
            inputConnection.setComposingText(localObject1.replace(" ", ""), 1);
          }
        }
      } else {
        inputConnection.setComposingText("", 1);
        resetToIdleState(false);
      }
    }
  }

  public void showDialog(int paramInt) {
    switch (paramInt) {
      default:
        if (this.inputDialog == null)
          break;
        Window window = this.inputDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if ((this.latinIme.getWindow() == null) || (this.latinIme.getWindow().getWindow() == null))
          break;
        View decorView = this.latinIme.getWindow().getWindow().getDecorView();
        if (decorView == null)
          break;
        layoutParams.token = decorView.getWindowToken();
        layoutParams.softInputMode &= -17;
        layoutParams.type = 1002;
        window.setAttributes(layoutParams);
        window.addFlags(197376);
        if (layoutParams.token == null)
          break;
        this.inputDialog.show();
    }
  }

  private void updateRingerMode() {
    if (this.audioManager == null) {
      this.audioManager = ((AudioManager) this.latinIme.getSystemService(Context.AUDIO_SERVICE));
    }
    if (this.audioManager != null) {
      this.ringerNotNormal = this.audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }
  }

  public void dump(FileDescriptor fd, PrintWriter fout, String[] args) {
    Printer printer = new PrintWriterPrinter(fout);
    printer.println(" mImeState=" + this.imeState + " mHandState=" + this.handState);
    printer.println("  mKeyboardView=" + this.keyboardView + " mKeyHeight=" + this.keyHeight + " mMetaState=" + this.metaKeyTime);
    printer.println("  isTextEditor=" + isTextEditor());
    printer.println("  mHasBeenInHWR=" + this.hasBeenInHandWriting);
    printer.println("  mBackCandidatesList=" + this.decodeInfo.backCandidatesList);
    printer.println("  mCandidatesList=" + this.decodeInfo.candidatesList);
    printer.println("  isChineseText=" + this.inputMode.isChineseText());
    printer.println("  mInputMode=" + Integer.toHexString(this.inputMode.getInputMode()));
    for (int j = 0; j < this.userHistoryWords.size(); j++) {
      printer.println("  user words : " + this.userHistoryWords.get(j).second);
    }
    int j = 0;
    while (j < this.candidateKeys.size()) {
      printer.println(" mCandId key: " + this.candidateKeys.keyAt(j) + ",value: " + this.candidateKeys.valueAt(j));
      j++;
    }
    if (this.candidatesContainerView != null) {
      printer.println("  candidateAreaVisibility=" + this.candidatesContainerView.getVisibility());
    }
    printer.println(" oldSelection: (" + this.oldSelectionStart + "," + this.oldSelectionEnd + ")");
    printer.println(" newSelection: (" + this.newSelectionStart + "," + this.newSelectionEnd + ")");
    printer.println(" candSelection: (" + this.candidateSelectionStart + "," + this.candidateSelectionEnd + ")");
    printer.println(" mSelectionChanged: " + this.selectionChanged);
    printer.println(" mContainerFromLatinIME=" + this.containerView);
    printer.println(" predition=" + this.inputMode.isPredictionOn());
    printer.println(" canShowPrediction=" + canShowPrediction());
    printer.println(" isShowInputRequested: " + this.latinIme.isShowInputRequested());
    printer.println(" isInputViewShown: " + this.latinIme.isInputViewShown());
    printer.println(" canShowPrediction: " + canShowPrediction());
    printer.println(" canProcessByPinyinEngine: " + this.inputMode.canProcessByPinyinEngine());
    printer.println(" mDecInfo.mShouldShowMoreSYM: " + this.decodeInfo.shouldShowMoreSymbols);
    printer.println(" mDecInfo.mPinyinCandidatesEmpty: " + this.decodeInfo.pinyinCandidatesEmpty);
    printer.println(" keyboardType=" + PinyinSettings.getKeyboardType());
    printer.println(" primarySkin=" + PinyinSettings.getPrimarySkin());
    printer.println(" mDecInfo.mTotalChoicesNum=" + this.decodeInfo.totalChoicesNum);
    printer.println(" mCurrentSYMTypeId: " + this.decodeInfo.currentSymbolTypeId);
  }

  public void refreshCandidatesView(boolean paramBoolean) {
    updateCandidatesView();
    if (paramBoolean)
      resetToIdleState(true);
  }

  public void updateCandidatesView() {
    if (this.containerView != null) {
      if (this.inputMode.isChineseText()) {
        Log.d("PinyinEngine", "updateCandidatesView, candidates parent id:  " + this.containerView.indexOfChild(this.candidatesParent));
        if (this.containerView.indexOfChild(this.candidatesParent) == -1) {
          onCreateCandidatesView();
        }
        if (this.candidatesParent.getVisibility() != View.VISIBLE) {
          this.candidatesParent.setVisibility(View.VISIBLE);
        }
        if (this.suggestionStrip.getVisibility() != View.GONE) {
          this.suggestionStrip.setVisibility(View.GONE);
        }
      } else {
        Log.d("PinyinEngine", "change suggestion view to visible");
        if ((this.candidatesContainerView != null) && (this.candidatesParent.getVisibility() != View.GONE)) {
          this.candidatesParent.setVisibility(View.GONE);
        }
        if ((this.candidatesContainerView != null) && (this.containerView.indexOfChild(this.candidatesParent) == -1)) {
          onCreateCandidatesView();
        }
      }
      showCandidatesIfNeeded(true);
    }
  }

  public Resources getResources() {
    return this.latinIme.getResources();
  }

  public void updateInputMode(EditorInfo editorInfo) {
    if (this.inputMode != null) {
      this.inputMode.restartInput(editorInfo);
      updateStatusIcon(this.inputMode.getStatusIconId(editorInfo));
      if (this.settings.hasHardKeyboard())
        this.latinIme.setCandidatesViewShown(false);
    }
  }

  public boolean canShowPrediction() {
    return (!this.inputMode.isEnglishMode()) || (this.inputMode.isPredictionOn());
  }

  private boolean isSeparator(String paramString) {
    return false;
  }

  private String addToSentence(String paramString) {
    boolean bool = false;
    if (paramString.length() > 0) {
      Integer.toString(paramString.codePointAt(0));
      if (!CHINESE_PATTERN.matcher(paramString).matches()) {
        bool = true;
      }
    }
    DebugLog.log("PinyinEngine", "add to sentence, isSep = " + bool);
    return null;
  }

  private void addUserHistory(String paramString1, String paramString2, boolean paramBoolean) {
    if (!TextUtils.isEmpty(paramString1)) {
      if (!TextUtils.isEmpty(paramString2)) {
        DebugLog.log("PinyinEngine", "added user history, current word:  " + paramString1 + ",last word: " + paramString2);
      } else if ((this.latinIme.getCurrentInputConnection() != null) && (!TextUtils.isEmpty(paramString1))) {
        this.lastWord = addToSentence(paramString1);
        this.currentWord = paramString1;
        DebugLog.log("PinyinEngine", "added user history, current word:  " + this.currentWord + ",last word: " + this.lastWord);
        if (paramBoolean) {
          launchSearch(this.currentWord);
        }
      }
    }
  }

  private void launchSearch(String paramString) {
    resetUserHistory();
    DebugLog.log("PinyinEngine", "launch searchStr: " + paramString);
    this.candidateKeys.clear();
  }

  private void clearHistory() {
    this.lastWord = null;
    this.currentWord = null;
    resetUserHistory();
  }

  private void resetUserHistory() {
    if (this.userHistoryWords.size() > 0) {
      this.userHistoryWords.clear();
      int j = 0;
      while (j < this.userHistoryWords.size()) {
        DebugLog.log("PinyinEngine", "reseting user history: " + this.userHistoryWords.get(j).second);
        j++;
      }
    }
  }

  public void commitResultText(String paramString) {
    if (paramString.length() > 0) {
      InputConnection inputConnection = this.latinIme.getCurrentInputConnection();
      String str1 = this.inputMode.processCommitText(paramString, false);
      if ((inputConnection != null) && (!TextUtils.isEmpty(str1))) {
        if ((str1.length() == 1) && (isSeparator(str1))) {
          clearHistory();
        }
        inputConnection.commitText(str1, 1);
      }
    }
  }

  public static class EngineHandler extends Handler {
    public EngineHandler(PinyinEngine engine) {
    }

    public void start() {
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        default:
          return;
      }
    }
  }

  /**
   * Holds the decoding state of the current input.
   */
  public class DecodeInfo {
    public boolean pendingFlag;
    public boolean pinyinCandidatesEmpty;
    private String cachedText;
    private byte[] searchBuffer;
    private String decodedText;
    private int decodedLength;
    private String displayString;
    private int displayLength;
    private String prefixText;
    private int prevSegmentCount;
    private int segmentCount;
    private boolean fullyDecoded;
    boolean shouldShowMoreSymbols;
    private int[] segmentOffsets;
    private int inputCursor;
    private IPinyinDecoderService decoderService;
    private CompletionInfo[] completions;
    public int totalChoicesNum;
    private boolean autoCommit = true;
    private boolean suppressed = false;
    private int pageIndex = 0;
    public List<String> backCandidatesList = new Vector<String>();
    public List<String> candidatesList = new Vector<String>();
    public List<String> userWords = new Vector<String>();
    public List<String> historyList = new Vector<String>();
    public List<String> choices = new Vector<String>();
    public List<String> extraCandidates = new Vector<String>();
    public Vector<Integer> candidateStarts = new Vector<Integer>();
    public Vector<Integer> choiceOffsets = new Vector<Integer>();
    public Vector<Integer> spareOffsets = new Vector<Integer>();
    public Vector<Integer> candidateLimits = new Vector<Integer>();
    public Vector<Integer> candidateCounts = new Vector<Integer>();
    public Vector<Integer> spareCounts = new Vector<Integer>();
    public Vector<Integer> spareSums = new Vector<Integer>();
    public Vector<Integer> selectLengths = new Vector<Integer>();
    public Vector<Integer> selectCounts = new Vector<Integer>();
    public Vector<Integer> spareIndexes = new Vector<Integer>();
    public List<String> spellingSplits = new Vector<String>();
    public HashMap<String, String> letterToDigit = new HashMap<String, String>();
    public HashMap<String, String> digitToLetter = new HashMap<String, String>();
    public HashMap<String, String> bracketPairs = new HashMap<String, String>();
    public int pendingChoice = -1;
    int currentSymbolTypeId = -1;
    public boolean dirtyFlag = false;
    private StringBuffer pinyinBuffer = new StringBuffer();
    private StringBuffer commitChars = new StringBuffer();
    private SelectionHistory selectionHistory = new SelectionHistory();
    private int validLength = 0;
    private StringBuffer rawInput = new StringBuffer();
    private StringBuffer inputBuffer = new StringBuffer();
    private StringBuffer predictBuffer = new StringBuffer();
    private List<StringBuffer> splitBuffers = new ArrayList<StringBuffer>();
    private StringBuffer commitBuffer = new StringBuffer();
    public boolean unsplit = false;
    public int commitCount = 0;
    private int candidateBase = 0;
    private int compStart = 0;
    private int selectCount = 0;

    public DecodeInfo() {
      initKeyMaps();
    }

    public void reset() {
      this.pinyinBuffer.delete(0, this.pinyinBuffer.length());
      this.selectionHistory.clear();
      this.rawInput.delete(0, this.rawInput.length());
      this.inputBuffer.delete(0, this.inputBuffer.length());
      this.predictBuffer.delete(0, this.predictBuffer.length());
      this.selectLengths.clear();
      this.selectCounts.clear();
      this.spareIndexes.clear();
      this.spellingSplits.clear();
      this.splitBuffers.clear();
      this.validLength = 0;
      this.inputCursor = 0;
      this.prefixText = "";
      this.segmentCount = 0;
      this.prevSegmentCount = 0;
      this.fullyDecoded = false;
      this.decodedText = "";
      this.displayString = "";
      this.decodedLength = 0;
      this.displayLength = 0;
      this.unsplit = false;
      this.candidateBase = 0;
      this.compStart = 0;
      resetCandidates();
      clearCachedText();
      this.selectCount = 0;
    }

    private void initKeyMaps() {
      this.letterToDigit.put("a", "2");
      this.letterToDigit.put("b", "2");
      this.letterToDigit.put("c", "2");
      this.letterToDigit.put("d", "3");
      this.letterToDigit.put("e", "3");
      this.letterToDigit.put("f", "3");
      this.letterToDigit.put("g", "4");
      this.letterToDigit.put("h", "4");
      this.letterToDigit.put("i", "4");
      this.letterToDigit.put("j", "5");
      this.letterToDigit.put("k", "5");
      this.letterToDigit.put("l", "5");
      this.letterToDigit.put("m", "6");
      this.letterToDigit.put("n", "6");
      this.letterToDigit.put("o", "6");
      this.letterToDigit.put("p", "7");
      this.letterToDigit.put("q", "7");
      this.letterToDigit.put("r", "7");
      this.letterToDigit.put("s", "7");
      this.letterToDigit.put("t", "8");
      this.letterToDigit.put("u", "8");
      this.letterToDigit.put("v", "8");
      this.letterToDigit.put("w", "9");
      this.letterToDigit.put("x", "9");
      this.letterToDigit.put("y", "9");
      this.letterToDigit.put("z", "9");
      this.letterToDigit.put("'", "'");

      this.digitToLetter.put("2", "a");
      this.digitToLetter.put("3", "d");
      this.digitToLetter.put("4", "g");
      this.digitToLetter.put("5", "j");
      this.digitToLetter.put("6", "m");
      this.digitToLetter.put("7", "p");
      this.digitToLetter.put("8", "t");
      this.digitToLetter.put("9", "w");

      this.bracketPairs.put("(", ")");
      this.bracketPairs.put("{", "}");
      this.bracketPairs.put("[", "]");
    }

    private void refresh() {
      refreshSettings();
    }

    public int getCurrentSymbolTypeId() {
      return this.currentSymbolTypeId;
    }

    public void clearCommitBuffer() {
      this.commitBuffer.delete(0, this.commitBuffer.length());
    }

    public void appendCommitBuffer(String paramString) {
      this.commitBuffer.append(paramString);
    }

    public StringBuffer getCommitBuffer() {
      return this.commitBuffer;
    }

    public int getSelectCount() {
      return this.selectCount;
    }

    public void setSelectCount(int paramInt) {
      this.selectCount = paramInt;
    }

    public void setCompStart(int paramInt) {
      this.compStart = paramInt;
    }

    public int getCompStart() {
      return this.compStart;
    }

    public boolean loadSplitChoices(int paramInt, boolean paramBoolean) {
      boolean result = false;
      int minLength;
      if (!paramBoolean) {
        String str1 = PinyinEngine.this.decodeInfo.getDecodedText();
        int apostrophes = 0;
        for (int i = 0; i < str1.length(); i++) {
          if (str1.charAt(i) == '\'') {
            apostrophes++;
          }
        }
        int letters = 0;
        for (int i = 0; i < str1.length(); i++) {
          if ((str1.charAt(i) <= 'z') && (str1.charAt(i) >= 'a')) {
            letters++;
          }
        }
        int j = 0;
        for (int m = 0; m < this.selectLengths.size(); m++) {
          j += this.selectLengths.get(m).intValue();
          if (j > getInputBuffer().length() - letters) {
            j = m - 1;
            break;
          }
        }
        if (j < 0) {
          this.selectLengths.clear();
        }
        for (int m = 0; (m <= j) && (this.selectLengths.size() > apostrophes); m++) {
          this.selectLengths.removeElementAt(0);
        }
        minLength = 0;
      } else {
        int size = this.selectCounts.size();
        if (size > 0) {
          setSelectCount(this.selectCounts.get(size - 1).intValue());
        }
        int last;
        if (size > 1) {
          last = this.selectCounts.get(size - 1).intValue() - this.selectCounts.get(size - 2).intValue();
        } else if (size > 0) {
          last = this.selectCounts.get(size - 1).intValue();
        } else {
          last = 0;
        }
        this.compStart = paramInt - (this.compStart <= 0 || last < 0 ? 0 : last) + this.compStart;
        this.selectCounts.clear();
        minLength = paramInt;
      }
      this.spellingSplits.clear();
      String split = getSpellingSplits(getCandidateBase());
      if (split != null) {
        String[] arrayOfString = split.split(",");
        for (int m = 0; (m < arrayOfString.length) && ((arrayOfString[m].length() >= minLength) || (paramInt > this.compStart)
            || (arrayOfString[m].charAt(arrayOfString[m].length() - 1) == '\'')); m++) {
          this.spellingSplits.add(arrayOfString[m]);
        }
      }
      if (this.compStart < getCandidateBase()) {
        this.compStart = getCandidateBase();
      }
      String choicesStr = getPinyinChoices(this.compStart);
      if (!paramBoolean && this.selectLengths.size() == 0) {
        this.compStart = 0;
      }
      if ((choicesStr != null) && (choicesStr.length() != 0)) {
        setChoices(choicesStr.split(","));
        result = true;
      } else {
        setChoices(null);
      }
      return result;
    }

    public boolean isCandidatesListEmpty() {
      return this.candidatesList.size() == 0;
    }

    public boolean isUserWordsEmpty() {
      return this.userWords.size() == 0;
    }

    public boolean isPinyinBufferFull() {
      return this.pinyinBuffer.length() >= 27;
    }

    public String getPredictText() {
      return this.predictBuffer.toString();
    }

    public String getPredictTextLower() {
      return this.predictBuffer.toString().toLowerCase();
    }

    public int getRawInputLength() {
      return this.rawInput.length();
    }

    public int getPredictLength() {
      return this.predictBuffer == null ? 0 : this.predictBuffer.length();
    }

    public String getRawInputLower() {
      return this.rawInput.toString().toLowerCase();
    }

    public void clearPredictBuffer() {
      if (this.predictBuffer != null)
        this.predictBuffer.delete(0, this.predictBuffer.length());
    }

    public void appendCommitChar(char paramChar) {
      this.commitChars.append(paramChar);
    }

    public void removeLastCommitChar() {
      int i = this.commitChars.length();
      if (i > 0)
        this.commitChars.deleteCharAt(i - 1);
    }

    public void clearCommitChars() {
      this.commitChars.delete(0, this.commitChars.length());
    }

    public void addPinyinChar(char paramChar, boolean paramBoolean) {
      if (paramBoolean) {
        this.pinyinBuffer.delete(0, this.pinyinBuffer.length());
        this.selectionHistory.clear();
        this.validLength = 0;
        this.inputCursor = 0;
        try {
          this.decoderService.resetSearch();
        } catch (RemoteException ex) {
        }
      }
      if ((!PinyinEngine.this.inputMode.isChineseText()) && (paramChar != '0'))
        this.selectionHistory.push(this.inputCursor);
      if (paramChar != '0') {
        this.pinyinBuffer.insert(this.inputCursor, paramChar);
        this.inputCursor += 1;
      }
    }

    public String addKeyChar(char paramChar, boolean paramBoolean) {
      if (paramBoolean)
        this.inputBuffer.delete(0, this.inputBuffer.length());
      if ((paramChar >= 'a' && paramChar <= 'z' || paramChar >= '2' && paramChar <= '9'
          || paramChar == '\'' && !charBeforeCursorIsSeparator()) && this.inputBuffer.length() + 1 < 28) {
        this.inputBuffer.append(paramChar);
      }
      return inputKey((byte) paramChar, 0);
    }

    public void setCandidateBase(int paramInt) {
      this.candidateBase = paramInt;
    }

    public int getCandidateBase() {
      return this.candidateBase;
    }

    public String deleteKeyChar() {
      int onlyPinyin = 1;
      if (this.inputBuffer.length() > 0) {
        int m = 0;
        for (int j = 0; j < this.inputBuffer.length(); j++) {
          if (this.inputBuffer.charAt(j) == '\'') {
            m++;
          }
        }
        PinyinEngine.this.apostropheCount = PinyinEngine.this.apostropheCount <= m ? PinyinEngine.this.apostropheCount : m;

        setCompStart(0);
        setCandidateBase(0);
        this.selectCounts.clear();
        this.selectLengths.clear();
        setSelectCount(0);
        setAutoCommit(true);
        resetKeySearch();
        this.spellingSplits.clear();

        int j = 0;
        for (int k = 0; k < this.displayString.length(); k++) {
          if (((this.displayString.charAt(k) > 'z') || (this.displayString.charAt(k) < 'a'))
              && (this.displayString.charAt(k) != ' ') && (this.displayString.charAt(k) != '\''))
            onlyPinyin = 0;
          if (this.displayString.charAt(k) == '\'') {
            j++;
          }
        }
        if ((onlyPinyin != 0) && (j <= PinyinEngine.this.apostropheCount)) {
          this.inputBuffer.deleteCharAt(this.inputBuffer.length() - 1);
        } else {
          String str1 = this.inputBuffer.toString();
          this.inputBuffer.delete(0, this.inputBuffer.length());
          for (int k = 0; k < str1.length(); k++)
            this.inputBuffer.append(str1.charAt(k));
        }
        resetKeySearch();

        int length = this.inputBuffer.length();
        for (int k = 0; k < length - 1; k++)
          PinyinEngine.this.decodeInfo.inputKey((byte) this.inputBuffer.charAt(k), 0);
        if (length - 1 >= 0) {
          return inputKey((byte) this.inputBuffer.charAt(length - 1), 0);
        }
      }
      return null;
    }

    public String[] checkChoices(String[] paramArrayOfString) {
      this.pinyinCandidatesEmpty = false;
      if (paramArrayOfString == null)
        this.pinyinCandidatesEmpty = true;
      return paramArrayOfString;
    }

    public void setChoices(String[] paramArrayOfString) {
      String[] checked = checkChoices(paramArrayOfString);
      if (checked != null) {
        this.choiceOffsets.clear();
        this.choices.clear();
        int length = checked.length;
        this.choiceOffsets.add(Integer.valueOf(0));
        int j = 0;
        for (; length > 0; length -= length) {
          j += length;
          if (j > checked.length)
            j = checked.length;
          this.choiceOffsets.add(Integer.valueOf(j));
        }

        int m = checked.length;
        for (int n = 0; n < m; n++)
          this.choices.add(checked[n]);
      }
    }

    public boolean deleteChar() {
      boolean result = false;
      if (this.pinyinBuffer.length() == this.commitChars.length()) {
        setAutoCommit(true);
        if (this.displayString != null) {
          for (int i = 0; i < this.displayString.length(); i++)
            if (this.displayString.charAt(i) > '\u00ff')
              return true;
          removeLastCommitChar();
          if (this.inputCursor > 0) {
            this.pinyinBuffer.deleteCharAt(this.inputCursor - 1);
          }
          this.inputCursor -= 1;
          if (this.inputCursor != 0) {
            result = true;
          }
          return result;
        }
        result = true;
      } else {
        this.pinyinBuffer.delete(0, this.pinyinBuffer.length());
        this.pinyinBuffer.append(this.commitChars);

        this.inputCursor = this.pinyinBuffer.length();
        result = true;
      }
      return result;
    }

    public int getPinyinLength() {
      return this.pinyinBuffer.length();
    }

    public char getPinyinChar(int paramInt) {
      return this.pinyinBuffer.charAt(paramInt);
    }

    public StringBuffer getInputBuffer() {
      return this.inputBuffer;
    }

    public StringBuffer getPinyinBuffer() {
      return this.pinyinBuffer;
    }

    public int getValidLength() {
      return this.validLength;
    }

    public String getDecodedText() {
      return this.decodedText;
    }

    public String getComposingText() {
      assert (this.decodedLength <= this.decodedText.length());
      return (getCommitBuffer() != null ? getCommitBuffer().toString() : "") + this.decodedText.substring(0, this.decodedLength);
    }

    public String getDisplayString() {
      return this.displayString;
    }

    public int getDisplayLength() {
      return this.displayLength;
    }

    public String getCandidateWithPrefix(int paramInt) {
      String str = "";
      try {
        str = this.prefixText.substring(0, this.segmentCount) + this.candidatesList.get(paramInt);
      } catch (Exception ex) {
      }
      return str;
    }

    public void resetCandidates() {
      this.candidatesList.clear();
      DebugLog.log("PinyinEngine", "reset backCand");
      this.backCandidatesList.clear();
      this.userWords.clear();

      this.totalChoicesNum = 0;
      this.candidateStarts.clear();
      this.candidateStarts.add(Integer.valueOf(0));

      this.candidateLimits.clear();
      this.candidateLimits.add(Integer.valueOf(0));

      this.candidateCounts.clear();
      this.candidateCounts.add(Integer.valueOf(0));

      this.spareCounts.clear();
      this.spareCounts.add(Integer.valueOf(0));

      this.spareSums.clear();
      this.spareSums.add(Integer.valueOf(0));
    }

    public void clearCachedText() {
      this.cachedText = null;
    }

    public boolean isAppCompletionState() {
      return ImeState.STATE_APP_COMPLETION == PinyinEngine.this.imeState;
    }

    public boolean isFinished() {
      return this.decodedText.length() == this.segmentCount;
    }

    public boolean isFullyDecoded() {
      return this.fullyDecoded;
    }

    public boolean importContacts(byte[] paramArrayOfByte) {
      boolean result = false;
      Intent intent = new Intent();
      try {
        result = this.decoderService.importContacts(paramArrayOfByte);
      } catch (RemoteException ex) {
      }
      if (result)
        intent.setAction("finish.import.contacts");
      else
        intent.setAction("import.contacts.error");

      PinyinEngine.this.latinIme.sendBroadcast(intent);
      return result;
    }

    public boolean clearContacts() {
      boolean result = false;
      try {
        result = this.decoderService.clearContacts();
      } catch (RemoteException ex) {
      }
      return result;
    }

    public boolean updateUserDictionary(String paramString) {
      boolean result = true;
      Intent intent = new Intent();
      if (updateDictionary(paramString, true))
        intent.setAction("finish.update.user.dict");
      else {
        intent.setAction("update.user.dict.error");
        result = false;
      }
      PinyinEngine.this.latinIme.sendBroadcast(intent);
      return result;
    }

    private boolean updateDictionary(String paramString, boolean paramBoolean) {
      boolean result = true;
      if ((paramString == null) || (paramString.length() <= 0))
        result = false;
      if (result)
        try {
          result = this.decoderService.updateDictionary(paramString, paramBoolean);
        } catch (RemoteException ex) {
        }
      return result;
    }

    public boolean updateCellDictionary(String paramString) {
      Intent intent = new Intent();
      boolean result = updateDictionary(paramString, false);
      if (result)
        intent.setAction("finish.update.cell.dict");
      else
        intent.setAction("update.cell.dict.error");
      PinyinEngine.this.latinIme.sendBroadcast(intent);
      return result;
    }

    public String inputKey(byte paramByte, int paramInt) {
      String result = null;
      try {
        result = this.decoderService.inputKey(paramByte, paramInt);
      } catch (RemoteException ex) {
      }
      return result;
    }

    private String getSpellingSplits(int paramInt) {
      String result = null;
      try {
        result = this.decoderService.getSpellingSplits(paramInt);
      } catch (RemoteException ex) {
      }
      return result;
    }

    private String getPinyinChoices(int paramInt) {
      String result = null;
      try {
        result = this.decoderService.getPinyinChoices(paramInt);
      } catch (RemoteException ex) {
      }
      return result;
    }

    private void resetKeySearch() {
      try {
        if (this.decoderService != null)
          this.decoderService.resetKeySearch();
      } catch (RemoteException ex) {
      }
    }

    private void restartSearch() {
      if (this.decoderService != null)
        try {
          this.decoderService.restartSearch();
        } catch (RemoteException ex) {
        }
    }

    private String searchWords(byte[] paramArrayOfByte, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3) {
      String result = null;
      try {
        result = this.decoderService.searchWords(paramArrayOfByte, paramBoolean1, paramBoolean2, paramBoolean3);
      } catch (RemoteException ex) {
      }
      return result;
    }

    private boolean learnWord(String paramString) {
      boolean result = false;
      if ((paramString != null) && (paramString.length() != 0)) {
        int k = paramString.length();
        byte[] arrayOfByte = new byte[k + 1];
        String lower = paramString.toLowerCase();
        for (int i = 0; i < k; i++)
          arrayOfByte[i] = (byte) lower.charAt(i);
        arrayOfByte[k] = 0;
        try {
          result = this.decoderService.learnWord(arrayOfByte);
        } catch (RemoteException ex) {
        }
      }
      return result;
    }

    private boolean commitChoice(int paramInt) {
      boolean result = false;
      try {
        result = this.decoderService.commitChoice(paramInt);
      } catch (RemoteException ex) {
      }
      return result;
    }

    private void refreshSettings() {
    }

    private void refreshPrediction() {
    }

    private void chooseDecodingCandidate(int paramInt) {
      boolean bool = true;
      int choiceNum = 0;
      if (PinyinEngine.this.imeState != ImeState.STATE_PREDICT) {
        resetCandidates();
        try {
          if (paramInt < 0) {
            if (getPinyinLength() != 0) {
              if (this.searchBuffer == null)
                this.searchBuffer = new byte[1120];
              for (int i = 0; i < getPinyinLength(); i++)
                this.searchBuffer[i] = (byte) getPinyinChar(i);
              int j = getPinyinLength();
              // append the alternative spelling splits separated by commas
              if (!PinyinEngine.this.decodeInfo.spellingSplits.isEmpty()) {
                String str = PinyinEngine.this.decodeInfo.spellingSplits.get(0);
                int same;
                if (getPinyinLength() != str.length()) {
                  same = 0;
                } else {
                  same = 1;
                }
                for (int i = 0; (i < getPinyinLength()) && (same != 0); i++) {
                  if (getPinyinChar(i) != str.charAt(i))
                    same = 0;
                }
                int splitIndex = same != 0 ? 1 : 0;
                if ((same == 0) || ((same != 0) && (PinyinEngine.this.decodeInfo.spellingSplits.size() > 1))) {
                  j = getPinyinLength();
                  while (splitIndex < PinyinEngine.this.decodeInfo.spellingSplits.size()) {
                    byte[] bs = this.searchBuffer;
                    int n = j + 1;
                    bs[j] = 44;
                    String split = PinyinEngine.this.decodeInfo.spellingSplits.get(splitIndex);
                    int length = split.length();
                    int m = 0;
                    while (m < length) {
                      this.searchBuffer[n] = (byte) split.charAt(m);
                      m++;
                      n++;
                    }
                    splitIndex++;
                    j = n;
                  }
                }
              }
              this.searchBuffer[j] = 0;
              if (this.pendingChoice < 0) {
                StringBuffer localStringBuffer = new StringBuffer(PinyinSettings.getFuzzyOptions().substring(0, 6));
                if ((PinyinSettings.isFuzzyPinyinEnabled()) && (!PinyinEngine.this.inputMode.isFuzzyDisabled()))
                  localStringBuffer.append('1');
                else
                  localStringBuffer.append('0');

                if ((!PinyinEngine.this.inputMode.isChineseT9()) && (!PinyinEngine.this.inputMode.isEnglishT9()))
                  localStringBuffer.append('0');
                else
                  localStringBuffer.append('1');
                choiceNum = this.decoderService.search(this.searchBuffer, j, localStringBuffer.toString());
                Log.d("PinyinEngine", "search pyBuf: " + this.pinyinBuffer + ", choiceNum=" + choiceNum);
              } else {
                boolean notComposing = ImeState.STATE_COMPOSING == PinyinEngine.this.imeState ? false : bool;
                choiceNum = this.decoderService.searchByChoice(this.pendingChoice, this.pendingFlag, notComposing);
                this.pendingChoice = -1;
              }
            }
          } else {
            choiceNum = this.decoderService.choose(paramInt);
          }
        } catch (RemoteException ex) {
        }
        if (!PinyinEngine.this.inputMode.isHandwritingMode())
          updateDecInfoForSearch(choiceNum, paramInt);
      }
    }

    /**
     * Reads a string of '0'/'1' digits as bit flags, skipping the leading zeros.
     */
    private int parseBinaryFlags(String paramString) {
      int result = 0;
      if (paramString != null) {
        int k = paramString.length();
        int m;
        for (m = 0; (m < k) && (paramString.charAt(m) == '0'); m++) {
        }
        for (int j2 = m; j2 < k; j2++) {
          result = (paramString.charAt(j2) - 48 << j2 - m) + result;
        }
      }
      return result;
    }

    private void updateDecInfoForSearch(int paramInt1, int paramInt2) {
      this.totalChoicesNum = paramInt1;

      if (this.totalChoicesNum < 0)
        this.totalChoicesNum = 0;
      else {
        int fuzzyFlags = parseBinaryFlags(PinyinSettings.getFuzzyOptions());
        try {
          this.segmentOffsets = this.decoderService.getSegmentOffsets();
          String pinyinString = this.decoderService.getPinyinString(false);
          this.validLength = this.decoderService.getFixedLength(true);
          if ((PinyinSettings.isFuzzyPinyinEnabled()) && (this.validLength < pinyinString.length()) && (pinyinString.length() > 9)) {
            setAutoCommit(false);
          }
          assert (this.validLength <= pinyinString.length());

          this.prefixText = this.decoderService.getCandidate(0);
          this.prevSegmentCount = this.segmentCount;

          this.segmentCount = this.decoderService.getFixedSegmentCount();

          if ((this.segmentCount > 0) && (pinyinString.compareTo("zh") == 0) && (paramInt2 == 0) && ((fuzzyFlags & 1) == 1))
            pinyinString = "z";
          if ((this.segmentCount > 0) && (pinyinString.compareTo("sh") == 0) && (paramInt2 == 0) && ((fuzzyFlags & 1) == 1))
            pinyinString = "s";
          if ((this.segmentCount > 0) && (pinyinString.compareTo("ch") == 0) && (paramInt2 == 0) && ((fuzzyFlags & 1) == 1)) {
            pinyinString = "c";
          }
          int j = pinyinString.length();
          if (this.pinyinBuffer.length() < j) j = this.pinyinBuffer.length();

          if (this.pinyinBuffer.length() != 0) {
            this.pinyinBuffer.replace(0, j, pinyinString.replace("*", ""));
          }
          if (this.inputCursor > this.pinyinBuffer.length()) {
            this.inputCursor = this.pinyinBuffer.length();
          }

          this.decodedText = (this.prefixText.substring(0, this.segmentCount)
              + this.pinyinBuffer.substring(this.segmentOffsets[(this.segmentCount + 1)]));
          this.decodedLength = this.decodedText.length();
          if (this.validLength > 0) {
            this.decodedLength -= this.pinyinBuffer.length() - this.validLength;
          }

          if (this.validLength == 0) {
            this.displayString = this.decodedText;
            this.displayLength = this.decodedText.length();
          } else {
            this.displayString = this.prefixText.substring(0, this.segmentCount);
            for (int i = this.segmentCount + 1; i < this.segmentOffsets.length - 1; i++) {
              this.displayString += this.pinyinBuffer.substring(this.segmentOffsets[i], this.segmentOffsets[(i + 1)]);
              if (this.segmentOffsets[(i + 1)] < this.validLength) {
                this.displayString += " ";
              }
            }

            this.displayLength = this.displayString.length();
            if ((this.validLength < this.pinyinBuffer.length()) || (this.displayString.length() <= 0)) {
              int i = this.validLength;
              int start = (PinyinEngine.this.imeState == ImeState.STATE_COMPOSING) || (this.prefixText == null)
                  || (this.prefixText.length() == 0) ? 0 : i;
              this.displayString += this.pinyinBuffer.substring(start);
            }
          }
          if ((this.segmentOffsets.length == this.segmentCount + 2) && (this.validLength > 0)) {
            this.fullyDecoded = true;
            if ((PinyinEngine.this.imeState == ImeState.STATE_INPUT) && (PinyinEngine.this.inputMode.isStrictPinyin())) {
              StringBuffer localStringBuffer1 = new StringBuffer(PinyinEngine.this.decodeInfo.getDecodedText());
              StringBuffer localStringBuffer2 = new StringBuffer(PinyinEngine.this.decodeInfo.getComposingText());
              int k = 0;
              while ((k < localStringBuffer1.length())
                  && ((localStringBuffer1.charAt(k) < 'a') || (localStringBuffer1.charAt(k) > 'z'))) {
                k++;
              }
              StringBuffer localStringBuffer3 = new StringBuffer().append(localStringBuffer2);
              if (k < localStringBuffer1.length()) {
                char ch = localStringBuffer1.charAt(k);
                if ((ch == 'i') || (ch == 'u') || (ch == 'v')) {
                  StringBuffer localStringBuffer4 = localStringBuffer3.append(localStringBuffer1.substring(k));
                  PinyinEngine.this.commitResultText(localStringBuffer4.toString());
                  this.decodedText = "";
                }
              }
            }
          } else {
            this.fullyDecoded = false;
          }
          if (this.validLength == 0) {
            this.fullyDecoded = true;
          }
        } catch (RemoteException ex) {
          Log.w("PinyinEngine", "PinyinDecoderService died", ex);
        } catch (Exception ex) {
          this.totalChoicesNum = 0;
          this.decodedText = "";
        }

        if (getCommitBuffer() != null) {
          this.displayString = (getCommitBuffer() + this.displayString);
        }
        if ((!this.fullyDecoded) && (paramInt2 < 1)) {
          preparePage(0);
        } else if ((!this.fullyDecoded) && (paramInt2 >= 1)) {
        }
      }
    }

    private void choosePredictChoice(int paramInt) {
      if ((ImeState.STATE_PREDICT == PinyinEngine.this.imeState) && (paramInt >= 0) && (paramInt < this.totalChoicesNum)) {
        String str = this.candidatesList.get(paramInt);
        resetCandidates();
        this.candidatesList.add(str);
        this.totalChoicesNum = 1;
        this.pinyinBuffer.replace(0, this.pinyinBuffer.length(), "");
        this.inputCursor = 0;
        this.prefixText = str;
        this.prevSegmentCount = this.segmentCount;
        this.segmentCount = str.length();
        this.decodedText = this.prefixText;
        this.decodedLength = this.segmentCount;
        this.fullyDecoded = true;
      }
    }

    public String getUserWord(int paramInt) {
      return (paramInt >= 0) && (paramInt < this.userWords.size()) && (!isUserWordsEmpty())
          ? this.userWords.get(paramInt) : null;
    }

    public String getCandidate(int paramInt) {
      return (paramInt >= 0) && (paramInt < this.candidatesList.size()) && (!isCandidatesListEmpty())
          ? PinyinEngine.this.inputMode.isChineseText() ? this.backCandidatesList.get(paramInt) : this.candidatesList.get(paramInt)
          : null;
    }

    private void loadMoreCandidates() {
      int maxCount = 45;
      int startIndex = 1;
      int zero = 0;
      int size = candidatesList.size();
      try {
        int remaining = totalChoicesNum - size;
        if (remaining > 45) {
          remaining = 45;
        }
        List<String> list;
        if (PinyinEngine.this.inputMode.isHandwritingChinese()) {
          list = new Vector<String>();
          list.clear();
          userWords.clear();
          String pinyinText = getPredictTextLower();
          int idx = 0;
          int allLower;
          while (true) {
            if (idx >= pinyinText.length()) {
              allLower = 1;
              break;
            }
            char charAt = pinyinText.charAt(idx);
            if (charAt < 'a' || charAt > 'z') {
              allLower = 0;
              break;
            }
            idx++;
          }
          String predicted;
          if (allLower != 0 && pinyinText != null && pinyinText.length() < 20) {
            byte[] bytes = new byte[20];
            if (pinyinText.length() <= 0) {
              return;
            }
            for (int i = 0; i < pinyinText.length(); i++) {
              bytes[i] = (byte) pinyinText.charAt(i);
            }
            bytes[pinyinText.length()] = 0;
            predicted = searchWords(bytes, PinyinSettings.isPredictionEnabled() && PinyinEngine.this.inputMode.isPredictionOn(),
                false, false);
          } else {
            predicted = getPredictText();
          }
          if (predicted != null && PinyinSettings.isPredictionEnabled()) {
            totalChoicesNum = 1;
            if (size == 0) {
              list.add(getPredictText());
              if (allLower != 0 && predicted.length() > 1) {
                predicted = predicted.substring(getPredictLength() + 1);
              } else {
                predicted = null;
              }
            }
            if (predicted != null && predicted.length() > 0) {
              String[] parts = predicted.trim().split(",");
              totalChoicesNum = parts.length;
              if (size == 0) {
                if (totalChoicesNum - 45 <= 0) {
                  maxCount = totalChoicesNum;
                }
              } else {
                maxCount = remaining;
              }
              for (int i = 0; i < maxCount; i++) {
                list.add(parts[size + i]);
              }
            }
          }
          if (PinyinEngine.this.handState == HandState.STATE_HAND_INPUT) {
            for (int i = 0; i < historyList.size(); i++) {
              userWords.add(historyList.get(i));
            }
          } else if (PinyinEngine.this.handState == HandState.STATE_HAND_PREDICT && totalChoicesNum == 1) {
            PinyinEngine.this.commitResultText(getPredictText());
            PinyinEngine.this.resetToIdleState(false);
            return;
          }
        } else if (PinyinEngine.this.inputMode.isHandwritingEnglish() && PinyinEngine.this.handState != HandState.STATE_HAND_PREDICT) {
          list = new Vector<String>();
          for (int i = 0; i < historyList.size(); i++) {
            userWords.add(historyList.get(i));
          }
          if (PinyinSettings.isAssociationEnabled()) {
            InputConnection connection = PinyinEngine.this.latinIme.getCurrentInputConnection();
            if (connection != null) {
              CharSequence textBeforeCursor = connection.getTextBeforeCursor(3, 0);
              if (textBeforeCursor != null) {
                String before = textBeforeCursor.toString();
                String query = textBeforeCursor.length() < 2 ? "\n" + before : before;
                totalChoicesNum = decoderService.getPredictionCount(query);
                if (size == 0) {
                  candidatesList.clear();
                  if (totalChoicesNum - 45 <= 0) {
                    maxCount = totalChoicesNum;
                  }
                } else {
                  maxCount = remaining;
                }
                new Vector<String>();
                List<String> extra = decoderService.getPredictions(size, maxCount);
                if (extra.size() <= 0) {
                  Log.w("PinyinEngine", "predict null");
                }
                list.addAll(extra);
              }
            }
          }
        } else if (!PinyinEngine.this.inputMode.isEnglishMode() && !PinyinEngine.this.inputMode.isEnglishT9()) {
          list = null;
          if (ImeState.STATE_INPUT == PinyinEngine.this.imeState || ImeState.STATE_IDLE == PinyinEngine.this.imeState
              || ImeState.STATE_COMPOSING == PinyinEngine.this.imeState) {
            list = decoderService.getCandidates(size, remaining, segmentCount);
            Log.d("PinyinEngine", "input state, final result: " + list);
          } else if (ImeState.STATE_PREDICT == PinyinEngine.this.imeState
              || HandState.STATE_HAND_PREDICT == PinyinEngine.this.handState) {
            list = decoderService.getPredictions(size, remaining);
            Log.d("PinyinEngine", "predict state, final result: " + list);
          } else if (ImeState.STATE_APP_COMPLETION == PinyinEngine.this.imeState) {
            list = new ArrayList<String>();
            if (completions != null) {
              for (; size < remaining; size++) {
                CompletionInfo info = completions[size];
                if (info != null) {
                  CharSequence text = info.getText();
                  if (text != null) {
                    list.add(text.toString());
                  }
                }
              }
            }
          }
        } else {
          if (candidatesList.size() > 0) {
            return;
          }
          String candidates = null;
          list = new Vector<String>();
          list.clear();
          String raw = getRawInputLower();
          if (raw != null && raw.length() < 20) {
            byte[] bytes = new byte[20];
            if (raw.length() <= 0) {
              return;
            }
            String lower = raw.toLowerCase();
            int allLetters;
            letters: {
              if (PinyinEngine.this.inputMode.isFullKeyboard()) {
                for (int i = 0; i < lower.length(); i++) {
                  char charAt = lower.charAt(i);
                  if (charAt < 'a' || charAt > 'z') {
                    allLetters = 0;
                    break letters;
                  }
                }
              }
              allLetters = 1;
            }
            for (int i = 0; i < raw.length(); i++) {
              bytes[i] = (byte) raw.charAt(i);
            }
            bytes[raw.length()] = 0;
            boolean fuzzy = PinyinSettings.isFuzzyPinyinEnabled();
            if (PinyinEngine.this.inputMode.isEnglishT9()) {
              fuzzy = false;
            }
            if (allLetters != 0) {
              candidates = searchWords(bytes, PinyinSettings.isPredictionEnabled(),
                  PinyinEngine.this.inputMode.isChineseT9() && !PinyinEngine.this.inputMode.isEnglishT9(), fuzzy);
            } else {
              candidates = raw;
            }
          }
          if (candidates != null) {
            String[] parts = candidates.split(",");
            if (parts.length > 0) {
              list.add(parts[0]);
            }
            for (; startIndex < parts.length; startIndex++) {
              list.add(parts[startIndex]);
            }
            totalChoicesNum = parts.length;
            if (totalChoicesNum == 0) {
              int l = getRawInputLength();
              rawInput = rawInput.deleteCharAt(l - 1);
            }
          } else {
            totalChoicesNum = 0;
          }
        }
        addCandidates(list);
        if (candidatesList.size() > 0) {
          if (PinyinEngine.this.decodeInfo != null && PinyinEngine.this.decodeInfo.getDisplayString() != null) {
            StringBuffer buffer = new StringBuffer(PinyinEngine.this.decodeInfo.getDisplayString().replace(" ", ""));
            int extraCount = 0;
            for (; zero < buffer.length(); zero++) {
              char charAt = buffer.charAt(zero);
              if ((charAt < 'a' || charAt > 'z') && charAt != '\'') {
                extraCount++;
              }
            }
            zero = extraCount;
          }
          if (candidatesList.get(0).length() + zero >= 9) {
            setAutoCommit(false);
          }
        }
      } catch (RemoteException ex) {
        Log.w("PinyinEngine", "PinyinDecoderService died", ex);
      }
    }

    private void addCandidates(List<String> paramList) {
      if (paramList != null) {
        if (PinyinEngine.this.inputMode.isChineseText()) {
          if ((PinyinEngine.this.hasBeenInHandWriting) && (PinyinEngine.this.handState == HandState.STATE_HAND_PREDICT)) {
            this.userWords.addAll(paramList);
          }
          Collections.sort(PinyinEngine.this.userHistoryWords, new Comparator<Pair<Integer, String>>() {
            @Override
            public int compare(Pair<Integer, String> paramAnonymousPair1, Pair<Integer, String> paramAnonymousPair2) {
              return compareByFirst(paramAnonymousPair1, paramAnonymousPair2);
            }

            public int compareByFirst(Pair<Integer, String> paramAnonymousPair1, Pair<Integer, String> paramAnonymousPair2) {
              return paramAnonymousPair1.first.intValue() > paramAnonymousPair2.first.intValue() ? 1
                  : paramAnonymousPair1.first.intValue() < paramAnonymousPair2.first.intValue() ? -1 : 0;
            }
          });
          if ((paramList != null) && (paramList.size() > 0)) {
            this.backCandidatesList.addAll(paramList);
            DebugLog.log("PinyinEngine", "getting original back list: " + this.backCandidatesList);
          }
          if (PinyinEngine.this.handState != HandState.STATE_HAND_INPUT) {
            for (int j = PinyinEngine.this.userHistoryWords.size() - 1; j >= 0; j--) {
              Pair<Integer, String> pair = PinyinEngine.this.userHistoryWords.get(j);
              this.candidatesList.add(pair.second);
              DebugLog.log("PinyinEngine", "original added string: " + pair.second);
            }
          } else {
            PinyinEngine.this.resetUserHistory();
          }
          if ((paramList != null) && (paramList.size() > 0)) {
            this.candidatesList.addAll(paramList);
          }
          DebugLog.log("PinyinEngine", "current predicted string: " + this.candidatesList);

          int k = PinyinEngine.this.userHistoryWords.size();
          for (int j = 0; j < k; j++) {
            String str = this.candidatesList.get(j);
            for (int i = j + 1; i < this.candidatesList.size(); i++) {
              if (this.candidatesList.get(i).equals(str)) {
                DebugLog.log("PinyinEngine", "removing duplicated string: " + str);
                this.candidatesList.remove(i);
              }
            }
          }
        } else {
          // positions of the letters typed in upper case
          Vector<Integer> upperPositions = new Vector<Integer>();
          if (this.selectionHistory.isEmpty()) {
            if (PinyinEngine.this.inputMode.isHandwritingMode()) {
              String str = getPredictText();
              for (int i = 0; i < getPredictLength(); i++) {
                if (Character.isUpperCase(str.charAt(i))) {
                  upperPositions.add(Integer.valueOf(i));
                }
              }
            } else {
              for (int i = 0; i < this.pinyinBuffer.length(); i++) {
                if (Character.isUpperCase(this.pinyinBuffer.charAt(i))) {
                  upperPositions.add(Integer.valueOf(i));
                }
              }
            }
          } else {
            for (int i = 0; i < this.selectionHistory.size(); i++) {
              if (this.selectionHistory.get(i)) {
                upperPositions.add(Integer.valueOf(i));
              }
            }
          }

          for (String str : paramList) {
            char[] arrayOfChar = str.toCharArray();
            for (int j = 0; j < upperPositions.size(); j++) {
              if (upperPositions.get(j).intValue() < arrayOfChar.length) {
                arrayOfChar[upperPositions.get(j).intValue()] = Character.toUpperCase(arrayOfChar[upperPositions.get(j).intValue()]);
              }
            }

            if ((PinyinEngine.this.capitalizeRest) && (!upperPositions.isEmpty())) {
              for (int i = upperPositions.lastElement().intValue() + 1; i < arrayOfChar.length; i++) {
                arrayOfChar[i] = Character.toUpperCase(arrayOfChar[i]);
              }
            }
            this.candidatesList.add(String.valueOf(arrayOfChar));
          }

          if ((PinyinEngine.this.inputMode.isHandwritingMode()) && (PinyinEngine.this.handState == HandState.STATE_HAND_PREDICT)
              && (paramList.size() > 1))
            this.userWords.addAll(this.candidatesList);
        }
      }
    }

    public boolean pageReady(int paramInt) {
      return (paramInt >= 0) && (this.candidateStarts.size() > paramInt + 1);
    }

    public boolean preparePage(int paramInt) {
      boolean result;
      if (paramInt < 0) {
        result = false;
      } else if (this.candidateStarts.size() <= paramInt) {
        result = false;
      } else if (this.candidateStarts.size() > paramInt + 1) {
        result = true;
      } else if (this.candidatesList.size() - this.candidateStarts.elementAt(paramInt).intValue() >= 45) {
        result = true;
      } else {
        loadMoreCandidates();
        if (isCandidatesListEmpty()) {
          PinyinEngine.this.resetToIdleState(false);
          result = false;
        } else {
          result = this.candidateStarts.elementAt(paramInt).intValue() < this.candidatesList.size();
        }
      }
      return result;
    }

    public void preparePredicts(CharSequence paramCharSequence) {
      if (paramCharSequence != null) {
        resetCandidates();
        if (PinyinSettings.isAssociationEnabled()) {
          String str = paramCharSequence.toString();
          if (str != null) {
            try {
              this.totalChoicesNum = this.decoderService.getPredictionCount(str);
            } catch (RemoteException ex) {
              return;
            }
          }
        }
        preparePage(0);
        this.fullyDecoded = false;
      }
    }

    public int getCurrentPageSize(int paramInt) {
      return this.candidateStarts.size() <= paramInt + 1 ? 0
          : this.candidateStarts.elementAt(paramInt + 1).intValue() - this.candidateStarts.elementAt(paramInt).intValue();
    }

    public int getCurrentPageStart(int paramInt) {
      return this.candidateStarts.size() < paramInt + 1 ? this.totalChoicesNum
          : this.candidateStarts.elementAt(paramInt).intValue();
    }

    public boolean pageForwardable(int paramInt) {
      return this.candidateStarts.size() <= paramInt + 1 ? false
          : this.candidateStarts.elementAt(paramInt + 1).intValue() < this.totalChoicesNum;
    }

    public boolean pageBackwardable(int paramInt) {
      return paramInt > 0;
    }

    public boolean charBeforeCursorIsSeparator() {
      int i = this.pinyinBuffer.length();
      return (this.inputCursor <= i) && (this.inputCursor > 0) && (this.pinyinBuffer.charAt(this.inputCursor - 1) == '\'');
    }

    public int getCursorPositionInComposing() {
      int i = this.inputCursor;
      for (int j = 0; j < this.segmentCount; j++) {
        if (this.inputCursor >= this.segmentOffsets[(j + 2)]) {
          i = i - (this.segmentOffsets[(j + 2)] - this.segmentOffsets[(j + 1)]) + 1;
        }
      }

      return i;
    }

    public int getCursorPositionWithSpaces() {
      int i = getCursorPositionInComposing();

      if (this.segmentOffsets == null)
        i = 0;
      else {
        for (int j = this.segmentCount + 2; j < this.segmentOffsets.length - 1 && this.inputCursor > this.segmentOffsets[j]; j++) {
          i++;
        }
      }
      return i;
    }

    public void setAutoCommit(boolean paramBoolean) {
      this.autoCommit = paramBoolean;
    }

    public boolean isAutoCommit() {
      return this.autoCommit;
    }

    public PinyinEngine.ImeState getImeState() {
      return PinyinEngine.this.imeState;
    }

    /**
     * Records for every typed letter whether it is to be shown in upper case.
     */
    private class SelectionHistory {
      private Vector<Boolean> flags = new Vector<Boolean>();

      SelectionHistory() {
      }

      void clear() {
        this.flags.clear();
      }

      public void push(int paramInt) {
        PinyinEngine.this.latinIme.getCurrentInputConnection();
        PinyinEngine.this.latinIme.getCurrentInputEditorInfo();
        this.flags.add(paramInt, Boolean.valueOf((PinyinEngine.this.isAutoCapitalized()) || (PinyinEngine.this.modifierActive)));
        PinyinEngine.this.clearRequested = false;
      }

      public boolean get(int paramInt) {
        return this.flags.get(paramInt).booleanValue();
      }

      public boolean isEmpty() {
        return this.flags.isEmpty();
      }

      public int size() {
        return this.flags.size();
      }
    }
  }

  private class IdleTask extends Handler implements Runnable {
    private int[] location = new int[2];
    private int idleCount = 0;
    private int idleStep = 0;
    private int idleLimit = 0;

    @Override
    public void run() {
    }
  }

  private class CandidatePopupUpdater extends Handler implements Runnable {
    private View anchorView;
    private int[] location = new int[2];
    private int yOffset = 0;

    void dismiss() {
    }

    @Override
    public void run() {
      this.anchorView.getLocationInWindow(this.location);
      if (!PinyinEngine.this.symbolPopup.isShowing()) {
        if (this.anchorView != null && this.anchorView.getWindowToken() != null) {
          PinyinEngine.this.symbolPopup.showAtLocation(this.anchorView, 51, this.location[0],
              this.location[1] + this.yOffset);
        }
      } else {
        PinyinEngine.this.symbolPopup.update(this.location[0], this.location[1] + this.yOffset,
            PinyinEngine.this.settings.getScreenWidth(), PinyinEngine.this.symbolPopup.getHeight());
      }
    }
  }

  private class KeyboardPopupUpdater extends Handler implements Runnable {
    private int[] location = new int[2];

    void dismiss() {
    }

    @Override
    public void run() {
      PinyinEngine.this.keyboardView.getLocationInWindow(this.location);
      if (!PinyinEngine.this.keyboardPopup.isShowing()) {
        if (PinyinEngine.this.keyboardView != null && PinyinEngine.this.keyboardView.getWindowToken() != null) {
          PinyinEngine.this.keyboardPopup.showAtLocation(PinyinEngine.this.keyboardView, 51, this.location[0], this.location[1]);
        }
      } else {
        PinyinEngine.this.keyboardPopup.update(this.location[0], this.location[1],
            (int) (PinyinEngine.this.settings.getScreenWidth() * 0.17F), PinyinEngine.this.keyboardPopup.getHeight());
      }
    }
  }

  private class ComposingPopupUpdater extends Handler implements Runnable {
    private int[] location = new int[2];

    void show() {
      PinyinEngine.this.floatingContainer.measure(-2, -2);
      PinyinEngine.this.composingPopup.setWidth(PinyinEngine.this.floatingContainer.getMeasuredWidth());
      PinyinEngine.this.composingPopup.setHeight(PinyinEngine.this.floatingContainer.getMeasuredHeight());
      post(this);
    }

    void dismiss() {
      if (PinyinEngine.this.composingPopup.isShowing()) {
        PinyinEngine.this.composingPopup.dismiss();
      }
      removeCallbacks(this);
    }

    @Override
    public void run() {
      PinyinEngine.this.candidatesContainer.getLocationInWindow(this.location);
      if (!PinyinEngine.this.composingPopup.isShowing()) {
        if (PinyinEngine.this.candidatesContainer != null && PinyinEngine.this.candidatesContainer.getWindowToken() != null) {
          PinyinEngine.this.composingPopup.showAtLocation(PinyinEngine.this.candidatesContainer, 51, this.location[0],
              this.location[1] - PinyinEngine.this.composingPopup.getHeight());
        }
      } else {
        PinyinEngine.this.composingPopup.update(this.location[0],
            this.location[1] - PinyinEngine.this.composingPopup.getHeight(), PinyinEngine.this.composingPopup.getWidth(),
            PinyinEngine.this.composingPopup.getHeight());
      }
    }
  }

  public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    private long downTime;
    private long lastTime;
    private boolean ignoreGesture;
    private boolean handled;
    private float minAbsVelX = Float.MAX_VALUE;
    private float minAbsVelY = Float.MAX_VALUE;
    private boolean fireActions;

    public SwipeGestureListener(boolean fireFlag) {
      this.fireActions = fireFlag;
    }

    @Override
    public boolean onDown(MotionEvent e) {
      this.minAbsVelX = 2.1474836E09F;
      this.minAbsVelY = 2.1474836E09F;
      this.downTime = e.getEventTime();
      this.lastTime = this.downTime;
      this.ignoreGesture = false;
      this.handled = false;
      return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      boolean bool;
      if (this.ignoreGesture) {
        bool = false;
      } else if (this.handled) {
        bool = true;
      } else if ((Math.abs(e1.getX() - e2.getX()) < 60.0F)
          && (Math.abs(e1.getY() - e2.getY()) < 40.0F)) {
        bool = false;
      } else {
        long eventTime = e2.getEventTime();
        long sinceDown = eventTime - this.downTime;
        long sinceLast = eventTime - this.lastTime;
        if (0L == sinceDown) {
          sinceDown = 1L;
        }
        if (0L == sinceLast) {
          sinceLast = 1L;
        }
        float velX = (e2.getX() - e1.getX()) / sinceDown;
        float velY = (e2.getY() - e1.getY()) / sinceDown;
        float f3 = velX * (-distanceX / sinceLast);
        float f4 = -distanceY / sinceLast * velY;
        float abs = Math.abs(f3);
        // ignore moves whose direction changes
        if ((f3 + f4) / (Math.abs(f4) + abs) < 0.8) {
          this.ignoreGesture = true;
          bool = false;
        } else {
          float absVelX = Math.abs(velX);
          float absVelY = Math.abs(velY);
          if (absVelX < this.minAbsVelX) {
            this.minAbsVelX = absVelX;
          }
          if (absVelY < this.minAbsVelY) {
            this.minAbsVelY = absVelY;
          }
          if ((this.minAbsVelX < 0.3F) && (this.minAbsVelY < 0.2F)) {
            this.ignoreGesture = true;
            bool = false;
          } else {
            if ((velX > 0.7F) && (absVelY < 0.45F)) {
              if (this.fireActions) {
                performGesture(5);
              }
              this.handled = true;
            } else if ((velX < -0.7F) && (absVelY < 0.45F)) {
              if (this.fireActions) {
                performGesture(3);
              }
              this.handled = true;
            } else if ((velY > 0.45F) && (absVelX < 0.7F)) {
              if (this.fireActions) {
                performGesture(80);
              }
              this.handled = true;
            } else if ((velY < -0.45F) && (absVelX < 0.7F)) {
              if (this.fireActions) {
                performGesture(48);
              }
              this.handled = true;
            }
            this.lastTime = eventTime;
            bool = this.handled;
          }
        }
      }
      return bool;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      return this.handled;
    }

    public void performGesture(int paramInt) {
      switch (paramInt) {
        case 3:
          PinyinEngine.this.candidatesContainer.pageForward(true, false);
          break;
        case 5:
          PinyinEngine.this.candidatesContainer.pageBackward(true, false);
          break;
        default:
          return;
      }
    }
  }

  public class CandidateClickHandler extends Handler implements CandidateViewListener {
    PinyinEngine engine;

    CandidateClickHandler(PinyinEngine engine) {
      this.engine = engine;
    }

    @Override
    public void onCandidateSelected(int index) {
      if (index < 0) {
      } else if (!PinyinEngine.this.inputMode.isHandwritingMode()) {
        this.engine.onChoiceTouched(index);
      } else if (HandState.STATE_HAND_INPUT == PinyinEngine.this.handState) {
        String str = PinyinEngine.this.decodeInfo.getCandidate(index);
        if (str != null) {
          if (PinyinEngine.this.inputMode.isChineseText()) {
            String pre = PinyinEngine.this.decodeInfo.getPredictText();
            if (pre != null) {
              if (PinyinEngine.this.sparse >= 0)
                str = pre + str;
              PinyinEngine.this.decodeInfo.clearPredictBuffer();
            }
          }
          PinyinEngine.this.commitResultText(str);
          PinyinEngine.this.decodeInfo.historyList.clear();
          if (PinyinEngine.this.inputMode.isEnglishMode()) {
            PinyinEngine.this.latinIme.sendKeyChar(' ');
            PinyinEngine.this.resetToIdleState(false);
            return;
          }
        }

        PinyinEngine.this.handState = HandState.STATE_HAND_PREDICT;
        PinyinEngine.this.imeState = PinyinEngine.ImeState.STATE_PREDICT;
        PinyinEngine.this.decodeInfo.resetCandidates();
        if (PinyinSettings.isAssociationEnabled()) {
          InputConnection inputConnection = PinyinEngine.this.latinIme.getCurrentInputConnection();
          if (inputConnection != null) {
            CharSequence localCharSequence = inputConnection.getTextBeforeCursor(3, 0);
            if (localCharSequence != null) {
              PinyinEngine.this.decodeInfo.preparePredicts(localCharSequence);
            }
          }
        }

        if (PinyinEngine.this.decodeInfo.userWords.size() > 0) {
          PinyinEngine.this.showCandidateWindow(false);
        } else {
          PinyinEngine.this.resetToIdleState(false);
        }
      } else {
        this.engine.onChoiceTouched(index);
      }
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onSwipeRight() {
    }

    @Override
    public void onSwipeUp() {
    }

    @Override
    public void onSwipeDown() {
    }
  }

  public enum HandState {
    STATE_HAND_IDLE,
    STATE_HAND_INPUT,
    STATE_HAND_PREDICT;
  }

  public enum ImeState {
    STATE_BYPASS, STATE_IDLE, STATE_INPUT, STATE_COMPOSING, STATE_PREDICT,
    STATE_CANDIDATE_SYMBOL, STATE_APP_COMPLETION;
  }

  public class DecoderConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      PinyinEngine.this.decodeInfo.decoderService = IPinyinDecoderService.Stub.asInterface(service);
      if (PinyinEngine.this.decodeInfo.decoderService != null) {
        ImeEnvironment.getInstance().setDecoderService(PinyinEngine.this.decodeInfo.decoderService);
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
  }

  /**
   * Tracks the pressed, used and locked states of shift, alt and sym.
   */
  public class MetaKeyState {
    public final int mask1;
    public final int mask2;
    public final int mask4;
    private final int mask8;
    public final int mask256;
    public final int mask512;
    public final int mask1024;
    public final int mask65536;
    private final int mask24;
    private final long mask16777216;
    private final long mask33554432;
    private final long mask67108864;
    private final int mask32;
    private final long mask4294967296;
    private final long mask8589934592;
    private final long mask17179869184;
    private final int mask40;
    private final long mask1099511627776;
    private final long mask2199023255552;
    private final long mask4398046511104;
    private final long mask1103823372545;
    private final long mask2207646745090;
    private final long mask4415293490180;

    public MetaKeyState() {
      mask1 = 1;
      mask2 = 2;
      mask4 = 4;
      mask8 = 8;
      mask256 = 256;
      mask512 = 512;
      mask1024 = 1024;
      mask65536 = 65536;
      mask24 = 24;
      mask16777216 = 16777216L;
      mask33554432 = 33554432L;
      mask67108864 = 67108864L;
      mask32 = 32;
      mask4294967296 = 4294967296L;
      mask8589934592 = 8589934592L;
      mask17179869184 = 17179869184L;
      mask40 = 40;
      mask1099511627776 = 1099511627776L;
      mask2199023255552 = 2199023255552L;
      mask4398046511104 = 4398046511104L;
      mask1103823372545 = 1103823372545L;
      mask2207646745090 = 2207646745090L;
      mask4415293490180 = 4415293490180L;
    }

    public long handleKeyDown(long state, int keyCode, KeyEvent event) {
      if ((keyCode != 59) && (keyCode != 60)) {
        if ((keyCode != 57) && (keyCode != 58) && (keyCode != 78)) {
          if (keyCode == 63) {
            state = press(state, 4, 4415293490180L);
          }
        } else {
          state = press(state, 2, 2207646745090L);
        }
      } else {
        state = press(state, 1, 1103823372545L);
      }
      return state;
    }

    private long press(long state, int what, long mask) {
      if (((long) what << 40 & state) != 0L) {
        state = ~mask & state | what | (long) what << 8;
      } else if (((long) what << 32 & state) == 0L && ((long) what << 24 & state) == 0L) {
        if (((long) what << 8 & state) != 0L) {
          state &= ~mask;
        } else {
          state = what | state | (long) what << 32;
        }
      }
      return state;
    }

    public long handleKeyUp(long state, int keyCode, KeyEvent event) {
      if ((keyCode != 59) && (keyCode != 60)) {
        if ((keyCode != 57) && (keyCode != 58) && (keyCode != 78)) {
          if (keyCode == 63) {
            state = release(state, 4, 4415293490180L);
          }
        } else {
          state = release(state, 2, 2207646745090L);
        }
      } else {
        state = release(state, 1, 1103823372545L);
      }
      return state;
    }

    private long release(long state, int what, long mask) {
      if (((long) what << 24 & state) != 0L) {
        state &= 0xffffffffffffffffL ^ mask;
      } else if (((long) what << 32 & state) != 0L) {
        state = what | state | (long) what << 40;
      }
      return state;
    }

    public long adjustMetaAfterKeypress(long state) {
      return adjust(adjust(adjust(state, 1, 1103823372545L), 2, 2207646745090L), 4, 4415293490180L);
    }

    private long adjust(long state, int what, long mask) {
      if (((long) what << 40 & state) != 0L) {
        state &= ~mask;
      } else if (((long) what << 32 & state) != 0L) {
        state = ~mask & state | what | (long) what << 24;
      }
      return state;
    }

    public int getMetaState(long state, int meta) {
      return MetaKeyKeyListener.getMetaState(state, meta);
    }

    public int getAllMetaStates(long state) {
      return MetaKeyKeyListener.getMetaState(state);
    }
  }
}
