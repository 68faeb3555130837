/*
 * Draws a rectangle in view coordinates over the bitmap and maps it back to bitmap pixels on
 * request. The rectangle is built lazily by window() from the bitmap's drawn bounds. It is cleared
 * whenever the bitmap or the view size changes, because those bounds move. Touch handling decides
 * at ACTION_DOWN whether the gesture moves the rectangle or resizes it, then clamps each move
 * against the drawn bounds.
 */
package com.ralrirex.totalvideoconverter.cropper1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ralrirex.totalvideoconverter.utils.Utils;

/**
 * An ImageView that draws a crop window over its bitmap. The window starts over the middle half of
 * the bitmap; a touch inside it moves it, and a touch at its bottom-right corner resizes it, always
 * within the bitmap. getCroppedImage() hands the window, in the bitmap's pixels, to Utils.cropX,
 * cropY, cropWidth and cropHeight.
 */
public class CropImageView extends ImageView {
    /**
     * Half the side, in view pixels, of the square around the bottom-right corner that starts a
     * resize.
     */
    private static final float CORNER = 48;
    /**
     * Smallest width and height, in view pixels, that a resize leaves.
     */
    private static final float MIN_SIZE = 32;

    private final Paint paint = new Paint();
    /**
     * In view coordinates; empty until the bitmap has a place on the view.
     */
    private final RectF window = new RectF();
    private Bitmap bitmap;
    /**
     * Decided on ACTION_DOWN and kept for the rest of the gesture.
     */
    private boolean resizing;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        window.setEmpty();
        super.setImageBitmap(bitmap);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        window.setEmpty();
    }

    /**
     * Maps the bitmap's full rectangle through the image matrix, giving where it is drawn on the
     * view. Needs a non-null bitmap.
     */
    private RectF imageBounds() {
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageMatrix().mapRect(bounds);
        return bounds;
    }

    private RectF window() {
        if (window.isEmpty()) {
            RectF bounds = imageBounds();
            window.set(bounds);
            // Insets a quarter on each side. For example, bounds of 400×200 give a 200×100 window,
            // 100 in from the left and 50 in from the top.
            window.inset(bounds.width() / 4, bounds.height() / 4);
        }
        return window;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawRect(window(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        RectF bounds = imageBounds();
        RectF window = window();
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The corner is tested first, so a touch just outside the window near its corner
                // still resizes.
                resizing = Math.abs(x - window.right) < CORNER && Math.abs(y - window.bottom) < CORNER;
                if (!resizing && !window.contains(x, y)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                if (resizing) {
                    // Keeps right between left + 32 and the image's right edge. A drag of 50 with
                    // the window at left 100 and right 300, and the image right edge at 320, stops
                    // at 320.
                    window.right = Math.max(window.left + MIN_SIZE, Math.min(bounds.right, window.right + dx));
                    window.bottom = Math.max(window.top + MIN_SIZE, Math.min(bounds.bottom, window.bottom + dy));
                } else {
                    // Limits the shift so that no edge passes the image bounds, which keeps the
                    // window's size unchanged.
                    dx = Math.max(bounds.left - window.left, Math.min(bounds.right - window.right, dx));
                    dy = Math.max(bounds.top - window.top, Math.min(bounds.bottom - window.bottom, dy));
                    window.offset(dx, dy);
                }
                invalidate();
                break;
        }
        // Set on every event, including ACTION_DOWN, so the first move measures from the touch
        // point.
        lastX = x;
        lastY = y;
        return true;
    }

    public Bitmap getCroppedImage() {
        RectF bounds = imageBounds();
        RectF window = window();
        // Bitmap pixels per view pixel. A 1920-wide bitmap drawn 480 wide gives 4.
        float scaleX = bitmap.getWidth() / bounds.width();
        float scaleY = bitmap.getHeight() / bounds.height();
        Utils.cropX = Math.round((window.left - bounds.left) * scaleX);
        Utils.cropY = Math.round((window.top - bounds.top) * scaleY);
        // Capped so that x + width never exceeds the bitmap after rounding, as createBitmap
        // requires; the same applies to the height.
        Utils.cropWidth = Math.min(Math.round(window.width() * scaleX), bitmap.getWidth() - Utils.cropX);
        Utils.cropHeight = Math.min(Math.round(window.height() * scaleY), bitmap.getHeight() - Utils.cropY);
        return Bitmap.createBitmap(bitmap, Utils.cropX, Utils.cropY, Utils.cropWidth, Utils.cropHeight);
    }
}
