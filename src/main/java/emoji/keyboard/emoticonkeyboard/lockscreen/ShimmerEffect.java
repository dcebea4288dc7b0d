package emoji.keyboard.emoticonkeyboard.lockscreen;

import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a view's text with a reflection band: while shimmering, the text paint gets a gradient
 * (primary, reflection, primary colour) moved along x by gradientX.
 */
public class ShimmerEffect {

    /**
     * Called once the view has its size, so an animation of gradientX can be set up.
     */
    public interface AnimationSetupCallback {
        void onSetupAnimation(View target);
    }

    /**
     * Opaque white.
     */
    private static final int DEFAULT_REFLECTION_COLOR = 0xFFFFFFFF;

    private final View view;
    private final Paint paint;
    private final Matrix gradientMatrix = new Matrix();
    private LinearGradient gradient;
    private float gradientX;
    private int primaryColor;
    private int reflectionColor = DEFAULT_REFLECTION_COLOR;
    private boolean isShimmering;
    /**
     * Set by the first onSizeChanged. Before that the view has no width, so the colour setters do
     * not build a gradient.
     */
    private boolean isSetUp;
    private AnimationSetupCallback callback;

    public ShimmerEffect(View view, Paint paint, AttributeSet attributeSet) {
        this.view = view;
        this.paint = paint;
    }

    public float getGradientX() {
        return gradientX;
    }

    public void setGradientX(float gradientX) {
        this.gradientX = gradientX;
        // The redraw lets onDraw apply the new offset.
        view.invalidate();
    }

    public boolean isShimmering() {
        return isShimmering;
    }

    public void setShimmering(boolean isShimmering) {
        this.isShimmering = isShimmering;
        view.invalidate();
    }

    public void setAnimationSetupCallback(AnimationSetupCallback callback) {
        this.callback = callback;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
        if (isSetUp) {
            resetGradient();
        }
    }

    public int getReflectionColor() {
        return reflectionColor;
    }

    public void setReflectionColor(int reflectionColor) {
        this.reflectionColor = reflectionColor;
        if (isSetUp) {
            resetGradient();
        }
    }

    private void resetGradient() {
        // The band is one view width wide and starts left of the view; gradientX moves it across.
        gradient = new LinearGradient(-view.getWidth(), 0, 0, 0,
                new int[] {primaryColor, reflectionColor, primaryColor},
                new float[] {0, 0.5f, 1}, Shader.TileMode.CLAMP);
        // Set at once; onDraw removes it again while not shimmering.
        paint.setShader(gradient);
    }

    public void onSizeChanged() {
        resetGradient();
        // The callback runs only on the first size. Later size changes only rebuild the gradient
        // for the new width.
        if (!isSetUp) {
            isSetUp = true;
            if (callback != null) {
                callback.onSetupAnimation(view);
            }
        }
    }

    /**
     * Runs before the view draws its text, so the paint carries the moved gradient, or no shader
     * when not shimmering.
     */
    public void onDraw() {
        if (isShimmering && gradient != null) {
            // Restores the shader after a draw without shimmering cleared it.
            if (paint.getShader() == null) {
                paint.setShader(gradient);
            }
            // The band moves by twice gradientX: gradientX 50 shifts it 100 px to the right.
            gradientMatrix.setTranslate(2 * gradientX, 0);
            gradient.setLocalMatrix(gradientMatrix);
        } else {
            paint.setShader(null);
        }
    }
}
