package emoji.keyboard.emoticonkeyboard.lockscreen;

/**
 * A view that draws its text with a moving reflection through a ShimmerEffect.
 */
public interface Shimmerable {

    void setShimmering(boolean isShimmering);

    boolean isShimmering();

    /**
     * The callback receives the view once it has a size, so the animation can be set up then.
     */
    void setAnimationSetupCallback(ShimmerEffect.AnimationSetupCallback callback);
}
