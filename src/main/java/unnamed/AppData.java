package unnamed;

import android.graphics.Bitmap;

/**
 * What the screens hand on to each other: the saved picture and its path for the share screen,
 * and addImageFlag, 100 while a crop is to be added as a sticker.
 */
public class AppData {
    /**
     * These are plain statics, so values last only while the app process lives.
     */
    public static Bitmap savedBitmap;
    public static String savedPath;
    public static int addImageFlag;
}
