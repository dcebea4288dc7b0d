package com.android.inputmethod.latin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ContentInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.android.inputmethod.latin.kkuirearch.extras.ArtReceiver;
import com.brinefen.keyboard.Util.AppConstants;
import com.brinefen.keyboard.Util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.manager.RequestManagerRetriever;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;

/**
 * Test host of the input-method panels: LatinIME typing into an EditText of an activity, with LatinIME's input
 * view shown under the editor. The panel container is the EmojiContainerView of that input view.
 */
public final class PanelTestHost {
    final Activity activity;
    final EditText editor;
    final LatinIME ime;
    final View inputView;
    final EmojiContainerView container;
    /** The rich content (images) the editor received. */
    final List<ContentInfo> received = new ArrayList<>();

    /** An editor of the app with the given package, accepting the given content types (none for plain text). */
    PanelTestHost(String editorPackage, String... contentMimeTypes) {
        // Runs before any activity or service exists, so Glide, Utils and FileProvider are rebuilt
        // for this test's application.
        resetProcessState();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new EditText(activity);
        // Only an editor given content types accepts rich content. With none, received stays
        // empty.
        if (contentMimeTypes.length > 0) {
            editor.setOnReceiveContentListener(contentMimeTypes, (view, payload) -> {
                received.add(payload);
                // Returning null tells the platform the whole payload was consumed.
                return null;
            });
        }
        ime = Robolectric.buildService(LatinIME.class).create().get();
        final EditorInfo editorInfo = new EditorInfo();
        final InputConnection connection = editor.onCreateInputConnection(editorInfo);
        editorInfo.packageName = editorPackage;
        // The input view is made before startInput and onStartInputView, the order the platform
        // uses.
        inputView = ime.onCreateInputView();
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(connection, editorInfo);
        ime.onStartInputView(editorInfo, false);
        final LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(editor);
        // The input view sits in the activity's window under the editor, so its views can report
        // isShown and get a size.
        root.addView(inputView);
        activity.setContentView(root);
        // Null if the input view holds no EmojiContainerView.
        container = find(inputView, EmojiContainerView.class);
        idle();
    }

    /** Sends a key code to LatinIME as a panel key does (press, code, release). */
    void key(int code) {
        // NOT_A_COORDINATE for both axes, as the key comes from no touch point. The idle runs
        // whatever the key posted.
        ime.onPressKey(code, 0, true);
        ime.onCodeInput(code, Constants.NOT_A_COORDINATE, Constants.NOT_A_COORDINATE, false);
        ime.onReleaseKey(code, false);
        idle();
    }

    /** Opens the panel container on the emoji panel: the emoticon key, then the emoji tab. */
    void openEmojiPanel() {
        key(Constants.CODE_EMOTICONS);
        // The misspelled id is used as declared in R.
        click(container.findViewById(com.torlato.emoji.keyboard.R.id.emoji_catgories_listview_emoji_btn));
    }

    void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Glide's singleton with its request manager and disk cache (on the app's external folder), the app's
     * folders, the saved-file map of Utils and the FileProvider's folders outlive a test in this JVM; each test
     * opens them anew on its own application.
     */
    public static void resetProcessState() {
        // Before any Glide or network setup, so the elliptic-curve parameters are read while
        // Conscrypt is set aside.
        initJdkTls();
        try {
            // tearDown is private. Calling it drops the Glide singleton left by the previous test.
            final Method tearDown = Glide.class.getDeclaredMethod("tearDown");
            tearDown.setAccessible(true);
            tearDown.invoke(null);
            // The retriever keeps its application-wide request manager. Nulling it makes the next
            // request build one for the current application.
            final Field requestManager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
            requestManager.setAccessible(true);
            requestManager.set(RequestManagerRetriever.get(), null);
            // Utils.init on this test's application comes before the disk cache is reopened below.
            Utils.init(RuntimeEnvironment.getApplication());
            final Field diskCache = DiskLruCacheWrapper.class.getDeclaredField("wrapper");
            diskCache.setAccessible(true);
            diskCache.set(null, null);
            // 104857600 bytes = 100 × 1024 × 1024, a 100 MiB cache.
            DiskLruCacheWrapper.get(new File(AppConstants.gifDir), 104857600);
            // FileProvider caches its roots per authority. Clearing them makes them resolve again
            // against the current application's folders.
            final Field fileRoots = FileProvider.class.getDeclaredField("sCache");
            fileRoots.setAccessible(true);
            ((Map<?, ?>) fileRoots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing private member fails the test instead of letting it run on the previous
            // test's state.
            throw new AssertionError(e);
        }
    }

    /**
     * The Giphy stand-in serves TLS with the JDK's own TLS, whose classes read the elliptic-curve parameters once
     * per JVM; under Conscrypt (Robolectric's first security provider) that read fails for good. They are read
     * here, once, with Conscrypt set aside.
     */
    static synchronized void initJdkTls() {
        // Synchronized, as both a class setup and each host construction call this method.
        final Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) {
            Security.removeProvider(conscrypt.getName());
        }
        try {
            // Asking for the SunJSSE provider by name picks the JDK's TLS even though Conscrypt
            // would normally come first.
            final SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(null, null, null);
            // Making an engine is what triggers the one-time read of the curve parameters.
            tls.createSSLEngine();
        } catch (GeneralSecurityException e) {
            throw new AssertionError(e);
        } finally {
            // Conscrypt goes back to position 1 even when the read fails, so other code sees the
            // provider order as before.
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, 1);
            }
        }
    }

    /**
     * Hands the system's package broadcast to the ArtReceiver the manifest registered. Robolectric keeps only the
     * actions of a manifest filter, not its package: scheme, so it would not match the intent's data itself.
     */
    public static void deliverPackageBroadcast(String action, String pkg) {
        // Package broadcasts carry the package as a "package:" URI, which is how the receiver
        // reads it.
        final Intent intent = new Intent(action, Uri.parse("package:" + pkg));
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Receivers are matched by type and action only, because the scheme was dropped from
            // the registered filter.
            if (wrapper.getBroadcastReceiver() instanceof ArtReceiver && wrapper.getIntentFilter().hasAction(action)) {
                wrapper.getBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each cell the grid shows holds its image (Glide's, or the still frame of the downloaded file), with a height.
     */
    public static boolean cellsShowTheirImages(GridView grid, int imageId) {
        // Only children currently laid out are checked, and an empty grid passes. Every child must
        // hold imageId, or findViewById returns null and this throws.
        for (int i = 0; i < grid.getChildCount(); i++) {
            final ImageView image = grid.getChildAt(i).findViewById(imageId);
            if (image.getHeight() == 0 || !image.isShown() || image.getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    String text() {
        return editor.getText().toString();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that other threads (HTTP, images) finish. */
    void waitFor(BooleanSupplier condition) {
        // Waits at most 30 s. The condition is checked before each idle, so a condition that
        // already holds returns at once.
        final long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                // The 20 ms sleep gives other threads time to post their results between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first and pre-order: the root itself counts, the first match wins, and null means
        // there is none.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                final T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
