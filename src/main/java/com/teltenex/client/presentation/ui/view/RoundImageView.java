package com.teltenex.client.presentation.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.teltenex.client.util.DensityUtils;

/**
 * 有圆角的imageView
 */
public class RoundImageView extends ImageView {
    private Paint maskPaint;
    private Paint bitmapPaint;
    private int radiusX = 20;
    private int radiusY = 20;

    public RoundImageView(Context context) {
        super(context);
        initPaints();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 初始化paint
     */
    private void initPaints() {
        // The radius becomes 10 dp, replacing the field defaults of 20. At 2x density that is 20
        // px.
        radiusY = radiusX = DensityUtils.dpToPx(10.0F);
        maskPaint = new Paint();
        maskPaint.setColor(Color.WHITE);
        maskPaint.setAntiAlias(true);
        // DST_OUT erases destination pixels wherever the mask is drawn, so only the paint's alpha
        // matters, not its white color.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The image is drawn into an offscreen ARGB_8888 bitmap so the mask erases to transparency
        // instead of clearing what lies beneath the view. A new bitmap is allocated on every draw,
        // and a width or height of 0 makes createBitmap throw. A hardware canvas only records the
        // bitmap and draws it later, so it is recycled only after a software draw.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);

        super.onDraw(c);

        drawTopLeftCorner(c);
        drawTopRightCorner(c);
        drawBottomLeftCorner(c);
        drawBottomRightCorner(c);

        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);

        if (!canvas.isHardwareAccelerated()) {
            bitmap.recycle();
        }
    }

    /**
     * 画左上角
     * @param canvas
     */
    private void drawTopLeftCorner(Canvas canvas) {
        // Each corner path covers the r by r corner square minus its quarter circle, and that
        // region is erased.
        Path path = new Path();

        path.moveTo(0, radiusY);
        path.lineTo(0, 0);
        path.lineTo(radiusX, 0);
        // The quarter arc of the 2r by 2r oval runs from (r, 0) back to (0, r), closing the
        // cutout.
        path.arcTo(new RectF(0, 0, radiusX * 2, radiusY * 2), -90, -90);
        path.close();

        canvas.drawPath(path, maskPaint);
    }

    /**
     * 画左下角
     * @param canvas
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();

        path.moveTo(0, getHeight() - radiusY);
        path.lineTo(0, getHeight());
        path.lineTo(radiusX, getHeight());
        path.arcTo(new RectF(0, getHeight() - radiusY * 2, 0 + radiusX * 2, getHeight()), 90, 90);
        path.close();

        canvas.drawPath(path, maskPaint);
    }

    /**
     * 画右下角
     * @param canvas
     */
    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();

        path.moveTo(getWidth() - radiusX, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - radiusY);
        path.arcTo(new RectF(getWidth() - radiusX * 2, getHeight() - radiusY * 2, getWidth(), getHeight()), 0, 90);
        path.close();

        canvas.drawPath(path, maskPaint);
    }

    /**
     * 画右上角
     * @param canvas
     */
    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();

        path.moveTo(getWidth(), radiusY);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - radiusX, 0);
        path.arcTo(new RectF(getWidth() - radiusX * 2, 0, getWidth(), 0 + radiusY * 2), -90, 90);
        path.close();

        canvas.drawPath(path, maskPaint);
    }
}
