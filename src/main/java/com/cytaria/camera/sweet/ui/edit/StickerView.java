/*
 * A photo editor view that centres a decoded photo and lets the user place, move, rotate, scale
 * and delete resource-based stickers over it, then paint them into the photo. Sizes come from
 * onMeasure into width and height, so setImgUris and addResouceId need a measured view. onDraw
 * paints the photo, the stickers in list order, the selected sticker's frame and icons, then masks
 * everything outside the photo. onDraw also stores each selected sticker's delete-icon box, which
 * ACTION_DOWN hit-tests, so a sticker must be drawn before it can be deleted. Drags replace the
 * touched list entry with a new StickerBean built from the state captured at ACTION_DOWN.
 */
package com.cytaria.camera.sweet.ui.edit;

import android.annotation.SuppressLint;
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

public class StickerView extends View {
    public Bitmap bitmap1;
    public Bitmap bitmap;

    /**
     * Photo edges in view pixels, set by setImgUris with the same centring math that onDraw and
     * getCropBitmap recompute on their own.
     */
    public int l;
    public int r;
    public int t;
    public int b;
    /**
     * Drawn in order, so later entries appear on top; addResouceId caps it at 10 and each gesture
     * path leaves one sticker selected.
     */
    public ArrayList<StickerBean> lists = new ArrayList<>();
    public Paint  rectPaint;
    public Paint  rectFPaint;
    public Bitmap deleteBitmap;
    public Bitmap remoteBitmap;
    public int    margin;
    public int    dp10     = 0;
    /**
     * Both set to 10 dp in initPaint: margin pads the photo fit, dp10 is the half-size of the
     * rotate handle box.
     */
    public int    location = 0;//0:无处 1：旋转方块 2：删除图标 3:选中图片
    /**
     * Touch-down point; kept for the whole gesture, so each move offset is the total distance from
     * the press.
     */
    public int startX;
    public int startY;
    /**
     * Raw MeasureSpec sizes recorded by onMeasure; zero until the first measure pass.
     */
    public int width;
    public int height;
    /**
     * Index in lists of tempSticker, found at ACTION_DOWN; ACTION_MOVE swaps the bean at this
     * index.
     */
    public int position   = -1;
    /**
     * Bean as it was at ACTION_DOWN; it is not updated during moves, so every move is computed
     * from this original rather than accumulated.
     */
    public StickerBean tempSticker;
    public Bitmap      bp;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void clear() {

    }

    /**
     * Angle at the sticker centre between point (v, v1) and point (v2, v3), by the law of cosines
     * on the triangle they form.
     */
    private double getRotate(StickerBean stickerBean, double v, double v1, double v2, double v3) {
        double aa = stickerBean.getCenterX() - v;
        double bb = stickerBean.getCenterY() - v1;
        double cc = stickerBean.getCenterX() - v2;
        double dd = stickerBean.getCenterY() - v3;

        double c = Math.hypot(aa, bb);
        Log.e("TAG", "c == " + c);
        double b = Math.hypot(cc, dd);
        Log.e("TAG", "b == " + b);
        double a = Math.hypot((v2 - v), (v3 - v1));
        Log.e("TAG", "a == " + a);


        // Example: centre (0,0), points (10,0) and (0,10) give c = b = 10 and a = 14.14, so cos =
        // (100 + 100 - 200) / 200 = 0, which is 90 degrees.
        double cos = (b * b + c * c - a * a) / (2 * b * c);
        Log.e("TAG", "cos == " + cos);

        // Rounding can push cos just above 1, which acos would turn into NaN; the result lies in
        // 0..180, so the caller supplies the sign.
        return Math.toDegrees(Math.acos(cos >= 1 ? 1 : cos));

    }

    /**
     * Mirrors the rotate handle's centre (its left edge plus dp10) through the sticker centre;
     * both branches reduce to 2 * centreX - handleCentreX, e.g. centre 500, handle 600 gives 400.
     */
    private int getdeleX(StickerBean stickerBean, RectF rectSrc, Rect remote) {
        if (remote.left > stickerBean.getCenterX()) {
            return stickerBean.getCenterX() - (remote.left + CommonUtil.dp2px(getContext(), 10) - stickerBean.getCenterX());
        } else {
            return stickerBean.getCenterX() + stickerBean.getCenterX() - CommonUtil.dp2px(getContext(), 10) - remote.left;
        }
    }

