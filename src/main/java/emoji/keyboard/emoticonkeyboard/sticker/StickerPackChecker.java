package emoji.keyboard.emoticonkeyboard.sticker;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brinefen.keyboard.Util.ThemeResources;

/** Tells sticker pack apps by their package name, and reads their preview images. */
public final class StickerPackChecker {

    /** Sticker pack apps carry this part in their package name. */
    public static final String STICKER_PACKAGE_PART = ".sticker.";

    private StickerPackChecker() {
    }

    public static boolean isStickerPack(String packageName) {
        // Null is not a pack. "com.a.sticker.b" is a pack, but "com.a.stickers" is not, because
        // the part needs a dot on both sides.
        return packageName != null && packageName.contains(STICKER_PACKAGE_PART);
    }

    /** The named drawable of the installed pack; null when the pack or the drawable is absent. */
    public static Drawable getPreviewDrawable(Context context, String packageName, String drawableName) {
        return ThemeResources.getThemeDrawable(context, packageName, drawableName);
    }
}
