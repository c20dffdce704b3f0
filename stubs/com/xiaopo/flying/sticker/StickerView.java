/*
 * Stand-in for the sticker view library (com.xiaopo.flying.sticker), which no registry serves:
 * the members that the editor calls.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Holds the editor's content and draws the stickers over it. While unlocked, a touch on a sticker
 * selects and drags it, and a touch that hits no sticker goes on to the content.
 */
public class StickerView extends FrameLayout {
    private final ArrayList<DrawableSticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint();
    private DrawableSticker current;
    private boolean locked;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.DKGRAY);
    }

    /** Adds the sticker in the middle of the view, fitted into it, and selects it. */
    public void addSticker(DrawableSticker sticker) {
        sticker.place(getWidth() / 2F, getHeight() / 2F, getWidth(), getHeight());
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    /** Locks (true) or unlocks the view: a locked view shows no selection border and drags nothing. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (DrawableSticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (!locked && current != null) {
            canvas.drawRect(current.getBounds(), borderPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        current = null;
        for (int i = stickers.size() - 1; i >= 0 && !locked && current == null; i--) {
            if (stickers.get(i).getBounds().contains(event.getX(), event.getY())) {
                current = stickers.get(i);
            }
        }
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return current != null;
    }

    /**
     * This stub only drags with one finger; the library's view also zooms and rotates with two
     * fingers and shows delete and flip icons.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked || current == null) {
            return false;
        }
        current.getBounds().offset(event.getX() - lastX, event.getY() - lastY);
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return true;
    }
}
