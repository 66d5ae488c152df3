/*
 * Shows an image file scaled to fit inside the view with a margin on every side, and lays a
 * movable crop rectangle over it with a round handle at the middle of each edge. onMeasure stores
 * the view size, which setImgUris needs to scale the image and to place both the image bounds (l,
 * t, r, b) and the starting rectangle, so it must run after a measure pass. A touch down picks
 * which edge handle was hit, and later moves shift only that edge. The shift stays inside the
 * image bounds and leaves at least margin between opposite edges. getCropBitmap and getCrop9Bitmap
 * turn the view-space rectangle into bitmap offsets by subtracting l and t, and return either the
 * whole selection or a row-by-row 3x3 grid of it.
 */
package com.cytaria.camera.sweet.ui.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class CropView extends View {

    public Paint paint, rectPaint, linePaint;
    /**
     * Ten dp in pixels; used as the handle diameter, the unit for handle hit zones, the smallest
     * gap between opposite edges and the inset when fitting the image.
     */
    public int margin;
    public int width;
    public int height;
    /**
     * Point of the last touch down, in view pixels.
     */
    public int startX;
    public int startY;
    /**
     * Crop rectangle edges in view coordinates; setImgUris starts them equal to the image bounds.
     */
    public int left;
    public int top;
    public int right;
    public int bottom;

    // 图片所在区域的边界
    public int l;
    public int t;
    public int r;
    public int b;

    /**
     * Full-size bitmap decoded from the file; only bitmap, its scaled copy, is drawn and cropped.
     */
    public Bitmap bp;
    public Bitmap bitmap, bitmap1;

    /**
     * Edge grabbed by the current gesture: 1 top, 2 bottom, 3 left, 4 right, 0 none, so moves
     * change nothing.
     */
    public int location = 0;
    /**
     * A value of 9 draws third lines inside the rectangle; other values draw only the frame and
     * handles.
     */
    public int cropType = 1;

    public ArrayList<Bitmap> bitmaps;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#EE7C36"));
        paint.setStrokeWidth(CommonUtil.dp2px(getContext(), 2));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#FFFFFF"));
        linePaint.setStrokeWidth(CommonUtil.dp2px(getContext(), 1));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);

        rectPaint = new Paint();
        rectPaint.setColor(Color.parseColor("#EE7C36"));
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        margin = CommonUtil.dp2px(getContext(), 10);

    }


    /**
     * Returns an empty list when no image is loaded. Each cell is a third of the rectangle,
     * rounded down, so a 301 px wide rectangle gives 100 px cells and its last column is left out.
     * With l = 30 and left = 60, the first column starts at bitmap x 30. Cells are added left to
     * right, top row first.
     */
    public ArrayList<Bitmap> getCrop9Bitmap() {
        bitmaps = new ArrayList<>();
        if (bitmap == null) return bitmaps;
        int bitmapWidth = (right - left) * 1 / 3;
        int bitmapHeight = (bottom - top) * 1 / 3;
        bitmaps.add(Bitmap.createBitmap(bitmap, left - l, top - t, bitmapWidth, bitmapHeight));
        bitmaps.add(Bitmap.createBitmap(bitmap, left - l + bitmapWidth, top - t, bitmapWidth, bitmapHeight));
        bitmaps.add(Bitmap.createBitmap(bitmap, left - l + (bitmapWidth * 2), top - t, bitmapWidth, bitmapHeight));
        bitmaps.add(Bitmap.createBitmap(bitmap, left - l, top - t + bitmapHeight, bitmapWidth, bitmapHeight));
        bitmaps.add(Bitmap.createBitmap(bitmap, left - l + bitmapWidth, top - t + bitmapHeight, bitmapWidth, bitmapHeight));
        bitmaps.add(Bitmap.createBitmap(bitmap, left - l + (bitmapWidth * 2), top - t + bitmapHeight, bitmapWidth, bitmapHeight));
        bitmaps.add(Bitmap.createBitmap(bitmap, left - l, top - t + (bitmapHeight * 2), bitmapWidth, bitmapHeight));
        bitmaps.add(Bitmap.createBitmap(bitmap, left - l + bitmapWidth, top - t + (bitmapHeight * 2), bitmapWidth, bitmapHeight));
        bitmaps.add(Bitmap.createBitmap(bitmap, left - l + (bitmapWidth * 2), top - t + (bitmapHeight * 2), bitmapWidth, bitmapHeight));
        return bitmaps;
    }

    /**
     * Returns null with no image. The move checks keep left >= l and top >= t, so the offsets are
     * never negative.
     */
    public Bitmap getCropBitmap() {
        if (bitmap == null) return null;
        bitmap1 = Bitmap.createBitmap(bitmap, left - l, top - t, right - left, bottom - top);
        return bitmap1;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            // This offset works out to l and t, so the drawn image lines up with the bounds the
            // crop offsets are measured from.
            canvas.drawBitmap(bitmap, width / 2 - bitmap.getWidth() / 2, height / 2 - bitmap.getHeight() / 2, rectPaint);
            canvas.drawRect(left, top, right, bottom, paint);

            //四边中点操作点
            canvas.drawCircle((left / 2) + (right / 2), top, margin / 2, rectPaint);
            // Each edge midpoint is found by halving both ends before adding, so it can sit one
            // pixel short of the exact centre.
            canvas.drawCircle(right, (top / 2) + (bottom / 2), margin / 2, rectPaint);
            canvas.drawCircle((left / 2) + (right / 2), bottom, margin / 2, rectPaint);
            canvas.drawCircle(left, (top / 2) + (bottom / 2), margin / 2, rectPaint);

            // The lines split the rectangle into thirds, matching the cells that getCrop9Bitmap
            // cuts.
            if (cropType == 9) {
                canvas.drawLine(left + ((right - left) / 3), top, left + ((right - left) / 3), bottom, linePaint);
                canvas.drawLine(left + ((right - left) * 2 / 3), top, left + ((right - left) * 2 / 3), bottom, linePaint);

                canvas.drawLine(left, top + ((bottom - top) * 1 / 3), right, top + ((bottom - top) * 1 / 3), linePaint);
                canvas.drawLine(left, top + ((bottom - top) * 2 / 3), right, top + ((bottom - top) * 2 / 3), linePaint);

            }


        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = x;
                startY = y;
                // Reset first, so a down outside every handle leaves the gesture with no edge to
                // move.
                location = 0;
                //top 判断
                if (x > (left / 2 + right / 2) - margin * 2 &&
                        x < (left / 2 + right / 2) + margin * 2 &&
                        y > top - margin * 2 &&
                        y < top + margin * 2) {
                    // Handles are checked in order top, bottom, left, right, and the first zone
                    // that holds the point wins. Top and bottom zones reach 2 margins either way;
                    // with margin 30 that is a 120 by 120 box.
                    location = 1;
                } else if (startX > (left / 2 + right / 2) - margin * 2 &&
                        startX < (left / 2 + right / 2) + margin * 2 &&
                        startY > bottom - margin * 2 &&
                        startY < bottom + margin * 2) {
                    location = 2;
                } else if (startX > left - margin * 4 &&
                        startX < left + margin * 4 &&
                        startY > (top / 2 + bottom / 2) - margin * 2 &&
                        startY < (top / 2 + bottom / 2) + margin * 2) {
                    // Side handles reach 4 margins horizontally but only 2 vertically; with margin
                    // 30 that is 240 wide by 120 tall.
                    location = 3;
                } else if (startX > right - margin * 4 &&
                        startX < right + margin * 4 &&
                        startY > (top / 2 + bottom / 2) - margin * 2 &&
                        startY < (top / 2 + bottom / 2) + margin * 2) {
                    location = 4;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (location) {
                    case 1:
                        y = (int) event.getY();
                        // A position outside the range is ignored, so the edge keeps its last
                        // accepted value instead of being clamped.
                        if (y >= t && y < bottom - margin) {
                            top = y;
                            invalidate();
                        }
                        break;
                    case 2:
                        y = (int) event.getY();
                        if (y > top + margin && y <= b) {
                            bottom = y;
                            invalidate();
                        }
                        break;
                    case 3:
                        x = (int) event.getX();
                        if (x >= l && x < right - margin) {
                            left = x;
                            invalidate();
                        }
                        break;
                    case 4:
                        x = (int) event.getX();
                        if (x > left + margin && x <= r) {
                            right = x;
                            invalidate();
                        }
                        break;
                }
                Log.e("123:", "location:" + location + "===top:" + top
                        + "===bottom:" + bottom + "===left:" + left
                        + "===right:" + right);
                break;
        }

        // Returning true for every event keeps the move events of the gesture coming to this view.
        return true;
    }

    /**
     * 释放bitmap
     */
    public void recycle() {
        // Each reference is set to null after recycling, so later calls to onDraw, getCropBitmap
        // and getCrop9Bitmap see no image.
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

    public void setCropType(int cropType) {
        this.cropType = cropType;
    }

    public void setImgUris(String imgUris) {
        Log.e("123:。。。", "width:" + width + "===height:" + height);
        // The argument is read as a file path.
        bp = BitmapFactory.decodeFile(imgUris);
        // A file that can't be decoded leaves the view empty, and a save then fails.
        if (bp == null) return;
        int originWidth = bp.getWidth();
        int originHeight = bp.getHeight();

        // Scale fits the image inside the view minus a margin on each side. A 4000x3000 image in a
        // 1080x1920 view with margin 30 gets min(1020/4000, 1860/3000) = 0.255, giving a 1020x765
        // bitmap.
        double scale = Math.min((width - margin * 2) * 1.0 / originWidth, (height - margin * 2) * 1.0 / originHeight);
        bitmap = Bitmap.createScaledBitmap(bp, (int) (originWidth * scale), (int) (originHeight * scale), true);

        // For the example above, top = 960 - 382 = 578 and bottom = 960 + 382 = 1342, so the
        // rectangle starts covering the whole image.
        top = (height / 2) - (bitmap.getHeight() / 2);
        bottom = (height / 2) + (bitmap.getHeight() / 2);

        left = (width / 2) - (bitmap.getWidth() / 2);
        right = (width / 2) + (bitmap.getWidth() / 2);

        t = (height / 2) - (bitmap.getHeight() / 2);
        b = (height / 2) + (bitmap.getHeight() / 2);

        l = (width / 2) - (bitmap.getWidth() / 2);
        r = (width / 2) + (bitmap.getWidth() / 2);
        invalidate();
    }
}