    /**
     * Same mirroring on the y axis, so the delete icon sits at the corner opposite the rotate
     * handle.
     */
    private int getdeleY(StickerBean stickerBean, RectF rectSrc, Rect remote) {
        if (remote.top > stickerBean.getCenterY()) {
            return stickerBean.getCenterY() - (remote.top + CommonUtil.dp2px(getContext(), 10) - stickerBean.getCenterY());

        } else {
            return stickerBean.getCenterY() + stickerBean.getCenterY() - remote.top - CommonUtil.dp2px(getContext(), 10);
        }
    }

    /**
     * Afterwards onDraw skips the photo and getCropBitmap returns null until setImgUris runs
     * again.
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

        margin = CommonUtil.dp2px(getContext(), 10);
        dp10 = CommonUtil.dp2px(getContext(), 10);

        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.renxing_project_jiangpingtao_2203255);
        remoteBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.renxing_project_jiangpingtao_2krpva);
    }

    /**
     * Returns false without change once 10 stickers exist; otherwise the new sticker becomes the
     * only selected one, centred at its native pixel size.
     */
    public boolean addResouceId(int resouceId) {
        if (lists.size() >= 10) {
            return false;
        }
        for (StickerBean stickerBean : lists) {
            stickerBean.setSelect(false);
        }
        StickerBean stickerBean = new StickerBean();
        stickerBean.setResId(resouceId);
        // The copy gives a mutable ARGB_8888 bitmap; integer halving below can shift the rect a
        // pixel for odd sizes.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), resouceId).copy(Bitmap.Config.ARGB_8888, true);
        stickerBean.setBitmap(bitmap);
        stickerBean.setCenterX(width / 2);
        stickerBean.setCenterY(height / 2);
        stickerBean.setDegrees(0);
        stickerBean.setRectF(new RectF(width / 2 - bitmap.getWidth() / 2, height / 2 - bitmap.getHeight() / 2, width / 2 + bitmap.getWidth() / 2, height / 2 + bitmap.getHeight() / 2));
        // The rotate handle is a 2*dp10 square centred on the bottom-right corner of the sticker
        // rect.
        stickerBean.setRemoteDst(new Rect(width / 2 + bitmap.getWidth() / 2 - dp10, height / 2 + bitmap.getHeight() / 2 - dp10,
                width / 2 + bitmap.getWidth() / 2 + dp10, height / 2 + bitmap.getHeight() / 2 + dp10));
        stickerBean.setSelect(true);
        lists.add(stickerBean);
        invalidate();
        return true;
    }

    /**
     * Scales the photo to fit inside the view less margin on every side while keeping its aspect
     * ratio. Example: 1080x1920 view, 30 px margin, 4000x3000 photo gives rates 0.255 and 0.62, so
     * 0.255 and a 1020x765 result. Needs a measured view; a path that can't be decoded leaves the
     * view without a photo, and a save then fails.
     */
    public void setImgUris(String path) {
        Log.e("123:。。。", "width:" + width + "===height:" + height);
        bp = BitmapFactory.decodeFile(path);
        if (bp == null) return;
        int oldBitmapWidth = bp.getWidth();
        int oldBitmapHeight = bp.getHeight();

        double sw = (width - margin * 2) * 1.0 / oldBitmapWidth;
        double sh = (height - margin * 2) * 1.0 / oldBitmapHeight;
        double rate = Math.min(sw, sh);

        int width1 = (int) (oldBitmapWidth * rate);
        int height1 = (int) (oldBitmapHeight * rate);


        // The mutable copy is needed because getCropBitmap opens a Canvas on this bitmap and draws
        // into it.
        bitmap = Bitmap.createScaledBitmap(bp, width1, height1, true).copy(Bitmap.Config.ARGB_8888, true);

        t = height / 2 - bitmap.getHeight() / 2;
        b = height / 2 + bitmap.getHeight() / 2;
        l = width / 2 - bitmap.getWidth() / 2;
        r = width / 2 + bitmap.getWidth() / 2;

        invalidate();
    }

