/*
 * A single-view editor that shows a photo scaled to fit and overlays one line of text in a rounded
 * frame the user can drag, scale and rotate. setImgUris scales the photo from onMeasure's recorded
 * size, onDraw lazily builds the frame and handle rectangles around the text center, and
 * onTouchEvent mutates those shared rectangles, the size and the angle. clear() nulls the
 * rectangles so the next draw rebuilds them at the default size. getCropBitmap stamps the text
 * onto the scaled photo using the same center, size and angle.
 */
package com.cytaria.camera.sweet.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cytaria.camera.sweet.R;
import com.cytaria.camera.sweet.ui.crop.CommonUtil;

import java.util.ArrayList;

import static java.lang.Math.min;
import static java.lang.Math.sqrt;

public class EditView extends View {
    /**
     * Rotation in degrees about the text center, applied to the frame and text but not to the zoom
     * or delete icons.
     */
    public int degrees = 0;
    /**
     * Text center in view pixels; the frame, the scaling and the rotation are all anchored here.
     */
    public int textCenterX;
    public int textCenterY;
    /**
     * Snapshot of the frame at the start of a scale gesture, so each move scales from the starting
     * size rather than compounding.
     */
    public RectF tempRectF;
    public int tempSize;
    public int height;
    public int width;
    public int dp10 = 0;
    public Bitmap deleteBitmap;
    public Bitmap remoteBitmap;

    /**
     * Frame around the text in unrotated view coordinates; null means onDraw rebuilds it from
     * defSize and defHeight.
     */
    public RectF rectF;
    /**
     * Zoom handle's 20dp square; during a scale gesture it follows the finger rather than the
     * frame corner.
     */
    public Rect remoteDst;
    /**
     * Recomputed on every draw as the mirror of the zoom handle, then used for the delete hit
     * test.
     */
    public Rect deleteDst;
    public int location = 0;//0:其他，1:缩放旋转，2:删除，3:移动
    /**
     * Half-diagonal of the frame when a scale gesture starts; current finger distance divided by
     * this gives the scale ratio.
     */
    public double startRadio = 0;
    public int defSize;
    public int editType = 1;
    public Paint rectPaint;
    public ArrayList<Bitmap> bitmaps;
    public Bitmap bitmap;
    public Bitmap bitmap1;
    public Bitmap bp;
    /**
     * l, t, r, b hold the scaled photo's edges in view pixels; margin is the gap kept on each side
     * when fitting.
     */
    public int l, t, r, b, margin, defHeight;
    public int startX, startY;
    public String content = "";
    public Paint rectFPaint;
    public Paint textPaint;
    public String colorStr = "#ffffff";

    public EditView(Context context) {
        this(context, null);
    }

    public EditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor path ends here, so the paints, sizes and icon bitmaps always exist before
     * the first draw.
     */
    public EditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Resets size and angle and drops the frame and handle so onDraw rebuilds them; the text
     * center is kept, so new text appears where the old text was.
     */
    private void clear() {
        defHeight = CommonUtil.dp2px(getContext(), 50);
        defSize = defHeight / 2;
        rectF = null;
        remoteDst = null;
        degrees = 0;
    }

