/*
 * Gives a view a rounded, filled background. The constructor reads the colour, the corner radius
 * and two flags from the RoundConstraintLayout attributes, and refreshBackground paints one
 * GradientDrawable with them. The constructor does not paint anything, so the background appears
 * only after the owning view calls refreshBackground or setCornerRadius. The two flags are read
 * here and only exposed through their getters.
 */
package app.camera.ui.screen.animation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.cytaria.camera.sweet.R;

/**
 * Rounded background of a round view: reads the rv_* attributes of the RoundConstraintLayout
 * styleable and paints the view's background with that colour and corner radius.
 */
public class RoundViewDelegate {

    private final View view;
    /**
     * Each refresh updates this same instance and sets it on the view again.
     */
    private final GradientDrawable background = new GradientDrawable();
    private int backgroundColor;
    private int cornerRadius;
    private boolean isRadiusHalfHeight;
    private boolean isWidthHeightEqual;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundConstraintLayout);
        backgroundColor = ta.getColor(R.styleable.RoundConstraintLayout_rv_backgroundColor, Color.TRANSPARENT);
        cornerRadius = ta.getDimensionPixelSize(R.styleable.RoundConstraintLayout_rv_cornerRadius, 0);
        isRadiusHalfHeight = ta.getBoolean(R.styleable.RoundConstraintLayout_rv_isRadiusHalfHeight, false);
        isWidthHeightEqual = ta.getBoolean(R.styleable.RoundConstraintLayout_rv_isWidthHeightEqual, false);
        // Recycling returns the TypedArray to the system pool, so it must come after the last
        // attribute read.
        ta.recycle();
    }

    public boolean isRadiusHalfHeight() {
        return isRadiusHalfHeight;
    }

    public boolean isWidthHeightEqual() {
        return isWidthHeightEqual;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    /** Radius in px; repaints the background. */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        refreshBackground();
    }

    public void refreshBackground() {
        background.setColor(backgroundColor);
        background.setCornerRadius(cornerRadius);
        view.setBackground(background);
    }
}
