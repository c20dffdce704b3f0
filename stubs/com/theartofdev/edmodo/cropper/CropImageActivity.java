/*
 * Stand-in for the image cropper library's crop screen, which no registry serves. It crops the
 * image to the asked aspect ratio about its centre, with no handles to move, writes the crop to a
 * file and answers RESULT_OK with its uri; an image it cannot read answers
 * CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE (204) with the error.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    public static final String ASPECT_X = "aspect_x";
    public static final String ASPECT_Y = "aspect_y";
    public static final String ERROR = "error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try (InputStream in = getContentResolver().openInputStream(intent.getData())) {
            Bitmap source = BitmapFactory.decodeStream(in);
            if (source == null) {
                throw new IOException("Cannot read the image " + intent.getData());
            }
            int aspectX = intent.getIntExtra(ASPECT_X, 1);
            int aspectY = intent.getIntExtra(ASPECT_Y, 1);
            // Chooses the centred crop itself, unlike the real screen's user: 400x1000 at 1:1
            // gives 400x400 from y 300.
            int width = Math.min(source.getWidth(), source.getHeight() * aspectX / aspectY);
            int height = width * aspectY / aspectX;
            Bitmap crop = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            File file = new File(getCacheDir(), "cropped.png");
            try (OutputStream out = new FileOutputStream(file)) {
                crop.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(ERROR, e));
        }
        finish();
    }
}
