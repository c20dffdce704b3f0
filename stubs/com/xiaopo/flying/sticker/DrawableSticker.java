/*
 * Stand-in for the sticker view library's drawable sticker, which no registry serves: a drawable
 * and the rectangle that it is drawn in.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class DrawableSticker {
    private final Drawable drawable;
    /**
     * Unlike the library's stickers, these bounds never rotate or flip.
     */
    private final RectF bounds = new RectF();

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    /** Centres the sticker on (x, y) at its own size, shrunk to fit within maxWidth by maxHeight. */
    public void place(float x, float y, int maxWidth, int maxHeight) {
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        float scale = Math.min(1, Math.min(maxWidth / width, maxHeight / height));
        bounds.set(x - width * scale / 2, y - height * scale / 2, x + width * scale / 2, y + height * scale / 2);
    }

    public RectF getBounds() {
        return bounds;
    }

    public void draw(Canvas canvas) {
        drawable.setBounds(Math.round(bounds.left), Math.round(bounds.top), Math.round(bounds.right), Math.round(bounds.bottom));
        drawable.draw(canvas);
    }
}
