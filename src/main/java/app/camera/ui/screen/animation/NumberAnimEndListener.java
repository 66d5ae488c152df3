/*
 * Puts the final number on the text view when its count animation ends, then calls the view's end
 * callback if one is set.
 */
package app.camera.ui.screen.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.cytaria.camera.sweet.customview.NumberAnimTextView;

/**
 * 数字动画结束监听
 */
public class NumberAnimEndListener extends AnimatorListenerAdapter {

    public final NumberAnimTextView textView;

    public NumberAnimEndListener(NumberAnimTextView textView) {
        this.textView = textView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The text is built from numberEnd rather than the last animated frame, so the view ends
        // on exactly that value with its prefix and suffix.
        textView.setText(textView.prefix + textView.numberEnd + textView.suffix);
        if (textView.onEndListener != null) {
            textView.onEndListener.onEnd();
        }
    }

}
