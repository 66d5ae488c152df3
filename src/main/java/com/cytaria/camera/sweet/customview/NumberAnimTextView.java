/*
 * Counts a text view between two decimal numbers. setNumberString parses both strings as
 * BigDecimal and runs a ValueAnimator whose BigDecimalEvaluator computes each frame's exact value,
 * eased by AccelerateDecelerateInterpolator. NumberUpdateListener and NumberAnimEndListener are
 * handed this view for the frames and the end. format turns a value into text with as many
 * decimals as the inputs have. duration is read when the animator is built, so setDuration must be
 * called before setNumberString.
 */
package com.cytaria.camera.sweet.customview;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

import app.camera.ui.screen.animation.NumberAnimEndListener;
import app.camera.ui.screen.animation.NumberUpdateListener;

/**
 * Text that counts from numberStart up (or down) to numberEnd, shown between prefix and suffix;
 * when the count ends the text is prefix + numberEnd + suffix and onEndListener is told.
 */
public class NumberAnimTextView extends AppCompatTextView {

    public String numberStart = "0";
    public String numberEnd = "0";
    public String prefix = "";
    public String suffix = "";
    public long duration = 2000;
    public OnEndListener onEndListener;

    public interface OnEndListener {
        void onEnd();
    }

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNumberString(String numberEnd) {
        // The count starts from zero.
        setNumberString("0", numberEnd);
    }

    /** Starts counting from numberStart to numberEnd (both decimal numbers as text). */
    public void setNumberString(String numberStart, String numberEnd) {
        this.numberStart = numberStart;
        this.numberEnd = numberEnd;
        // new BigDecimal throws NumberFormatException for text that is not a decimal number,
        // before any animator starts.
        ValueAnimator animator = ValueAnimator.ofObject(new BigDecimalEvaluator(),
                new BigDecimal(numberStart), new BigDecimal(numberEnd));
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new NumberUpdateListener(this));
        animator.addListener(new NumberAnimEndListener(this));
        animator.start();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPrefixString(String prefix) {
        this.prefix = prefix;
    }

    public void setPostfixString(String suffix) {
        this.suffix = suffix;
    }

    public void setOnEndListener(OnEndListener onEndListener) {
        this.onEndListener = onEndListener;
    }

    /** A frame's value with as many decimals as the start and end numbers have, e.g. 12.35. */
    public String format(BigDecimal value) {
        // Both strings are parsed again on every call. E.g. start "0" (scale 0) and end "99.5"
        // (scale 1) give one decimal place, so 49.76 becomes "49.8".
        int scale = Math.max(new BigDecimal(numberStart).scale(), new BigDecimal(numberEnd).scale());
        // Clamped at zero because text such as "1E+3" has scale -3; toPlainString then writes the
        // value with no exponent.
        return value.setScale(Math.max(scale, 0), RoundingMode.HALF_UP).toPlainString();
    }

    private static class BigDecimalEvaluator implements TypeEvaluator<BigDecimal> {
        @Override
        public BigDecimal evaluate(float fraction, BigDecimal startValue, BigDecimal endValue) {
            // Linear blend start + (end − start) × the already eased fraction; e.g. 0 to 100 at
            // 0.25 gives 25.00, which format trims to the inputs' decimal places.
            return startValue.add(endValue.subtract(startValue).multiply(BigDecimal.valueOf(fraction)));
        }
    }
}
