/*
 * Keeps one decoded bitmap and one image-to-view matrix that every step shares. resetMatrix
 * rebuilds the matrix from degrees and the view size, and the drag and pinch handlers post
 * translations and scales onto it. After each change, applyMatrix pulls the image back over the
 * frame. getOutput reads the same matrix to copy the frame's contents into a new bitmap. Until
 * initialize has decoded an image and the view has been laid out, the matrix is not set up and
 * getOutput returns null.
 */
package com.teltenex.client.other.cropview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Square image cropper. The image fills a centred square frame and can be moved and pinched;
 * rotate() turns it by 90 degrees and getOutput() returns what lies inside the frame.
 * Use: loadImage(uri).build().initialize(activity).
 */
public class CropView extends ImageView {

    /**
     * Cap on the longest decoded side; inSampleSize doubles until that side divided by it fits.
     */
    private static final int MAX_SIZE = 2048;

    private Bitmap bitmap;
    /**
     * Rotation applied by resetMatrix, one of 0, 90, 180 or 270.
     */
    private int degrees;
    /**
     * View pixels per image pixel now, and the value at which the image's shorter side fills the
     * frame; pinches keep scale between minScale and four times it.
     */
    private float scale, minScale;
    /**
     * Last touch position, used to turn each move into a drag delta.
     */
    private float lastX, lastY;
    private Matrix matrix = new Matrix();
    /**
     * Square crop area in view coordinates, rebuilt by resetMatrix; empty until the view has a
     * size.
     */
    private RectF frame = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScaleGestureDetector scaleDetector;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the zoom: minScale 0.5, scale 1.8 and factor 1.5 give 2.7, cut to 2.0, so
                // the matrix is scaled by 2.0 / 1.8 about the fingers.
                float newScale = Math.max(minScale, Math.min(minScale * 4, scale * detector.getScaleFactor()));
                matrix.postScale(newScale / scale, newScale / scale, detector.getFocusX(), detector.getFocusY());
                scale = newScale;
                // Zooming out about the focus point can uncover part of the frame, which
                // applyMatrix then corrects.
                applyMatrix();
                return true;
            }
        });
    }

    public LoadRequest loadImage(Uri uri) {
        return new LoadRequest(uri);
    }

    public class LoadRequest {
        private Uri uri;

        LoadRequest(Uri uri) {
            this.uri = uri;
        }

        public LoadRequest build() {
            return this;
        }

        /**
         * Decodes the image (scaled down to at most 2048 px a side) and shows it.
         */
        public void initialize(Activity activity) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // The first pass reads only the size; it decodes no pixels but fills outWidth and
                // outHeight.
                decode(activity, options);
                options.inSampleSize = 1;
                // A 5000 x 3000 image gives 5000, then 2500, then 1250, so inSampleSize ends at 4
                // and about 1250 x 750 px are decoded.
                while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                bitmap = decode(activity, options);
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            // A newly loaded image starts unrotated.
            degrees = 0;
            setImageBitmap(bitmap);
            resetMatrix();
        }

        private Bitmap decode(Activity activity, BitmapFactory.Options options) throws Exception {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                if (in != null) in.close();
            }
        }
    }

    public void rotate() {
        // 270 wraps to 0; resetMatrix then drops any zoom and pan.
        degrees = (degrees + 90) % 360;
        resetMatrix();
    }

    /**
     * The part of the image inside the frame, at the image's own resolution.
     */
    public Bitmap getOutput() {
        if (bitmap == null || frame.width() <= 0) {
            return null;
        }
        // Frame side in image pixels: a 972 px frame at scale 0.324 gives 3000 px; at least 1, so
        // the bitmap is never empty.
        int size = Math.max(1, Math.round(frame.width() / scale));
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Matrix m = new Matrix(matrix);
        // Moves the frame's corner to the origin, then scales the frame to the output size, so
        // exactly the frame's contents land in the bitmap; the copied matrix leaves the view's own
        // untouched.
        m.postTranslate(-frame.left, -frame.top);
        m.postScale(size / frame.width(), size / frame.height());
        new Canvas(output).drawBitmap(bitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size moves the frame, so the image is refitted and any zoom and pan are lost.
        resetMatrix();
    }

    /**
     * Centres the image, turned by degrees, and scales it just to cover the frame.
     */
    private void resetMatrix() {
        // The frame is 90% of the shorter view side, centred: a 1080 x 1920 view gives side 972,
        // frame left 54 and top 474.
        float side = Math.min(getWidth(), getHeight()) * 0.9f;
        frame.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
        // The frame is set before this return, so onDraw has a frame even without an image.
        if (bitmap == null || side <= 0) {
            return;
        }
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // Matching the image's shorter side to the frame makes it cover the frame both ways; a
        // 4000 x 3000 image gives 972 / 3000 = 0.324, and a 90 degree turn swaps the sides but not
        // their minimum.
        minScale = scale = side / Math.min(w, h);
        matrix.reset();
        // Centring the image on the origin first makes the rotation and scale turn about its
        // centre; the last step puts that centre at the view's centre.
        matrix.postTranslate(-w / 2, -h / 2);
        matrix.postRotate(degrees);
        matrix.postScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        applyMatrix();
    }

    /**
     * Moves the image back so that it still covers the whole frame, then shows it.
     */
    private void applyMatrix() {
        if (bitmap == null) {
            return;
        }
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(r);
        // scale never drops below minScale, so the image is at least as wide as the frame and at
        // most one edge can lie inside it; a left edge at 80 with frame left 54 gives dx -26.
        float dx = r.left > frame.left ? frame.left - r.left : (r.right < frame.right ? frame.right - r.right : 0);
        float dy = r.top > frame.top ? frame.top - r.top : (r.bottom < frame.bottom ? frame.bottom - r.bottom : 0);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below reflects the current pinch.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger and no pinch; the last position is still updated
                // during a pinch, so the next drag starts without a jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Carry on from the finger that stays down.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dim everything outside the frame and outline it.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // Four bands cover the areas above, below, left and right of the frame, so the frame
        // itself stays undimmed.
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);
    }
}
