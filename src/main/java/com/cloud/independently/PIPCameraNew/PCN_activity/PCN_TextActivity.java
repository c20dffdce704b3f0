/*
 * Takes typed text and draws it in black at 64 px into a bitmap sized to fit it. The bitmap is
 * left in the static textBitmap for the screen that started this one for a result.
 */
package com.cloud.independently.PIPCameraNew.PCN_activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cloud.independently.PIPCameraNew.R;

import unnamed.BaseActivity;

/**
 * The text screen. Done renders the typed text into textBitmap and answers RESULT_OK, and the
 * editor adds that bitmap as a sticker. Done on empty text leaves the screen open.
 */
public class PCN_TextActivity extends BaseActivity {

    public static Bitmap textBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pcn_activity_text);
        final EditText editText = (EditText) findViewById(R.id.edit_text);
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = editText.getText().toString();
                // Text that is only whitespace is refused here. This also keeps renderText from
                // asking createBitmap for a zero width, which createBitmap rejects.
                if (text.trim().isEmpty()) {
                    return;
                }
                textBitmap = renderText(text);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    public static Bitmap renderText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(64);
        paint.setColor(Color.BLACK);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The width is the measured advance rounded up. The height is descent minus a negative
        // ascent, so ascent -60 and descent 15 give a bitmap 75 px tall.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
        // The baseline sits at -ascent, so the tallest glyphs reach the top edge.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }
}
