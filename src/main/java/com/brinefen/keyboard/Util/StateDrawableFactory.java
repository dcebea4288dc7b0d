/*
 * Builds StateListDrawables for keyboard keys from the current theme's named drawables, each
 * looked up through ThemeResources with the theme package. A StateListDrawable shows the first
 * entry whose state set matches the view's current states. The entries therefore run from most
 * specific to least, ending with an empty set as the catch-all default.
 */
package com.brinefen.keyboard.Util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.brinefen.keyboard.R;

public class StateDrawableFactory {
    public static StateListDrawable createKeyboardKeyDrawable(Context context) {
        StateListDrawable drawable = new StateListDrawable();
        // Each two-id set is listed before its one-id subset so the pressed image wins. A view in
        // both of these states gets the pressed func image, while a view in only the first gets
        // the normal func image.
        drawable.addState(new int[]{16842915, 16842919}, ThemeResources.getThemeDrawable(context, ThemeResources.getThemePackage(context), "btn_keyboard_key_func_pressed"));
        drawable.addState(new int[]{16842915}, ThemeResources.getThemeDrawable(context, ThemeResources.getThemePackage(context), "btn_keyboard_key_func_normal"));
        drawable.addState(new int[]{16842914, 16842919}, ThemeResources.getThemeDrawable(context, ThemeResources.getThemePackage(context), "btn_keyboard_key_regular_action_bg_pressed"));
        drawable.addState(new int[]{16842914}, ThemeResources.getThemeDrawable(context, ThemeResources.getThemePackage(context), "btn_keyboard_key_regular_action_bg"));
        // This three-id set comes before its two-id subsets. Otherwise a view in all three states
        // would match a shorter set first and show the wrong image.
        drawable.addState(new int[]{16842911, 16842912, 16842919}, ThemeResources.getThemeDrawable(context, ThemeResources.getThemePackage(context), "btn_keyboard_key_pressed_on"));
        drawable.addState(new int[]{16842911, 16842919}, ThemeResources.getThemeDrawable(context, ThemeResources.getThemePackage(context), "btn_keyboard_key_pressed_off"));
        drawable.addState(new int[]{16842911, 16842912}, ThemeResources.getThemeDrawable(context, ThemeResources.getThemePackage(context), "btn_keyboard_key_normal_on"));
        drawable.addState(new int[]{16842911}, ThemeResources.getThemeDrawable(context, ThemeResources.getThemePackage(context), "btn_keyboard_key_normal_off"));
        // This entry alone comes from the app's own resources rather than from the theme.
        drawable.addState(new int[]{android.R.attr.state_empty}, context.getResources().getDrawable(R.drawable.btn_keyboard_action_normal));
        drawable.addState(new int[]{16842919}, ThemeResources.getThemeDrawable(context, ThemeResources.getThemePackage(context), "btn_keyboard_key_pressed"));
        // The empty set matches any state, so it must stay last.
        drawable.addState(new int[0], ThemeResources.getThemeDrawable(context, ThemeResources.getThemePackage(context), "btn_keyboard_key_normal"));
        return drawable;
    }

    public static StateListDrawable createPressedStateDrawable(Context context, String normalDrawable, String pressedDrawable) {
        Drawable originalDrawable = ThemeResources.getThemeDrawable(context, ThemeResources.getThemePackage(context), normalDrawable);
        Drawable pressedDraw = ThemeResources.getThemeDrawable(context, ThemeResources.getThemePackage(context), pressedDrawable);
        // Returns null when either image is missing from the theme, so callers need their own
        // fallback.
        if (pressedDraw == null || originalDrawable == null) {
            return null;
        }
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{16842919}, pressedDraw);
        drawable.addState(new int[0], originalDrawable);
        originalDrawable.setCallback(null);
        pressedDraw.setCallback(null);
        return drawable;
    }
}