    public void clearAll() {
        this.clear();
        invalidate();
    }

    /**
     * Paints the stickers into the displayed photo bitmap itself and returns that same object, so
     * the view then shows them baked in; parts outside the photo are cut off by the bitmap bounds.
     */
    public Bitmap getCropBitmap() {
        if (bitmap == null) return null;
        Canvas canvas = new Canvas(bitmap);
        if (lists != null && !lists.isEmpty()) {
            for (StickerBean stickerBean : lists) {
                canvas.save();
                // Photo's top-left in view coordinates; subtracting it maps sticker rects and
                // rotation pivots from view space into bitmap space.
                int x1 = width / 2 - bitmap.getWidth() / 2;
                int y1 = height / 2 - bitmap.getHeight() / 2;
                canvas.rotate(stickerBean.getDegrees(), stickerBean.getCenterX() - x1, stickerBean.getCenterY() - y1);

                Rect src = new Rect(0, 0, stickerBean.getBitmap().getWidth(), stickerBean.getBitmap().getHeight());
                RectF dst = new RectF(stickerBean.getRectF().left - x1, stickerBean.getRectF().top - y1, stickerBean.getRectF().right - x1, stickerBean.getRectF().bottom - y1);
                canvas.drawBitmap(stickerBean.getBitmap(), src, dst, rectPaint);
                canvas.restore();
            }
        }

        return bitmap;
    }

