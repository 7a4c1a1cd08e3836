// Stand-in for Lottie's LottieAnimationView, under the real and obfuscated names the app calls
// (a = cancelAnimation, e = isAnimating, f = pauseAnimation, g = playAnimation,
// h = removeAllAnimatorListeners, i = resumeAnimation). Java, so Kotlin callers get the same
// getter/setter pairs (composition, repeatCount) as with the real class.
package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that keeps an animation's state: its composition, whether it is playing, its
 * progress (0..1 over the composition's frames) and repeat count. It draws only what an image view
 * draws. As in Lottie, play, resume and setFrame asked for before a composition is set take effect
 * when it is set.
 */
public class LottieAnimationView extends AppCompatImageView {
    private LottieComposition composition;
    private boolean animating;
    private boolean playWhenSet;
    private Integer frameWhenSet;
    private float progress;
    private int repeatCount;

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setComposition(LottieComposition composition) {
        this.composition = composition;
        progress = 0f;
        if (frameWhenSet != null) setFrame(frameWhenSet);
        if (playWhenSet) animating = true;
        frameWhenSet = null;
        playWhenSet = false;
    }

    public LottieComposition getComposition() {
        return composition;
    }

    /** Starts from the first frame. */
    public void playAnimation() {
        if (composition == null) {
            playWhenSet = true;
            return;
        }
        progress = 0f;
        animating = true;
    }

    /** Goes on from the current progress. */
    public void resumeAnimation() {
        if (composition == null) {
            playWhenSet = true;
            return;
        }
        animating = true;
    }

    /** Stops, keeping the progress. */
    public void pauseAnimation() {
        playWhenSet = false;
        animating = false;
    }

    public void cancelAnimation() {
        playWhenSet = false;
        animating = false;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
    }

    public float getProgress() {
        return progress;
    }

    /** Moves to [frame] of the composition (kept until one is set). */
    public void setFrame(int frame) {
        if (composition == null) {
            frameWhenSet = frame;
            return;
        }
        float length = composition.getEndFrame() - composition.getStartFrame();
        setProgress(length <= 0f ? 0f : (frame - composition.getStartFrame()) / length);
    }

    public void setRepeatCount(int count) {
        repeatCount = count;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    /** Obfuscated name of cancelAnimation. */
    public void a() {
        cancelAnimation();
    }

    /** Obfuscated name of isAnimating. */
    public boolean e() {
        return isAnimating();
    }

    /** Obfuscated name of pauseAnimation. */
    public void f() {
        pauseAnimation();
    }

    /** Obfuscated name of playAnimation. */
    public void g() {
        playAnimation();
    }

    /**
     * Obfuscated removeAllAnimatorListeners (read from its uses: called before a new
     * composition is loaded and after cancelling). The app adds no animator listeners, so there
     * are none to remove.
     */
    public void h() {
    }

    /** Obfuscated name of resumeAnimation. */
    public void i() {
        resumeAnimation();
    }
}
