/*
 * Drives the one-frame editor end to end under Robolectric. Each test opens PCN_OneFrame with a
 * number_frame extra and acts through real clicks and through touches dispatched via the window.
 * The answers from the gallery, camera, text and crop screens are faked with receiveResult. Crops
 * are made by really running CropImageActivity on the request the editor started. The tests then
 * check drawn bitmaps, image matrices and the static fields that screens share,
 * PCN_OneFrame.selectedIndex and AppData's fields.
 */
package com.cloud.independently.PIPCameraNew.PCN_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cloud.independently.PIPCameraNew.PCN_other.PCN_ViewCustom;
import com.cloud.independently.PIPCameraNew.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.xiaopo.flying.sticker.DrawableSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.AppData;

/**
 * Robolectric supplies the Android classes on the JVM. The main looper is idled by hand wherever
 * work is posted to it.
 */
@RunWith(RobolectricTestRunner.class)
public class PCN_OneFrameTest {

    @Test
    public void opensWithFrameAndMaskAndSwitchesFrameFromTheList() {
        PCN_OneFrame editor = open(3);
        assertTrue(editor.frameImage.getDrawable() != null && bitmap(editor.frameImage).sameAs(asset(editor, "PCN_Frame/frame2.png")));
        // Mask 2's window starts at 28 of 200, mask 9's at 56: a point at 40 tells them apart.
        int inside = PCN_OneFrame.screenWidth * 40 / 200;
        // As a worked case on a 480 px wide screen, inside is 96: past mask 2's window start (67)
        // but short of mask 9's (134).
        Bitmap clip = bitmap(editor.clipImage);
        assertEquals(Color.TRANSPARENT, clip.getPixel(inside, inside));
        // At (1,1), outside the window, the clip shows the background asset nen0.png.
        assertEquals(asset(editor, "PCN_Nen/nen0.png").getPixel(0, 0), clip.getPixel(1, 1));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.listview).getVisibility());
        assertEquals(View.GONE, editor.rotateLayout.getVisibility());
        assertEquals(1, ((LinearLayout) editor.findViewById(R.id.banner_container)).getChildCount());

        AdapterView<?> list = editor.findViewById(R.id.listview);
        // The clicked view does not matter here, only the position. Position 9 switches to frame9
        // and mask 9, after which the same point lies outside the window.
        list.performItemClick(list.getChildAt(0), 9, 0);
        assertTrue(bitmap(editor.frameImage).sameAs(asset(editor, "PCN_Frame/frame9.png")));
        // Only alpha is compared, because the point just has to be covered once mask 9 is in use.
        assertEquals(Color.alpha(Color.BLACK), Color.alpha(bitmap(editor.clipImage).getPixel(inside, inside)));
        assertEquals(9, editor.maskIndex);
    }

    @Test
    public void backClosesTheEditor() {
        PCN_OneFrame editor = open(1);
        editor.findViewById(R.id.iv_back).performClick();
        // isFinishing turns true once the back button has called finish.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void touchSelectsASlotAndTheRotateBarActsOnItOnly() {
        PCN_OneFrame editor = open(1);
        PCN_ViewCustom first = editor.customViews.get(0), second = editor.customViews.get(1);
        // setPhoto scales by the slot's current size, so it only works once setup() has laid the
        // slots out.
        first.setPhoto(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        second.setPhoto(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        // A copy is taken because getImageMatrix may return the live matrix, which the later edits
        // would change.
        Matrix firstBefore = new Matrix(first.getImageMatrix());
        tap(editor, first);
        tap(editor, second);
        // The last tap wins: tapping first and then second leaves slot 1 selected, so the bar must
        // act on the second slot only.
        assertEquals(1, PCN_OneFrame.selectedIndex);

        // The edit button swaps the frame list for the rotate bar. A second press further down
        // swaps them back.
        editor.editButton.performClick();
        assertEquals(View.VISIBLE, editor.rotateLayout.getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.listview).getVisibility());
        float scale = values(second)[Matrix.MSCALE_X];
        editor.zoomInButton.performClick();
        // One zoom in multiplies the x scale by ZOOM_STEP, so a scale of 2.0 becomes 2.2. Zoom out
        // divides it back.
        assertEquals(scale * PCN_ViewCustom.ZOOM_STEP, values(second)[Matrix.MSCALE_X], 0.001);
        editor.zoomOutButton.performClick();
        assertEquals(scale, values(second)[Matrix.MSCALE_X], 0.001);
        editor.rotateRightButton.performClick();
        // A right turn of 90 degrees moves the scale s into the skew terms: MSKEW_X becomes -s
        // (minus sin 90 times s) and MSCALE_X becomes 0.
        assertEquals(-scale, values(second)[Matrix.MSKEW_X], 0.001);
        editor.rotateLeftButton.performClick();
        // The left turn undoes it, leaving no skew.
        assertEquals(0, values(second)[Matrix.MSKEW_X], 0.001);
        // Matrix equality compares all nine values, which shows the unselected slot was not
        // touched.
        assertEquals(firstBefore, first.getImageMatrix());

        float x = values(second)[Matrix.MTRANS_X];
        touch(editor, second, MotionEvent.ACTION_DOWN, 0);
        touch(editor, second, MotionEvent.ACTION_MOVE, 30);
        // DOWN records the start point, and a move 30 px to the right adds exactly 30 to the x
        // translation.
        assertEquals(x + 30, values(second)[Matrix.MTRANS_X], 0.001);

        editor.editButton.performClick();
        assertEquals(View.GONE, editor.rotateLayout.getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.listview).getVisibility());
    }

    @Test
    public void galleryPhotoIsTurnedByExifIntoTheSlotAndItsCropBecomesTheBackground() throws IOException {
        PCN_OneFrame editor = open(1);
        // Selecting slot 1 first routes the picked photo there, so slot 0 must stay empty.
        tap(editor, editor.customViews.get(1));
        File photo = image("exif.jpg", 1000, 400, Color.RED);
        ExifInterface exif = new ExifInterface(photo.getPath());
        // Value 6 is ExifInterface.ORIENTATION_ROTATE_90, so the editor has to turn the 1000x400
        // JPEG a quarter turn.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();

        editor.findViewById(R.id.gallary).performClick();
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The gallery is requested with code 1, and the answer carries the photo's file uri as its
        // data.
        assertEquals(1, pick.requestCode);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Turned to 400x1000, then scaled down to the screen width.
        Bitmap slot = bitmap(editor.customViews.get(1));
        assertEquals(PCN_OneFrame.screenWidth, slot.getWidth());
        // On a 480 px screen the turned 400x1000 photo becomes 480x1200, keeping its 2.5 ratio of
        // height to width.
        assertEquals(PCN_OneFrame.screenWidth * 1000 / 400, slot.getHeight());
        assertNull(editor.customViews.get(0).getDrawable());

        // After the pick, the editor starts a crop, and the crop it gets back becomes the
        // background drawn behind the mask.
        runCrop(editor);
        int corner = bitmap(editor.clipImage).getPixel(1, 1);
        // A JPEG round trip shifts colours slightly, so red is checked against ranges rather than
        // an exact value.
        assertTrue(Color.red(corner) > 200 && Color.green(corner) < 50 && Color.alpha(corner) == 255);
        int middle = PCN_OneFrame.screenWidth / 2;
        // The centre stays transparent because the mask's window still lets the slots show
        // through.
        assertEquals(Color.TRANSPARENT, bitmap(editor.clipImage).getPixel(middle, middle));
    }

    @Test
    public void cropErrorOrCancelChangesNothing() throws IOException {
        PCN_OneFrame editor = open(1);
        File notAnImage = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        // An empty file cannot be decoded, so the crop screen answers 204,
        // CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, with the error attached.
        new FileOutputStream(notAnImage).close();
        Bitmap clip = bitmap(editor.clipImage);
        // The crop is started on the editor itself, so the answers below reach the editor's own
        // result handling.
        CropImage.activity(Uri.fromFile(notAnImage)).start(editor);
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        Activity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        assertEquals(204, shadowOf(cropScreen).getResultCode());
        shadowOf(editor).receiveResult(crop.intent, 204, shadowOf(cropScreen).getResultIntent());
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        // Neither the error answer nor a cancel with null data may replace the clip background,
        // and this is checked by identity.
        assertSame(clip, bitmap(editor.clipImage));
    }

    @Test
    public void cameraPhotoGoesIntoTheSelectedSlot() throws IOException {
        PCN_OneFrame editor = open(1);
        tap(editor, editor.customViews.get(0));
        editor.findViewById(R.id.camera).performClick();
        IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
        // The camera uses request code 2. It names its target file in the "output" extra, the key
        // MediaStore.EXTRA_OUTPUT stands for.
        assertEquals(2, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra("output");
        assertEquals(new File(Environment.getExternalStorageDirectory(), "image.jpg").getPath(), output.getPath());
        // The test plays the camera by writing a JPEG to that path and then answering RESULT_OK
        // with no data.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(2000, 1400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // The 2000x1400 capture arrives in the selected slot as 1000x700, half on each side, so
        // its ratio is kept.
        assertEquals(1000, bitmap(editor.customViews.get(0)).getWidth());
        assertEquals(700, bitmap(editor.customViews.get(0)).getHeight());
        assertNull(editor.customViews.get(1).getDrawable());
    }

    @Test
    public void stickerTappedInTheDialogIsAddedAndCanBeDragged() {
        PCN_OneFrame editor = open(1);
        editor.findViewById(R.id.sticker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Closing with back_dialog dismisses the dialog without adding anything, as the unchanged
        // capture below confirms.
        dialog.findViewById(R.id.back_dialog).performClick();
        assertFalse(dialog.isShowing());
        Bitmap before = capture(editor);

        editor.findViewById(R.id.sticker).performClick();
        dialog = ShadowDialog.getLatestDialog();
        AdapterView<?> grid = dialog.findViewById(R.id.gridStickerList);
        // The grid offers 30 stickers.
        assertEquals(30, grid.getAdapter().getCount());
        assertTrue(capture(editor).sameAs(before));
        // A null view is allowed because only position 0 counts. Choosing it adds s1 and closes
        // the dialog.
        grid.performItemClick(null, 0, 0);
        assertFalse(dialog.isShowing());
        // Pixel (48,48) of s1 is compared with the centre of the square, where the new sticker is
        // placed.
        int colour = ((BitmapDrawable) editor.getResources().getDrawable(R.mipmap.s1)).getBitmap().getPixel(48, 48);
        int middle = PCN_OneFrame.screenWidth / 2;
        assertEquals(colour, capture(editor).getPixel(middle, middle));

        // A drag on the sticker moves it and does not reach the slot beneath.
        tap(editor, editor.customViews.get(0));
        touch(editor, editor.stickerView, MotionEvent.ACTION_DOWN, 0);
        touch(editor, editor.stickerView, MotionEvent.ACTION_MOVE, 60);
        touch(editor, editor.stickerView, MotionEvent.ACTION_UP, 60);
        // selectedIndex is still 0 from the tap just before, so the slot beneath never received
        // the drag.
        assertEquals(0, PCN_OneFrame.selectedIndex);
        // The sticker's colour now shows 60 px to the right of the centre.
        assertEquals(colour, capture(editor).getPixel(middle + 60, middle));
        // A point 90 px left of the sticker's new centre no longer shows it.
        assertNotEquals(colour, capture(editor).getPixel(middle - 30, middle));
    }

    @Test
    public void addedImageBecomesAStickerAfterItsCropAndLeavesTheBackground() throws IOException {
        PCN_OneFrame editor = open(1);
        Bitmap clip = bitmap(editor.clipImage);
        editor.findViewById(R.id.addimage).performClick();
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // Add image asks the gallery with request code 3.
        assertEquals(3, pick.requestCode);
        File photo = image("added.png", 60, 60, Color.GREEN);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // While addImageFlag is 100, the coming crop is routed to the sticker view instead of the
        // background.
        assertEquals(100, AppData.addImageFlag);
        runCrop(editor);
        // Handling the crop resets the flag to 0 and leaves the same clip bitmap in place.
        assertEquals(0, AppData.addImageFlag);
        assertSame(clip, bitmap(editor.clipImage));
        int middle = PCN_OneFrame.screenWidth / 2;
        // The green 60x60 crop appears at the centre as a sticker. PNG keeps its colour exact.
        assertEquals(Color.GREEN, capture(editor).getPixel(middle, middle));
    }

    @Test
    public void typedTextComesBackAsAStickerAndEmptyTextAddsNone() {
        PCN_OneFrame editor = open(1);
        editor.findViewById(R.id.text).performClick();
        IntentForResult textRequest = shadowOf(editor).getNextStartedActivityForResult();
        // The text screen is requested with code 100.
        assertEquals(100, textRequest.requestCode);
        // setup() takes the text screen through create, start and resume.
        Activity textScreen = Robolectric.buildActivity(PCN_TextActivity.class, textRequest.intent).setup().get();
        textScreen.findViewById(R.id.done).performClick();
        // Done on empty text leaves the screen open and sets no result.
        assertFalse(textScreen.isFinishing());

        ((EditText) textScreen.findViewById(R.id.edit_text)).setText("Hello");
        textScreen.findViewById(R.id.done).performClick();
        assertTrue(textScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(textScreen).getResultCode());
        Bitmap before = capture(editor);
        // The result carries no data: the editor reads the bitmap from
        // PCN_TextActivity.textBitmap, which the Done above set.
        shadowOf(editor).receiveResult(textRequest.intent, Activity.RESULT_OK, null);
        assertFalse(capture(editor).sameAs(before));
    }

    @Test
    public void saveWritesThePngAndTheShareScreenSendsIt() throws InterruptedException {
        PCN_OneFrame editor = open(1);
        editor.stickerView.addSticker(new DrawableSticker(editor.getResources().getDrawable(R.mipmap.s1)));
        editor.findViewById(R.id.save).performClick();
        // Saving completes later. The loop polls up to 500 times 10 ms, about 5 s, and idles the
        // main looper so posted work can start the share screen.
        for (int i = 0; i < 500 && shadowOf(editor).peekNextStartedActivityForResult() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        IntentForResult share = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(PCN_ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        // The latest dialog, the one shown during saving, has to be closed by then.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        File saved = new File(AppData.savedPath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)), saved.getParentFile());
        // The file name is eight digits, an underscore, six digits and .png.
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.png"));
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(PCN_OneFrame.screenWidth, png.getWidth());
        // edge maps 20 of 200 frame units onto the screen, for example 48 px on a 480 px screen.
        int middle = PCN_OneFrame.screenWidth / 2, edge = PCN_OneFrame.screenWidth * 20 / 200;
        assertEquals(((BitmapDrawable) editor.getResources().getDrawable(R.mipmap.s1)).getBitmap().getPixel(48, 48), png.getPixel(middle, middle));
        // At edge, the saved PNG must match the frame as shown in frameImage.
        assertEquals(bitmap(editor.frameImage).getPixel(20, 20), png.getPixel(edge, edge));
        // No selection border: just outside the sticker lies the slot's own colour.
        assertEquals(Color.parseColor("#b0bec5"), png.getPixel(middle + 48, middle));

        Activity shareScreen = Robolectric.buildActivity(PCN_ShareActivity.class, share.intent).setup().get();
        // The share screen shows the very bitmap the editor left in AppData.savedBitmap.
        assertSame(AppData.savedBitmap, bitmap((ImageView) shareScreen.findViewById(R.id.image_saved)));
        shareScreen.findViewById(R.id.share).performClick();
        // createChooser wraps the send intent, so the send intent is read back from EXTRA_INTENT.
        Intent send = shadowOf(shareScreen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
        shareScreen.onBackPressed();
        // Back sets no result, so the code stays RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(shareScreen).getResultCode());
    }

    private static PCN_OneFrame open(int numberFrame) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PCN_OneFrame.class).putExtra("number_frame", numberFrame);
        // setup() runs the full start-up, so the editor's views are laid out and have sizes before
        // a test touches them.
        return Robolectric.buildActivity(PCN_OneFrame.class, intent).setup().get();
    }

    /** Runs the crop screen that the editor asked for and hands its answer back. */
    private static void runCrop(PCN_OneFrame editor) {
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        // 203 is CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        assertEquals(203, crop.requestCode);
        // Only create() is needed, because the crop screen does its work and sets its result in
        // onCreate.
        Activity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
    }

    private static File image(String name, int width, int height, int colour) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The suffix picks PNG or JPEG. Even at quality 100, JPEG does not keep colours exact.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    private static Bitmap asset(PCN_OneFrame editor, String path) {
        return PCN_OneFrame.getBitmapFromAsset(editor, path);
    }

    private static Bitmap bitmap(ImageView view) {
        // Assumes the view holds a BitmapDrawable and throws ClassCastException otherwise.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static float[] values(ImageView view) {
        float[] values = new float[9];
        // The nine values come in Matrix order, indexed by constants such as MSCALE_X, MSKEW_X and
        // MTRANS_X.
        view.getImageMatrix().getValues(values);
        return values;
    }

    /** The editor square as it is drawn, stickers included. */
    private static Bitmap capture(PCN_OneFrame editor) {
        // Draws stickerView and everything inside it into an offscreen bitmap of the same size.
        Bitmap bitmap = Bitmap.createBitmap(editor.stickerView.getWidth(), editor.stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        editor.stickerView.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void tap(PCN_OneFrame editor, View view) {
        // A down and an up at the same point, with no move between them.
        touch(editor, view, MotionEvent.ACTION_DOWN, 0);
        touch(editor, view, MotionEvent.ACTION_UP, 0);
    }

    /** A touch through the window at the view's centre, moved right by dx. */
    private static void touch(PCN_OneFrame editor, View view, int action, float dx) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The coordinates are in window space because the event enters at the decor view, which
        // routes it to whichever view lies there, the sticker layer included.
        MotionEvent event = MotionEvent.obtain(0, 0, action, location[0] + view.getWidth() / 2F + dx, location[1] + view.getHeight() / 2F, 0);
        editor.getWindow().getDecorView().dispatchTouchEvent(event);
        // Idling runs anything the touch posted, such as click handling.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
