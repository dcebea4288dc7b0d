/*
 * Button whose text can shimmer: each constructor wraps the button's own text paint in a
 * ShimmerEffect and seeds the effect's primary color from the current text color. Gradient, color,
 * shimmer-state and animation-callback calls are passed straight to that effect. onSizeChanged and
 * onDraw notify the effect so it can adjust to the new size and prepare the paint before the text
 * is drawn.
 */
package emoji.keyboard.emoticonkeyboard.lockscreen;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 对一个带指定字体颜色的Button闪光显示的实现
 * 通过ShimmerEffect对象完成
 *
 */

public class ShimmerButton extends Button implements Shimmerable {

    /**
     * Created in every constructor; it shares this button's paint, so its changes show up in the
     * text drawn by super.onDraw.
     */
    private ShimmerEffect shimmerEffect;

    public ShimmerButton(final Context context) {
        super(context);
        shimmerEffect = new ShimmerEffect(this, getPaint(), null);
        shimmerEffect.setPrimaryColor(getCurrentTextColor());
    }

    public ShimmerButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        shimmerEffect = new ShimmerEffect(this, getPaint(), attrs);
        shimmerEffect.setPrimaryColor(getCurrentTextColor());
    }

    public ShimmerButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        shimmerEffect = new ShimmerEffect(this, getPaint(), attrs);
        shimmerEffect.setPrimaryColor(getCurrentTextColor());
    }

    public float getGradientX() {
        return shimmerEffect.getGradientX();
    }

    public void setGradientX(final float gradientX) {
        shimmerEffect.setGradientX(gradientX);
    }

    @Override
    public void setShimmering(final boolean isShimmering) {
        shimmerEffect.setShimmering(isShimmering);
    }

    @Override
    public boolean isShimmering() {
        return shimmerEffect.isShimmering();
    }

    /**
     * For use in implementing Shimmerable
     *
     * @param setupCallback callback to assign to the ShimmerEffect
     */
    @Override
    public void setAnimationSetupCallback(ShimmerEffect.AnimationSetupCallback setupCallback) {
        shimmerEffect.setAnimationSetupCallback(setupCallback);
    }

    public int getPrimaryColor() {
        return shimmerEffect.getPrimaryColor();
    }

    public void setPrimaryColor(int primaryColor) {
        shimmerEffect.setPrimaryColor(primaryColor);
    }

    public int getReflectionColor() {
        return shimmerEffect.getReflectionColor();
    }

    public void setReflectionColor(int reflectionColor) {
        shimmerEffect.setReflectionColor(reflectionColor);
    }

    /**
     * The null check is needed because the TextView constructor can apply a text color before
     * shimmerEffect is assigned; afterwards each color change resets the shimmer's primary color
     * to match.
     */
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if(shimmerEffect != null) {
            shimmerEffect.setPrimaryColor(getCurrentTextColor());
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        if(shimmerEffect != null) {
            shimmerEffect.setPrimaryColor(getCurrentTextColor());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (shimmerEffect != null) {
            shimmerEffect.onSizeChanged();
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // The effect runs before super.onDraw so that the text in this frame is drawn with the
        // updated paint.
        if (shimmerEffect != null) {
            shimmerEffect.onDraw();
        }
        super.onDraw(canvas);
    }

}