    private void initPaint() {
        rectPaint = new Paint();
        rectPaint.setColor(Color.parseColor("#f5f5f5"));
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        rectFPaint = new Paint();
        rectFPaint.setColor(Color.parseColor("#FFFFFF"));
        rectFPaint.setStrokeWidth(CommonUtil.dp2px(getContext(), 2));
        rectFPaint.setAntiAlias(true);
        rectFPaint.setStyle(Paint.Style.STROKE);
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // margin and dp10 are both 10dp; dp10 is the half-size of the zoom handle square.
        margin = CommonUtil.dp2px(getContext(), 10);
        defHeight = CommonUtil.dp2px(getContext(), 50);
        defSize = defHeight / 2;
        dp10 = CommonUtil.dp2px(getContext(), 10);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.delete);
        remoteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_zoom);
    }

    /**
     * Reads width and height recorded by onMeasure, so the view has to be measured before an image
     * is set.
     */
    public void setImgUris(String item) {
        Log.e("123:。。。", "width:" + width + "===" + "height:" + height);
        bp = BitmapFactory.decodeFile(item);
        // A file that can't be decoded leaves the view without an image, and a save then fails.
        if (bp == null) return;
        int w = bp.getWidth();
        int h = bp.getHeight();
        // Fit inside the view minus the margin on each side: a 4000x3000 image in a 1080x1500 view
        // with a 30px margin gives min(1020/4000, 1440/3000) = 0.255, so 1020x765.
        double scale = min(1.0d * (width - margin * 2) / w, 1.0d * (height - margin * 2) / h);
        bitmap = Bitmap.createScaledBitmap(bp, (int) (scale * w), (int) (scale * h), true);
        // A mutable ARGB_8888 copy is needed because getCropBitmap draws onto this bitmap with a
        // Canvas.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        t = height / 2 - bitmap.getHeight() / 2;
        b = height / 2 + bitmap.getHeight() / 2;
        l = width / 2 - bitmap.getWidth() / 2;
        r = width / 2 + bitmap.getWidth() / 2;
        // Only when the center was never set is the text placed at the photo's middle; a later
        // image keeps the current position.
        if (textCenterX == 0 && textCenterY == 0) {
            textCenterX = l + (r - l) / 2;
            textCenterY = t + (b - t) / 2;
        }
        invalidate();
    }

    public void clearAll() {
        content = "";
        clear();
        invalidate();
    }

    /**
     * Reapplies the stored color and resets size, angle and frame, so new text starts at the
     * default size without rotation.
     */
    public void setText(String content) {
        textPaint.setColor(Color.parseColor(colorStr));
        this.content = content;
        clear();
        invalidate();
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse; colorStr is
     * stored so setText can restore the color.
     */
    public void setTextColor(String color) {
        textPaint.setColor(Color.parseColor(color));
        this.colorStr = color;
        invalidate();
    }

    public String getText() {
        return content;
    }

    /**
     * Draws the photo, then the rotated frame and text, then the unrotated icons, then covers
     * everything outside the photo with the background color.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, width / 2 - bitmap.getWidth() / 2, height / 2 - bitmap.getHeight() / 2, rectPaint);
        }
        if (content == null || content.isEmpty()) {
            return;
        }
        canvas.save();
        // Rotating the canvas about the text center turns the frame and text together without
        // changing rectF's stored coordinates.
        canvas.rotate(degrees, textCenterX, textCenterY);
        textPaint.setTextSize(defSize);
        Rect bounds = new Rect();
        textPaint.getTextBounds(content, 0, content.length(), bounds);
        int dw = bounds.width();
        int dh = bounds.height();
        // The frame is 25dp wider than the text on each side and defHeight tall; once a gesture
        // replaces rectF its size comes from the gesture instead.
        if (rectF == null) {
            rectF = new RectF(textCenterX - dw / 2 - CommonUtil.dp2px(getContext(), 25), textCenterY - defHeight / 2,
                    textCenterX + dw / 2 + CommonUtil.dp2px(getContext(), 25), textCenterY + defHeight / 2);
        }
        canvas.drawRoundRect(rectF, CommonUtil.dp2px(getContext(), 4), CommonUtil.dp2px(getContext(), 4), rectFPaint);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        // Subtracting half of (top + bottom) centers the glyph box on the frame: with top -40 and
        // bottom 10, the baseline sits 15px below the frame center.
        int baseLineY = (int) (rectF.centerY() - top / 2 - bottom / 2);//基线中间点的y轴计算公式
        canvas.drawText(content, rectF.centerX(), baseLineY, textPaint);
        canvas.restore();
        int w = remoteBitmap.getWidth();
        int h = remoteBitmap.getHeight();
        Rect src = new Rect(0, 0, w, h);
        // Drawn after restore, the handle is a 20dp square centered on the unrotated bottom-right
        // frame corner.
        if (remoteDst == null) {
            remoteDst = new Rect(
                    (int) (rectF.right - CommonUtil.dp2px(getContext(), 10)), (int) (rectF.bottom - CommonUtil.dp2px(getContext(), 10)),
                    (int) (rectF.right + CommonUtil.dp2px(getContext(), 10)), (int) (rectF.bottom + CommonUtil.dp2px(getContext(), 10))
            );
        }
        canvas.drawBitmap(remoteBitmap, src, remoteDst, rectPaint);

        double startRadio = sqrt(Math.pow((rectF.right - rectF.left) / 2, 2) + Math.pow((rectF.bottom - rectF.top) / 2, 2));

        int dw1 = deleteBitmap.getWidth();
        int dh1 = deleteBitmap.getHeight();
        Rect src1 = new Rect(0, 0, dw1, dh1);
        // The delete icon lands opposite the zoom handle through the text center, so the two stay
        // diagonal as the handle moves.
        int deleX = getdeleX(rectF, remoteDst);
        int deleY = getdeleY(rectF, remoteDst);
        deleteDst = new Rect(
                deleX - CommonUtil.dp2px(getContext(), 10), deleY - CommonUtil.dp2px(getContext(), 10),
                deleX + CommonUtil.dp2px(getContext(), 10), deleY + CommonUtil.dp2px(getContext(), 10)
        );
        canvas.drawBitmap(deleteBitmap, src1, deleteDst, rectPaint);

        // Four bands around the image are painted over with the background color, so text dragged
        // past the image edges is hidden. Without an image there are no edges.
        if (bitmap == null) return;
        Rect topRect = new Rect(0, 0, width, height / 2 - bitmap.getHeight() / 2);
        Rect leftRect = new Rect(0, 0, width / 2 - bitmap.getWidth() / 2, height);
        Rect rightRect = new Rect(width / 2 + bitmap.getWidth() / 2, 0, width, height);
        Rect bottomRect = new Rect(0, height / 2 + bitmap.getHeight() / 2, width, height);
        canvas.drawRect(topRect, rectPaint);
        canvas.drawRect(leftRect, rectPaint);
        canvas.drawRect(rightRect, rectPaint);
        canvas.drawRect(bottomRect, rectPaint);
    }


    // Mirrors the zoom handle through the text center to place the delete icon
    private int getdeleY(RectF rectF, Rect remoteDst) {
        int y;
        // Both branches give 2*center minus the handle's center, since top plus 10dp is the middle
        // of the 20dp square: center 400, handle top 440 gives 360.
        if (remoteDst.top > textCenterY) {
            y = 2 * textCenterY - (CommonUtil.dp2px(getContext(), 10) + remoteDst.top);
        } else {
            y = 2 * textCenterY - (remoteDst.top + CommonUtil.dp2px(getContext(), 10));
        }
        return y;
    }

    /**
     * Same mirroring on x: center 200 and handle left 290 put the handle center at 300 and the
     * delete icon center at 100.
     */
    private int getdeleX(RectF rectF, Rect remoteDst) {
        int x;
        if (remoteDst.left > textCenterX) {
            x = 2 * textCenterX - (CommonUtil.dp2px(getContext(), 10) + remoteDst.left);
        } else {
            x = 2 * textCenterX - (remoteDst.left + CommonUtil.dp2px(getContext(), 10));
        }
        return x;
    }

    /**
     * Stores the sizes the parent offered; setImgUris and onDraw rely on these rather than
     * getWidth and getHeight.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);//得到父容器给子view分配的宽度
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        width = widthSize;
        height = heightSize;
    }

    /**
     * Down picks a gesture by hit-testing in priority order (zoom handle, then delete, then the
     * frame), and move events apply only the chosen one.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (remoteDst == null || rectF == null) {
                    return true;
                }
                startX = x;
                startY = y;
                location = 0;
                // The 20px slop is in raw pixels, not dp, and enlarges the 20dp handle target on
                // every side.
                if (x > (remoteDst.left - 20) && x < (remoteDst.right + 20) && y > (remoteDst.top - 20) && y < (remoteDst.bottom + 20)) {
                    location = 1;//缩放旋转
                    double startRadio = sqrt((rectF.bottom / 2f - rectF.top / 2f) * (rectF.bottom / 2f - rectF.top / 2f)
                            + (rectF.right / 2f - rectF.left / 2f) * (rectF.right / 2f - rectF.left / 2f));// 缩放前的照大圆半径
                    this.startRadio = startRadio;
                    // The scale gesture keeps the frame and size from this moment as its base.
                    this.tempRectF = rectF;
                    this.tempSize = defSize;
                    return true;
                }
                // deleteDst is filled by onDraw, which also creates rectF, so it exists whenever
                // this test is reached.
                if (startX > (deleteDst.left - 20) && startX < (deleteDst.right + 20) && startY > (deleteDst.top - 20) && startY < (deleteDst.bottom + 20)) {
                    location = 2;//删除
                    content = "";
                    clear();
                    invalidate();
                    return true;
                }
                // The drag target is the frame's height span vertically and a square of that
                // height centered on the text horizontally, not the full frame width.
                if (startY > rectF.top && startY < rectF.bottom && startX > (textCenterX - (rectF.bottom - rectF.top) / 2f) && startX < (textCenterX + (rectF.bottom - rectF.top) / 2f)) {
                    location = 3;//移动
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (location == 1) {
                    int tx = (int) event.getX();
                    int ty = (int) event.getY();
                    int dx1 = textCenterX;
                    int dy1 = textCenterY;
                    // Scale ratio is the finger's distance from the text center over startRadio: a
                    // start half-diagonal of 100 and a finger 150px away give 1.5.
                    double currRadio = sqrt(Math.pow(tx - dx1, 2) + Math.pow(ty - dy1, 2));// 当前的照大圆半径
                    float right = tempRectF.right - dx1;
                    float bottom = tempRectF.bottom - dy1;
                    // Half-extents of the starting frame are scaled by that ratio, keeping its
                    // aspect: a half-width of 80 becomes 120 at ratio 1.5.
                    int dx = (int) (currRadio * right / startRadio);
                    int dy = (int) (currRadio * bottom / startRadio);
                    int other = (int) getRotate(dx + textCenterX, dy + textCenterY, tx, ty);
                    int tSize = (int) (tempSize * currRadio / startRadio);
                    // Sizes below 8dp are refused and the move is ignored, leaving frame, handle
                    // and angle as they were.
                    if (tSize < CommonUtil.dp2px(getContext(), 8)) {
                        return true;
                    }
                    defSize = tSize;
                    // The handle is recentered on the finger, so it stays under the touch while
                    // the frame grows around the center.
                    remoteDst = new Rect(tx - dp10, ty - dp10, tx + dp10, ty + dp10);
                    rectF = new RectF(textCenterX - dx, textCenterY - dy, textCenterX + dx, textCenterY + dy);
                    // getRotate returns an unsigned 0 to 180 degree angle; the sign comes from
                    // whether the finger is above the new frame or right of it.
                    if (ty < rectF.top || tx > rectF.right) {
                        degrees = -other;
                    } else {
                        degrees = other;
                    }
                    Log.e("123:", "degrees:" + degrees);
                    invalidate();
                    return true;
                }
                if (location == 3) {
                    int tx = (int) event.getX();
                    int ty = (int) event.getY();
                    // The offset is from the text center, not from the previous touch, so the
                    // center jumps to the finger and the frame and handle shift by the same
                    // amount.
                    int dx = (tx - textCenterX);
                    int dy = (ty - textCenterY);
                    textCenterX = textCenterX + dx;
                    textCenterY = textCenterY + dy;
                    rectF = new RectF(rectF.left + dx, rectF.top + dy, rectF.right + dx, rectF.bottom + dy);
                    remoteDst = new Rect(remoteDst.left + dx, remoteDst.top + dy, remoteDst.right + dx, remoteDst.bottom + dy);
                    invalidate();
                }
                return true;
        }
        return true;
    }

    /**
     * Returns the angle at the text center between (x, y), the scaled frame corner, and the touch
     * point, via the law of cosines on the three side lengths.
     */
    private double getRotate(double x, double y, double touchX, double touchY) {
        int xx = textCenterX;
        int yy = textCenterY;
        double c = Math.hypot(xx - x, yy - y);
        Log.e("TAG", "c == " + c);
        double b = Math.hypot(xx - touchX, yy - touchY);
        Log.e("TAG", "b == " + b);
        double a = Math.hypot(x - touchX, y - touchY);
        Log.e("TAG", "a == " + a);
        double cosb = (b * b + c * c - a * a) / (2 * b * c);
        Log.e("TAG", "cos == " + cosb);
        // Rounding can push the cosine slightly above 1 when the points line up, which would make
        // acos return NaN; clamping gives 0 degrees.
        if (cosb >= 1) {
            cosb = 1;
        }
        double radian = Math.acos(cosb);
        return Math.toDegrees(radian);
    }

    /**
     * Recycled bitmaps are nulled, so later draws skip the photo and getCropBitmap returns null.
     */
    public void recycle() {
        if (bitmap1 != null) {
            bitmap1.recycle();
            bitmap1 = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (bp != null) {
            bp.recycle();
            bp = null;
        }
        if (bitmaps != null) {
            bitmaps.clear();
            bitmaps = null;
        }
    }

    /**
     * Draws only the text onto the displayed bitmap itself, with no frame or icons, and returns
     * that same object, so the screen shows the stamped text too.
     */
    public Bitmap getCropBitmap() {
        if (bitmap == null) return null;
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        // Offsets of the photo inside the view convert the view-space text center into bitmap
        // coordinates.
        int dvx = width / 2 - bitmap.getWidth() / 2;
        int dvy = height / 2 - bitmap.getHeight() / 2;
        canvas.rotate(degrees, textCenterX - dvx, textCenterY - dvy);
        textPaint.setTextSize(defSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // Uses the text center rather than rectF's center; every gesture builds or shifts rectF
        // around that center, so the two agree.
        int baseLineY = (int) (textCenterY - dvy - top / 2 - bottom / 2);
        canvas.drawText(content, textCenterX - dvx, baseLineY, textPaint);
        canvas.restore();
        return bitmap;
    }

    public void setEditType(int ADD_STICKER) {
        editType = ADD_STICKER;
    }
}
