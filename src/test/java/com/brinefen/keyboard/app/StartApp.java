package com.brinefen.keyboard.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import stubs.server.ContentServer;

/**
 * The start command (README): runs the app under Robolectric from its launcher intent, as a phone
 * would, with the server stand-in answering, and writes screenshots to target/screens/: the home
 * screen, its drawer open, and the keyboard on a text field. Not a test; surefire runs it only when
 * asked for: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * The path is relative to the working directory, which is the module directory under Maven.
     */
    private static final File SCREENS = new File("target/screens");

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Frames are paused so that only settle() moves the pulsing setup animation.
        ShadowChoreographer.setPaused(true);
        // The server is started and left running for the rest of the run.
        ContentServer.start();
        Context context = RuntimeEnvironment.getApplication();

        // The launcher starts the app's main activity, which forwards to the home screen.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // The home is built from the intent the splash started, so it gets the same action and
        // extras.
        Intent next = shadowOf(splash).getNextStartedActivity();

        KKEmojiSetupActivity home = Robolectric.buildActivity(KKEmojiSetupActivity.class, next)
                .setup().visible().get();
        settle();
        write(home.getWindow().getDecorView(), "home.png");

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opened without animation, so a single settle shows the drawer fully open.
        drawer.openDrawer(Gravity.START, false);
        settle();
        write(home.getWindow().getDecorView(), "home-drawer.png");

        // The keyboard: the input method created as the system creates it, its input view made
        // and shown for a text field.
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain activity hosts the field so that the field has a window and can take focus.
        EditText field = new EditText(editor);
        editor.setContentView(field);
        field.requestFocus();
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        View input = ime.onCreateInputView();
        ime.setInputView(input);
        EditorInfo info = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(info);
        info.packageName = editor.getPackageName();
        // Input is started before the input view, and the view before the window is shown.
        ime.onCreateInputMethodInterface().startInput(connection, info);
        ime.onStartInputView(info, false);
        // The system hands the input method's window its token (a hidden call) before showing it.
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken",
                ReflectionHelpers.ClassParameter.from(IBinder.class, new Binder()));
        ime.showWindow(true);
        settle();
        // The view is measured and laid out by hand, exact screen width and at most screen height.
        // At w360dp-h640dp-xhdpi (2x) that is 720 px wide and up to 1280 px high.
        int width = editor.getResources().getDisplayMetrics().widthPixels;
        int height = editor.getResources().getDisplayMetrics().heightPixels;
        input.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        input.layout(0, 0, input.getMeasuredWidth(), input.getMeasuredHeight());
        write(input, "keyboard.png");
    }

    /** Lets the screen settle: frames run only as the clock moves, as the setup banner pulses without end. */
    private static void settle() {
        // Each settle advances the clock by 2 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void write(View view, String name) throws IOException {
        // createBitmap throws on a zero width or height, so the view must be laid out before it is
        // written.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The result of mkdirs is ignored. If the folder is missing, the FileOutputStream below
        // throws.
        SCREENS.mkdirs();
        File file = new File(SCREENS, name);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file.getAbsolutePath());
    }
}