    /**
     * Stickers are drawn inside a save/rotate/restore pair around their own centre, while the
     * handle icons are drawn unrotated afterwards.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, width / 2 - bitmap.getWidth() / 2, height / 2 - bitmap.getHeight() / 2, rectPaint);
        }

        if (lists != null && !lists.isEmpty()) {
            for (StickerBean stickerBean : lists) {
                canvas.save();
                canvas.rotate(stickerBean.getDegrees(), stickerBean.getCenterX(), stickerBean.getCenterY());

                int width2 = stickerBean.getBitmap().getWidth();
                int height2 = stickerBean.getBitmap().getHeight();
                Rect src = new Rect(0, 0, width2, height2);
                canvas.drawBitmap(stickerBean.getBitmap(), src, stickerBean.getRectF(), rectPaint);
                if (stickerBean.getSelect()) {
                    // The frame uses the same rotation as the sticker, so it tracks the rotated
                    // image.
                    canvas.drawRoundRect(stickerBean.getRectF(), CommonUtil.dp2px(getContext(), 4), CommonUtil.dp2px(getContext(), 4), rectFPaint);
                }
                canvas.restore();
                // The rotate handle is drawn at remoteDst, which during a rotation drag sits on
                // the finger, so the icon follows it.
                if (stickerBean.getSelect()) {
                    int width1 = remoteBitmap.getWidth();
                    int height1 = remoteBitmap.getHeight();
                    Rect src3 = new Rect(0, 0, width1, height1);
                    canvas.drawBitmap(remoteBitmap, src3, stickerBean.getRemoteDst(), rectPaint);

                    int width3 = deleteBitmap.getWidth();
                    int height3 = deleteBitmap.getHeight();
                    Rect src2 = new Rect(0, 0, width3, height3);
                    int deleX = getdeleX(stickerBean, stickerBean.getRectF(), stickerBean.getRemoteDst());
                    int deleY = getdeleY(stickerBean, stickerBean.getRectF(), stickerBean.getRemoteDst());

                    Rect dst = new Rect(deleX - CommonUtil.dp2px(getContext(), 10), deleY - CommonUtil.dp2px(getContext(), 10), deleX + CommonUtil.dp2px(getContext(), 10), deleY + CommonUtil.dp2px(getContext(), 10));
                    // Stored here for ACTION_DOWN's delete hit test; the box is refreshed on every
                    // draw.
                    stickerBean.setDeleteDst(dst);
                    canvas.drawBitmap(deleteBitmap, src2, dst, rectPaint);
                }
            }
            // Without a photo there are no edges to mask.
            if (bitmap == null) return;
            //上面
            Rect rect1 = new Rect(0, 0, width, height / 2 - bitmap.getHeight() / 2);
            //左边
            Rect rect2 = new Rect(0, 0, width / 2 - bitmap.getWidth() / 2, height);
            //右边
            Rect rect3 = new Rect(width / 2 + bitmap.getWidth() / 2, 0, width, height);
            //下边
            Rect rect4 = new Rect(0, height / 2 + bitmap.getHeight() / 2, width, height);

            // Filling the four bands around the photo with the background colour hides sticker
            // parts beyond the photo, matching what getCropBitmap keeps; this runs only when
            // stickers exist.
            canvas.drawRect(rect1, rectPaint);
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

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (lists == null || lists.isEmpty()) {
                    return true;
                }
                startX = x;
                startY = y;

                StickerBean stickerBeanTemp = null;
                // Only the selected sticker's handles respond; if several were selected, the last
                // one in the list wins.
                for (StickerBean stickerBean : lists) {
                    if (stickerBean.getSelect()) {
                        stickerBeanTemp = stickerBean;
                    }
                }
                if (stickerBeanTemp != null) {
                    // Handles get a 20 px slack on each side, and the rotate handle is tested
                    // first, so where it overlaps the delete icon, rotation wins.
                    location = 0;
                    //判断是否旋转
                    if (startX > stickerBeanTemp.getRemoteDst().left - 20 && startX < stickerBeanTemp.getRemoteDst().right + 20
                            && startY > stickerBeanTemp.getRemoteDst().top - 20 && startY < stickerBeanTemp.getRemoteDst().bottom + 20) {
                        location = 1;
                        tempSticker = stickerBeanTemp;
                    } else if (startX > stickerBeanTemp.getDeleteDst().left - 20 && startX < stickerBeanTemp.getDeleteDst().right + 20
                            && startY > stickerBeanTemp.getDeleteDst().top - 20 && startY < stickerBeanTemp.getDeleteDst().bottom + 20) {
                        location = 2;
                        // Deleting ends the gesture here, and the last remaining sticker becomes
                        // the selection.
                        lists.remove(stickerBeanTemp);
                        if (lists.size() > 0) {
                            lists.get(lists.size() - 1).setSelect(true);
                        }
                        invalidate();
                        return true;
                    } else if (startY > stickerBeanTemp.getRectF().top && startY < stickerBeanTemp.getRectF().bottom
                            && startX > stickerBeanTemp.getRectF().left && startX < stickerBeanTemp.getRectF().right) {
                        location = 3;
                        tempSticker = stickerBeanTemp;
                    }
                    // No hit on the selected sticker: the first sticker in list order containing
                    // the point, which is the lowest drawn, takes the selection.
                    if (location == 0) {
                        for (StickerBean stickerBean : lists) {
                            if (startY > stickerBean.getRectF().top && startY < stickerBean.getRectF().bottom
                                    && startX > stickerBean.getRectF().left && startX < stickerBean.getRectF().right) {
                                location = 3;
                                stickerBeanTemp.setSelect(false);

                                stickerBean.setSelect(true);
                                tempSticker = stickerBean;
                                invalidate();
                                Log.e("123:", "===============:");
                                break;
                            }
                        }

                    }
                    // Taken after the selection may have changed; with location 0, ACTION_MOVE
                    // does nothing.
                    position = lists.indexOf(tempSticker);
                    Log.e("123:", "location:" + location);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (location) {
                    case 1:
                        //旋转
                        int x1 = (int) event.getX();
                        int y1 = (int) event.getY();
                        int ry = y1 - tempSticker.getCenterY();
                        int rx = x1 - tempSticker.getCenterX();
                        // Distance from the sticker centre to the finger.
                        double a = Math.sqrt(rx * rx + ry * ry);

                        // Half the diagonal of the original rect, since (bottom - top) / 2 and
                        // (right - left) / 2 are the half-height and half-width.
                        float by = tempSticker.getRectF().bottom / 2 - tempSticker.getRectF().top / 2;
                        float bx = tempSticker.getRectF().right / 2 - tempSticker.getRectF().left / 2;
                        double b = Math.sqrt(bx * bx + by * by);

                        float difx = tempSticker.getRectF().right - tempSticker.getCenterX();
                        float dify = tempSticker.getRectF().bottom - tempSticker.getCenterY();

                        // Scales the half-size so the corner lies at the finger's distance.
                        // Example: a 200x100 sticker at (500,500) with the finger at (700,500)
                        // gives a = 200, b = 111.8, x2 = 178, y2 = 89.
                        int x2 = (int) (difx * a / b);
                        int y2 = (int) (dify * a / b);

                        // Angle between the scaled unrotated corner and the finger; for the
                        // example above, vectors (178,89) and (200,0) give 26.57 degrees.
                        double degree = getRotate(tempSticker, tempSticker.getCenterX() + x2, tempSticker.getCenterY() + y2, x1, y1);

                        int left = x1 - dp10, right = x1 + dp10, top = y1 - dp10, bottom = y1 + dp10;

                        Rect rect = new Rect(left, top, right, bottom);
                        RectF mRectSrc = new RectF(tempSticker.getCenterX() - x2, tempSticker.getCenterY() - y2,
                                tempSticker.getCenterX() + x2, tempSticker.getCenterY() + y2);

                        // Picks the rotation direction that acos cannot give. In the example, x1 =
                        // 700 exceeds right = 678, so mode is -1 and degrees become -26 after int
                        // truncation.
                        int mode = 1;
                        if (y1 >= mRectSrc.top && x1 <= mRectSrc.right) {
                            mode = 1;
                        } else {
                            mode = -1;
                        }
                        // The angle is absolute from the unrotated corner, not added to the
                        // sticker's previous degrees; the rotate handle moves to a dp10 box around
                        // the finger.
                        StickerBean stickerBean1 = new StickerBean();
                        stickerBean1.setSelect(tempSticker.getSelect());
                        stickerBean1.setResId(tempSticker.getResId());
                        stickerBean1.setCenterX(tempSticker.getCenterX());
                        stickerBean1.setCenterY(tempSticker.getCenterY());
                        stickerBean1.setDegrees((int) (mode * degree));
                        stickerBean1.setBitmap(tempSticker.getBitmap());
                        stickerBean1.setDeleteDst(tempSticker.getDeleteDst());
                        stickerBean1.setRemoteDst(rect);
                        stickerBean1.setRectF(mRectSrc);

                        // Replacing in place keeps the sticker's draw order, while tempSticker
                        // still refers to the pre-gesture bean.
                        lists.remove(position);
                        lists.add(position, stickerBean1);
                        Log.e("123:", "degrees:" + (int) (mode * degree));
                        invalidate();
                        break;
                    case 3:
                        //平移
                        int x3 = (int) event.getX();
                        int y3 = (int) event.getY();
                        // Offsets are measured from the press point and added to the pre-gesture
                        // bean, so every move places the sticker at its original place plus the
                        // total drag.
                        int difXMove = x3 - startX;
                        int difyMove = y3 - startY;
                        int centerX = tempSticker.getCenterX() + difXMove;
                        int centerY = tempSticker.getCenterY() + difyMove;

                        RectF mRectSrc1 = new RectF(tempSticker.getRectF().left + difXMove, tempSticker.getRectF().top + difyMove,
                                tempSticker.getRectF().right + difXMove, tempSticker.getRectF().bottom + difyMove);
                        Rect rectRe = new Rect(tempSticker.getRemoteDst().left + difXMove, tempSticker.getRemoteDst().top + difyMove,
                                tempSticker.getRemoteDst().right + difXMove, tempSticker.getRemoteDst().bottom + difyMove);

                        StickerBean stickerBean = new StickerBean();
                        stickerBean.setSelect(tempSticker.getSelect());
                        stickerBean.setResId(tempSticker.getResId());
                        stickerBean.setCenterX(centerX);
                        stickerBean.setCenterY(centerY);
                        // The rotation is carried over unchanged, and deleteDst is recomputed by
                        // the next onDraw.
                        stickerBean.setDegrees(tempSticker.getDegrees());
                        stickerBean.setBitmap(tempSticker.getBitmap());
                        stickerBean.setDeleteDst(tempSticker.getDeleteDst());

                        stickerBean.setRemoteDst(rectRe);
                        stickerBean.setRectF(mRectSrc1);
                        lists.remove(position);
                        lists.add(position, stickerBean);
                        invalidate();
                        break;

                    default:
                }
                break;
        }
        return true;
    }
}
