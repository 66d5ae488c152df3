/*
 * On each animation frame, reads the animated BigDecimal and shows it between the view's prefix
 * and suffix, using the view's own format method.
 */
package app.camera.ui.screen.animation;

import android.animation.ValueAnimator;

import com.cytaria.camera.sweet.customview.NumberAnimTextView;

import java.math.BigDecimal;

/**
 * 数字动画更新监听器
 */
public class NumberUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final NumberAnimTextView textView;

    public NumberUpdateListener(NumberAnimTextView textView) {
        this.textView = textView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires the animator to produce BigDecimal values; any other value type throws
        // ClassCastException here.
        BigDecimal value = (BigDecimal) animation.getAnimatedValue();
        textView.setText(textView.prefix + textView.format(value) + textView.suffix);
    }
}
