package com.cloud.independently.PIPCameraNew.PCN_other;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cloud.independently.PIPCameraNew.PCN_activity.PCN_OneFrame;

/**
 * A photo slot of the frame layout. Touching it makes it the editor's selected slot and drags its
 * photo; the rotate bar zooms and turns the photo of the selected slot about the slot's centre.
 */
public class PCN_ViewCustom extends ImageView {
    public static final float ZOOM_STEP = 1.1F;
    public static final float TURN_STEP = 90.0F;

    public Matrix photoMatrix = new Matrix();
    public int index;
    public float lastX, lastY;

    public PCN_ViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without MATRIX scale type, setImageMatrix has no effect on drawing.
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Joins the slot to the editor: index is the value that a touch gives PCN_OneFrame.selectedIndex.
     */
    public void setup(Activity activity, int index) {
        this.index = index;
    }

    /**
     * Shows the photo centred in the slot, scaled so that it covers the slot.
     */
    public void setPhoto(Bitmap photo) {
        setImageBitmap(photo);
        // Call after layout, because a zero width or height gives scale 0. Example: a 400x200
        // photo in a 300x300 slot gives max(0.75, 1.5) = 1.5, so 600x300 shifted by -150 in x.
        float scale = Math.max(getWidth() / (float) photo.getWidth(), getHeight() / (float) photo.getHeight());
        // setScale resets the matrix, dropping drags, zooms and turns of the previous photo.
        photoMatrix.setScale(scale, scale);
        photoMatrix.postTranslate((getWidth() - photo.getWidth() * scale) / 2, (getHeight() - photo.getHeight() * scale) / 2);
        setImageMatrix(photoMatrix);
    }

    /**
     * Zooms out (-1) or in (+1) by one step.
     */
    public void adjustScale(int direction) {
        float factor = direction > 0 ? ZOOM_STEP : 1 / ZOOM_STEP;
        // A pivot at the slot centre keeps the middle in place, and zooming in then out restores
        // the scale up to float error.
        photoMatrix.postScale(factor, factor, getWidth() / 2F, getHeight() / 2F);
        setImageMatrix(photoMatrix);
    }

    /**
     * Turns left (-1) or right (+1) by one step.
     */
    public void adjustRotation(int direction) {
        // Negative directions turn anticlockwise, and four steps one way bring back the start.
        photoMatrix.postRotate(direction * TURN_STEP, getWidth() / 2F, getHeight() / 2F);
        setImageMatrix(photoMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            PCN_OneFrame.selectedIndex = index;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // This uses lastX/lastY from the previous event of the gesture.
            photoMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(photoMatrix);
        }
        // Stored after every event, so the first move is measured from the down point.
        lastX = event.getX();
        lastY = event.getY();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
