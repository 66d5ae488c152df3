/*
 * Lets the user draw freehand strokes over an image file that is scaled to fit the view. Strokes
 * go through pathCanvas onto bitmap1, a transparent layer the size of the scaled image. Each
 * onDraw first draws the latest segment into that layer, then draws the image and the layer at the
 * same centred spot, then fills the four bands around the image with the background colour.
 * setImgUris must run after a measure pass and before any drawing, because it creates both the
 * layer and its canvas. getCropBitmap merges the layer into the image, and eraser mode makes
 * strokes clear the layer rather than paint on it.
 */
package com.cytaria.camera.sweet.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cytaria.camera.sweet.ui.crop.CommonUtil;

public class DrawPaintView extends View {

    public Paint rectPaint,pathPaint;
    public Path mPath;
    public int margin;
    public int width;
    public int height;
    public int startX;
    public int startY;
    /**
     * Bounds of the scaled image in view coordinates, set by setImgUris.
     */
    public int l;
    public int t;
    public int r;
    public int b;

    public Bitmap bp;
    public Bitmap bitmap;

    /**
     * Canvas that draws into bitmap1, the stroke layer.
     */
    public Canvas pathCanvas;
    public Bitmap bitmap1;

    public int dp10=0;

    public DrawPaintView(Context context) {
        this(context, null);
    }

    public DrawPaintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawPaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Kept so setUnEraser can restore the pen colour after erasing.
     */
    public String colorStr="#ffffff";

    private void initPaint() {

        rectPaint = new Paint();
        rectPaint.setColor(Color.parseColor("#f5f5f5"));
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        pathPaint=new Paint();
        pathPaint.setColor(Color.parseColor(colorStr));
        pathPaint.setStrokeWidth(CommonUtil.dp2px(getContext(), 1));
        pathPaint.setAntiAlias(true);
        pathPaint.setDither(true);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.MITER);

        margin = CommonUtil.dp2px(getContext(), 10);
        dp10=CommonUtil.dp2px(getContext(),10);
    }


    /**
     * Draws the stroke layer straight into the view's own image bitmap and returns that same
     * object. This is why setImgUris keeps a mutable ARGB_8888 copy.
     */
    public Bitmap getCropBitmap() {
        if (bitmap == null) return null;

        Canvas canvas=new Canvas(bitmap);
        canvas.drawBitmap(bitmap1, 0, 0, rectPaint);
        return bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null&&pathCanvas!=null) {
            if(mPath==null){
                mPath=new Path();
            }

            // 绘制到中间图层中
            pathCanvas.drawPath(mPath, pathPaint);

            canvas.drawBitmap(bitmap, width / 2 - bitmap.getWidth() / 2, height / 2 - bitmap.getHeight() / 2, rectPaint);

            canvas.drawBitmap(bitmap1, width / 2 - bitmap.getWidth() / 2, height / 2 - bitmap.getHeight() / 2, rectPaint);

            // The four bands run above, left of, right of and below the image. With width 1080 and
            // a 1020 px image, the left band spans x 0 to 30 and the right band spans x 1050 to
            // 1080.
            Rect rect=new Rect(0,0,width,height/2-bitmap.getHeight()/2);
            Rect rect2=new Rect(0,0,width/2-bitmap.getWidth()/2,height);
            Rect rect3=new Rect(width/2+bitmap.getWidth()/2,0,width,height);
            Rect rect4=new Rect(0,height/2+bitmap.getHeight()/2,width,height);

            canvas.drawRect(rect, rectPaint);
            canvas.drawRect(rect2, rectPaint);
            canvas.drawRect(rect3, rectPaint);
            canvas.drawRect(rect4, rectPaint);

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
                break;
            case MotionEvent.ACTION_MOVE:
                int x2 = (int) event.getX();
                int y2 = (int) event.getY();
                // Each move builds a new one-segment path from the last point to the current one,
                // shifted into layer coordinates by subtracting the image offset. Without an image
                // there is nothing to draw on.
                if (bitmap == null) break;
                mPath=new Path();
                // Subtracting the image offset turns view points into layer points; with an offset
                // of 30, a touch at x 100 lands at layer x 70.
                mPath.moveTo(startX-(width / 2 - bitmap.getWidth() / 2), startY - (height / 2 - bitmap.getHeight() / 2));
                mPath.lineTo(x2-(width / 2 - bitmap.getWidth() / 2), y2-(height / 2 - bitmap.getHeight() / 2));

                // The end point becomes the next segment's start, so consecutive moves join into
                // one continuous stroke.
                startX=x2;
                startY=y2;

                invalidate();
                break;
        }
        return true;
    }

    /**
     * 释放bitmap
     */
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (bitmap1 != null) {
            bitmap1.recycle();
            bitmap1 = null;
        }
        if (bp != null) {
            bp.recycle();
            bp = null;
        }
    }

    /**
     * 橡皮擦
     */
    public void setEraser(){
        // DST_OUT uses the stroke's alpha to clear pixels already in the layer. Since the image is
        // a separate bitmap, erasing removes only drawn strokes.
        pathPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }
    /**
     * 画笔
     */
    public void setUnEraser(){
        // Reapplies the saved colour and clears the transfer mode so strokes paint again.
        pathPaint.setColor(Color.parseColor(colorStr));
        pathPaint.setXfermode(null);

    }
    /**
     * 宽度
     */
    public void setStrokeWidth(int width){
        // The value is in dp and only affects the stroke; this width parameter hides the view's
        // width field.
        pathPaint.setStrokeWidth(CommonUtil.dp2px(getContext(),width));
    }

    /**
     * 颜色
     */
    public void setTextColor(String colorStr){
        this.colorStr=colorStr;
        // Color.parseColor throws IllegalArgumentException for a string it can't parse, and in
        // that case colorStr has already been changed.
        pathPaint.setColor(Color.parseColor(colorStr));
    }
    public void setImgUris(String imgUris) {

        Log.e("123:。。。", "width:" + width + "===height:" + height);
        bp = BitmapFactory.decodeFile(imgUris);
        // A file that can't be decoded leaves the view empty, and a save then fails.
        if (bp == null) return;
        int originWidth = bp.getWidth();
        int originHeight = bp.getHeight();

        // Same fit as the crop view: the smaller of the two ratios between the margin-inset view
        // size and the image size.
        double scale = Math.min((width - margin * 2) * 1.0 / originWidth, (height - margin * 2) * 1.0 / originHeight);
        bitmap = Bitmap.createScaledBitmap(bp, (int) (originWidth * scale), (int) (originHeight * scale), true);

        // The mutable copy lets getCropBitmap draw onto this bitmap through a Canvas.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        t = (height / 2) - (bitmap.getHeight() / 2);
        b = (height / 2) + (bitmap.getHeight() / 2);

        l = (width / 2) - (bitmap.getWidth() / 2);
        r = (width / 2) + (bitmap.getWidth() / 2);

        // 设置中间图层
        pathCanvas = new Canvas();
        // The layer matches the scaled image pixel for pixel, so layer coordinates equal image
        // coordinates when the two are merged.
        bitmap1 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        pathCanvas.setBitmap(bitmap1);

        invalidate();
    }
}
