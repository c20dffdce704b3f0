/*
 * Builds the editor under Robolectric with a chosen number_frame, draws its whole window into a
 * bitmap and saves that as a PNG. This lets a frame's layout be looked at without a device.
 */
package com.cloud.independently.PIPCameraNew;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cloud.independently.PIPCameraNew.PCN_activity.PCN_OneFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The start: opens the editor as the frame chooser does, with number_frame from -Dnumber_frame
 * (default 1), and writes a picture of the screen to target/editor.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PCN_OneFrame.class)
                .putExtra("number_frame", Integer.getInteger("number_frame", 1));
        View screen = Robolectric.buildActivity(PCN_OneFrame.class, intent).setup().get().getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target directory must already exist, because FileOutputStream does not create
        // directories.
        try (FileOutputStream out = new FileOutputStream("target/editor.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
