/*
 * Builds a square picture from layers and saves it as a PNG. The layers are a blurred background
 * clipped by a mask, a decorative frame, two photo views, and stickers or text on top. onCreate
 * reads the "number_frame" extra to choose the first frame and mask, sizes the square area to the
 * screen width and wires the toolbar buttons. Each picked or captured image returns through
 * onActivityResult, keyed by request code, and a square crop then becomes either a new background
 * or a sticker, depending on AppData.addImageFlag. The zoom, rotate and photo handlers act only on
 * the custom view at the static selectedIndex.
 */
package com.cloud.independently.PIPCameraNew.PCN_activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cloud.independently.PIPCameraNew.PCN_other.PCN_HorizontalListView;
import com.cloud.independently.PIPCameraNew.PCN_other.PCN_ViewCustom;
import com.cloud.independently.PIPCameraNew.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.AppData;
import unnamed.BaseActivity;
import unnamed.StickerAdapter;

public class PCN_OneFrame extends BaseActivity {

    /**
     * Set in onCreate from the display. screenWidth is the side of the square editing area and the
     * size that backgrounds and masks are scaled to.
     */
    public static int screenHeight;
    /**
     * Position in customViews that the zoom, rotate and photo-result handlers act on. No code in
     * this class writes it, so it stays 0 unless it is set from outside; 0 targets the view with
     * id bk1.
     */
    public static int selectedIndex;
    public static int screenWidth;
    /**
     * frameImage shows the frame overlay asset. clipImage shows the background after applyMask has
     * cut it to the current mask.
     */
    public ImageView frameImage, clipImage;
    /**
     * Holds the views bk1 and bk2 in that order. onCreate calls setup with 0 and 1, so list
     * position and selectedIndex refer to the same view.
     */
    public ArrayList<PCN_ViewCustom> customViews = new ArrayList<>();
    public FrameLayout layoutView;
    /**
     * The unmasked background. The 1080x1080 placeholder is replaced in onCreate and again by each
     * blurred crop. It is kept unmasked so that a frame change can apply a different mask to it.
     */
    public Bitmap background = Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888);

    /**
     * True means the next tap on the edit button hides the frame list and shows the rotate bar.
     * Each tap flips it.
     */
    public boolean editHidden = true;

    public LinearLayout rotateLayout;
    public ImageView editButton, rotateLeftButton, zoomOutButton, zoomInButton, rotateRightButton;
    public StickerAdapter stickerAdapter;
    public StickerView stickerView;
    public RelativeLayout rootLayout;
    public String imagePath;

    public InterstitialAd interstitialAd;

    public LinearLayout bannerLayout;
    public AdView adView;


    /**
     * Sticker drawable ids filled once by addStickers. The sticker dialog's grid shows them, and a
     * tap uses the same position to pick the drawable.
     */
    public ArrayList<Integer> stickerIds = new ArrayList();

    /**
     * Serves 43 frame thumbnails, thumb0 to thumb42. getView inflates a new row on every call and
     * ignores the recycled view. getItem and getItemId return placeholders, so
     * FrameItemClickListener works from the click position alone.
     */
    public BaseAdapter frameAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return 43;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pcn_viewitem_square, null);
            ImageView ivFrame = view.findViewById(R.id.imageFrame);
            ivFrame.setImageBitmap(getBitmapFromAsset(PCN_OneFrame.this, "PCN_ThumbFrame/thumb" + i + ".jpg"));
            ivFrame.setId(i);
            return view;
        }
    };

    /**
     * 1-based frame choice from the launching intent. Frame N uses frame(N-1).png and
     * mask(N-1).png; for example, 3 loads frame2.png and mask2.png.
     */
    public int frameNumber = 0;
    /**
     * Zero-based index of the mask in use. A new blurred background from a crop is clipped with
     * this mask, so it matches the frame last chosen.
     */
    public int maskIndex = 0;

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both ad objects may be null: the banner is created only when a network was available in
        // onCreate.
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Returns false when there is no active network, and true while the active network is
     * connected or still connecting. onCreate uses it to choose between loading the banner and
     * hiding its row.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ln = cm.getActiveNetworkInfo();
        return ln != null && ln.isConnectedOrConnecting();
    }

    public final void loadBanner() {
        // The ad placement id comes from a string resource. Load errors are only logged, so the
        // empty container stays in the layout.
        adView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        adView.loadAd();

    }

    //Interstitial Ads
    public final void loadInterstitial() {
        // Loads one interstitial when the screen is created. The listener loads a fresh ad after
        // each dismissal, so another is ready for the next display.
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Interstitial Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                interstitialAd.loadAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    public void openGallery() {

        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1, handled by the gallery branch of onActivityResult.
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"), 1);
    }


    /**
     * Opens a path relative to the assets folder, such as PCN_Frame/frame0.png. decodeStream also
     * returns null when the data is not a decodable image, so callers can receive null in either
     * case.
     */
    public static Bitmap getBitmapFromAsset(Context context, String path) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream = context.getAssets().open(path);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            // a missing asset yields null
        }
        return bitmap;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Save locks the sticker view, and so does captureLayout. Unlocking here makes stickers
        // editable again after returning from the share or text screens.
        stickerView.setLocked(false);

    }

    public final void addTextSticker() {
        // Reads the static bitmap left by PCN_TextActivity. It runs only after that screen returns
        // RESULT_OK for request 100.
        BitmapDrawable textDrawable = new BitmapDrawable(getResources(), PCN_TextActivity.textBitmap);
        stickerView.addSticker(new DrawableSticker(textDrawable));
    }

    public final void saveImage() {
        // The capture happens on the UI thread before the task starts, so the file holds the view
        // exactly as drawn at this moment. The empty File array is never read by doInBackground.
        AppData.savedBitmap = captureLayout(stickerView);
        new SaveBitmapTask(AppData.savedBitmap).execute(new File[0]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request 2000 either close this screen or pass 4000 back to the caller and
        // then close it.
        if (resultCode == 2000 && requestCode == 2000) {
            finish();
        }
        if (resultCode == 4000 && requestCode == 2000) {
            setResult(4000);
            finish();
        }

        // result of the crop screen
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult cropResult = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = cropResult.getUri();
                this.imagePath = getPathFromUri(resultUri);
                if (AppData.addImageFlag != 100) {
                    Bitmap decoded = BitmapFactory.decodeFile(this.imagePath);
                    // The file is stretched to a screenWidth square without keeping its aspect. It
                    // is then blurred at scale 1.0 with radius 25, the largest radius the
                    // RenderScript blur intrinsic accepts, and clipped with the current maskIndex.
                    Bitmap blurred = blurBitmap(Bitmap.createScaledBitmap(decoded, screenWidth, screenWidth, false), 1.0F, 25);
                    this.background = blurred;
                    this.clipImage.setImageBitmap(applyMask(blurred, "PCN_Mark/mask" + maskIndex + ".png"));
                } else {
                    // The value 100 is set by the add image path, request code 3. It makes the
                    // cropped file be added as a sticker instead of a background. Every crop result
                    // clears the flag, so that later crops only change the background.
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), this.imagePath);
                    this.stickerView.addSticker(new DrawableSticker(bitmapDrawable));
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                cropResult.getError();
            }
            // Runs for every crop result, including errors and cancels.
            AppData.addImageFlag = 0;
        }
        // The later branches read data, so only successful results go on. A cancelled pick or
        // capture changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 100) {
            addTextSticker();
            return;
        } else if (requestCode == 1) {
            // Gallery pick, request 1. The photo goes into the selected custom view, and the same
            // image then goes to the crop screen; since addImageFlag is not 100, that crop becomes
            // the blurred background.
            Uri selectedUri = data.getData();
            Log.d("URI VAL", "selectedImageUri = " + selectedUri.toString());
            this.imagePath = getPathFromUri(selectedUri);
            // getPathFromUri can return null, for example when the provider has no local file
            // path. In that case nothing is changed and no crop starts.
            if (this.imagePath != null) {
                Bitmap photo = BitmapFactory.decodeFile(this.imagePath);
                try {
                    // If the EXIF data cannot be read, the photo is used without rotation.
                    photo = rotateByExif(photo, this.imagePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // ratio is width over height, so the scaled height keeps the aspect. Example:
                // 4000x3000 gives ratio 1.333, and with screenWidth 1080 the result is 1080x810.
                float ratio = photo.getWidth() / (float) photo.getHeight();
                if (photo.getWidth() > screenWidth) {
                    photo = Bitmap.createScaledBitmap(photo, screenWidth, (int) (screenWidth / ratio), false);
                }
                // Only the view whose position equals selectedIndex gets the photo. If
                // selectedIndex is past the end of the list, no view gets it.
                for (int i = 0; i < customViews.size(); i++) {
                    if (selectedIndex == i) {
                        customViews.get(i).setPhoto(photo);
                    }
                }

                CropImage.ActivityBuilder builder = CropImage.activity(selectedUri);
                builder.setAspectRatio(1, 1);
                builder.setGuidelines(CropImageView.Guidelines.ON);
                builder.start(this);

                System.out.println("local image");
            } else {
                System.out.println("picasa image!");
            }

        } else if (requestCode == 2) {
            // Reads the file at the path that CameraClickListener gave the camera app. Sampling
            // toward 1000x700 limits the memory the decode uses.
            File file = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "image.jpg");

            Bitmap bitmap = decodeSampledBitmap(file.getAbsolutePath(), 1000, 700);
            for (int i = 0; i < customViews.size(); i++) {
                if (selectedIndex == i) {
                    customViews.get(i).setPhoto(bitmap);
                }
            }

        } else if (requestCode == 3) {
            // Set before the crop starts so that the crop result branch adds the cropped file as a
            // sticker.
            AppData.addImageFlag = 100;
            Uri selectedUri = data.getData();
            Log.d("URI VAL", "selectedImageUri = " + selectedUri.toString());
            this.imagePath = getPathFromUri(selectedUri);
            if (this.imagePath != null) {

                Bitmap photo = BitmapFactory.decodeFile(this.imagePath);
                float ratio = photo.getWidth() / (float) photo.getHeight();
                if (photo.getWidth() > screenWidth) {
                    Bitmap.createScaledBitmap(photo, screenWidth, (int) (screenWidth / ratio), false);
                }
                CropImage.ActivityBuilder builder = CropImage.activity(selectedUri);
                builder.setAspectRatio(1, 1);
                builder.setGuidelines(CropImageView.Guidelines.ON);
                builder.start(this);

                System.out.println("local image");
            } else {
                System.out.println("picasa image!");
            }
        }

    }

    /**
     * The save runs in three steps. onPreExecute shows a dialog the user cannot cancel,
     * doInBackground writes the PNG off the UI thread, and onPostExecute reports the outcome.
     */
    public class SaveBitmapTask extends AsyncTask<File, String, File>
    {

        public SaveBitmapTask(Bitmap bitmap)
        {
            this.bitmap = bitmap;
        }



        public Bitmap bitmap;

        public ProgressDialog progressDialog;



        @Override
        @SuppressLint("SimpleDateFormat")
        public File doInBackground(File[] files)
        {
            Bitmap source = this.bitmap;
            File storageFolder = Environment.getExternalStorageDirectory();
            // The folder is named after the app_name string, under the external storage root.
            // mkdirs returns false when the folder already exists, which is ignored here.
            File folder = new File(storageFolder.getAbsolutePath() + "/" + PCN_OneFrame.this.getResources().getString(R.string.app_name));
            folder.mkdirs();
            // The name is a timestamp down to the second. Two saves in the same second get the
            // same name, and the second one overwrites the first.
            String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png";
            @SuppressLint("SdCardPath")
            File imageFile = new File(folder, fileName);

            // Set before the write, so it holds this path even if the write then fails.
            AppData.savedPath = storageFolder.getAbsolutePath() + "/" + PCN_OneFrame.this.getResources().getString(R.string.app_name) + "/" + fileName;

            try
            {
                OutputStream outputStream = new FileOutputStream(imageFile);
                // PNG is lossless, so the quality value 100 has no effect, and transparent pixels
                // in the capture stay transparent.
                source.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // null tells onPostExecute that the write failed.
                return null;
            }
            return imageFile;
        }

        /**
         * This runs on the UI thread after the write. It closes the dialog, asks the media scanner
         * to index the file so galleries can see it, and then opens the share screen. When the
         * write failed, file is null and a message is shown instead.
         */
        @Override
        public void onPostExecute(File file)
        {
            this.progressDialog.dismiss();
            PCN_OneFrame.this.stickerView.setLocked(false);
            if (file == null) {
                Toast.makeText(PCN_OneFrame.this, "Could not save the image", Toast.LENGTH_SHORT).show();
                return;
            }
            MediaScannerConnection.scanFile(PCN_OneFrame.this, new String[] { file.toString() }, null, new MediaScannerConnection.OnScanCompletedListener()
            {
                @Override
                public void onScanCompleted(String path, Uri uri) {}
            });

            Intent shareIntent = new Intent(PCN_OneFrame.this, PCN_ShareActivity.class);






            // The share screen is started with request code 1, so its result comes back through
            // onActivityResult.
            PCN_OneFrame.this.startActivityForResult(shareIntent, 1);
        }

        @Override
        public void onPreExecute()
        {
            this.progressDialog = new ProgressDialog(PCN_OneFrame.this);
            this.progressDialog.setTitle("Please wait...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }

    /**
     * Copies the pixels through an int array into a new ARGB_8888 bitmap, whatever the source
     * config was. For 1080x1080 that array holds 1,166,400 ints. blurBitmap uses it so its input
     * matches the four-byte U8_4 element.
     */
    public final Bitmap copyBitmap(Bitmap bitmap)
    {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return bitmap;
    }

    /**
     * The first decode reads only the image size. The sample factor comes from the height, and is
     * replaced by a factor from the width if the width is still too large. For a 4000x3000 file
     * with a 1000x700 request: round(3000/700) is 4, 4000/4 is 1000 and not above 1000, so
     * inSampleSize is 4 and the result is about 1000x750. RGB_565 uses half the memory of
     * ARGB_8888 and has no alpha.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int height = options.outHeight;
        int width = options.outWidth;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int sampleSize = 1;
        if (height > reqHeight) {
            sampleSize = Math.round((float) height / reqHeight);
        }
        int inSampleSize = sampleSize;
        if (width / sampleSize > reqWidth) {
            inSampleSize = Math.round((float) width / reqWidth);
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public String getPathFromUri(Uri uri)
    {
        // Looks up the MediaStore _data column for the file path. When the resolver returns no
        // cursor, the path part of the uri is used instead. The cursor is closed in every case.
        Cursor cursor = getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        } finally {
            cursor.close();
        }
    }


    public void showStickerDialog() {
        // A new dialog and a new adapter are built on each open. Picking a sticker adds it and
        // closes the dialog, as does the back icon.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pcn_sticker_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);


        ImageView img_back_dialog = (ImageView) dialog.findViewById(R.id.back_dialog);
        img_back_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        stickerAdapter = new StickerAdapter(getApplicationContext(), stickerIds);
        GridView stickerGrid = (GridView) dialog.findViewById(R.id.gridStickerList);
        stickerGrid.setAdapter(stickerAdapter);
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View convertView, int position,
                                    long id) {

                Drawable stickerDrawable = PCN_OneFrame.this.getResources().getDrawable(stickerIds.get(position));
                DrawableSticker sticker = new DrawableSticker(stickerDrawable);
                PCN_OneFrame.this.stickerView.addSticker(sticker);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pcn_activity_one_frame);

        // The interstitial is requested even when offline; only the banner depends on
        // isNetworkAvailable.
        loadInterstitial();

        this.bannerLayout = (LinearLayout) findViewById(R.id.baannnerbottom);
        if (isNetworkAvailable()) {
            loadBanner();
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }

        final PCN_HorizontalListView frameList = (PCN_HorizontalListView) findViewById(R.id.listview);
        frameList.setOnItemClickListener(new FrameItemClickListener());

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Fills stickerIds before any sticker dialog can open. A second call would add every id
        // again.
        addStickers();
        this.editButton = (ImageView) findViewById(R.id.edit);
        this.rotateLeftButton = (ImageView) findViewById(R.id.btn1);
        this.zoomOutButton = (ImageView) findViewById(R.id.btn2);
        this.zoomInButton = (ImageView) findViewById(R.id.btn3);
        this.rotateRightButton = (ImageView) findViewById(R.id.btn4);
        this.stickerView = ((StickerView) findViewById(R.id.sticker_view1));

        this.rotateLeftButton.setOnClickListener(new RotateLeftClickListener());
        this.zoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < PCN_OneFrame.this.customViews.size(); i++) {
                    if (PCN_OneFrame.selectedIndex == i) {
                        // A step of -1 zooms out and 1 zooms in. What a step means is up to
                        // PCN_ViewCustom.
                        PCN_OneFrame.this.customViews.get(i).adjustScale(-1);
                    }
                }
            }
        });
        this.zoomInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < PCN_OneFrame.this.customViews.size(); i++) {
                    if (PCN_OneFrame.selectedIndex == i) {
                        PCN_OneFrame.this.customViews.get(i).adjustScale(1);
                    }
                }
            }
        });
        this.rotateRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < PCN_OneFrame.this.customViews.size(); i++) {
                    if (PCN_OneFrame.selectedIndex == i) {
                        PCN_OneFrame.this.customViews.get(i).adjustRotation(1);
                    }
                }
            }
        });
        findViewById(R.id.gallary).setOnClickListener(new GalleryClickListener());
        findViewById(R.id.camera).setOnClickListener(new CameraClickListener());
        findViewById(R.id.frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the bottom area to the frame list. It does not change editHidden, so
                // the next edit tap still follows its last state.
                rotateLayout.setVisibility(View.GONE);

                frameList.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.sticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotateLayout.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);

                showStickerDialog();
            }
        });
        findViewById(R.id.addimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotateLayout.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                Intent pickIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                PCN_OneFrame.this.startActivityForResult(Intent.createChooser(pickIntent, "Select Picture"), 3);
            }
        });
        findViewById(R.id.text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotateLayout.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                Intent intent = new Intent(PCN_OneFrame.this, PCN_TextActivity.class);
                startActivityForResult(intent, 100);
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateLayout.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                // This call to setLocked(true) on the sticker view comes before saveImage, and
                // captureLayout repeats it before drawing.
                stickerView.setLocked(true);
                saveImage();

            }
        });

        this.rotateLayout = ((LinearLayout) findViewById(R.id.rotate));

        this.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editHidden) {
                    frameList.setVisibility(View.GONE);
                    rotateLayout.setVisibility(View.VISIBLE);
                } else {
                    rotateLayout.setVisibility(View.GONE);
                    frameList.setVisibility(View.VISIBLE);
                }

                editHidden = !editHidden;
            }
        });
        this.rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        this.rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        // Without the extra, the value is 0 and the mask path becomes mask-1.png. The switch below
        // sets the frame image only for values 1 to 20.
        this.frameNumber = getIntent().getIntExtra("number_frame", 0);
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        this.layoutView = ((FrameLayout) findViewById(R.id.layout_view));
        ViewGroup.LayoutParams layoutParams = this.layoutView.getLayoutParams();
        // The editing area is made a square with sides of screenWidth, the same size as the scaled
        // backgrounds and masks, so all of them line up at the origin.
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth;
        View frameView = LayoutInflater.from(this).inflate(R.layout.pcn_frame1, null, false);

        this.frameImage = ((ImageView) frameView.findViewById(R.id.bg_frame));
        this.clipImage = ((ImageView) frameView.findViewById(R.id.img_cliping));
        Bitmap defaultBackground = getBitmapFromAsset(this, "PCN_Nen/nen0.png");
        this.background = Bitmap.createScaledBitmap(defaultBackground, screenWidth, screenWidth, false);
        // Frame N pairs with mask N-1, the same zero-based index the frame list uses for its
        // positions.
        this.clipImage.setImageBitmap(this.applyMask(this.background, "PCN_Mark/mask" + (this.frameNumber - 1) + ".png"));
        this.maskIndex = this.frameNumber - 1;
        // Each case N loads frame(N-1).png; for example, frameNumber 5 loads frame4.png.
        switch (this.frameNumber) {
            case 1:
                this.frameImage.setImageBitmap(getBitmapFromAsset(this, "PCN_Frame/frame0.png"));
                break;
            case 2:
                this.frameImage.setImageBitmap(getBitmapFromAsset(this, "PCN_Frame/frame1.png"));
                break;
            case 3:
                this.frameImage.setImageBitmap(getBitmapFromAsset(this, "PCN_Frame/frame2.png"));
                break;
            case 4:
                this.frameImage.setImageBitmap(getBitmapFromAsset(this, "PCN_Frame/frame3.png"));
                break;
            case 5:
                this.frameImage.setImageBitmap(getBitmapFromAsset(this, "PCN_Frame/frame4.png"));
                break;
            case 6:
                this.frameImage.setImageBitmap(getBitmapFromAsset(this, "PCN_Frame/frame5.png"));
                break;
            case 7:
                this.frameImage.setImageBitmap(getBitmapFromAsset(this, "PCN_Frame/frame6.png"));
                break;
            case 8:
                this.frameImage.setImageBitmap(getBitmapFromAsset(this, "PCN_Frame/frame7.png"));
                break;
            case 9:
                this.frameImage.setImageBitmap(getBitmapFromAsset(this, "PCN_Frame/frame8.png"));
                break;
            case 10:
                this.frameImage.setImageBitmap(getBitmapFromAsset(this, "PCN_Frame/frame9.png"));
                break;
            case 11:
                this.frameImage.setImageBitmap(getBitmapFromAsset(this, "PCN_Frame/frame10.png"));
                break;
            case 12:
                this.frameImage.setImageBitmap(getBitmapFromAsset(this, "PCN_Frame/frame11.png"));
                break;
            case 13:
                this.frameImage.setImageBitmap(getBitmapFromAsset(this, "PCN_Frame/frame12.png"));
                break;
            case 14:
                this.frameImage.setImageBitmap(getBitmapFromAsset(this, "PCN_Frame/frame13.png"));
                break;
            case 15:
                this.frameImage.setImageBitmap(getBitmapFromAsset(this, "PCN_Frame/frame14.png"));
                break;
            case 16:
                this.frameImage.setImageBitmap(getBitmapFromAsset(this, "PCN_Frame/frame15.png"));
                break;
            case 17:
                this.frameImage.setImageBitmap(getBitmapFromAsset(this, "PCN_Frame/frame16.png"));
                break;
            case 18:
                this.frameImage.setImageBitmap(getBitmapFromAsset(this, "PCN_Frame/frame17.png"));
                break;
            case 19:
                this.frameImage.setImageBitmap(getBitmapFromAsset(this, "PCN_Frame/frame18.png"));
                break;
            case 20:
                this.frameImage.setImageBitmap(getBitmapFromAsset(this, "PCN_Frame/frame19.png"));
                break;
        }
        this.layoutView.addView(frameView);
        // The views are looked up after frameView is added. Their order here sets which one
        // selectedIndex 0 and 1 refer to.
        this.customViews.add((PCN_ViewCustom) frameView.findViewById(R.id.bk1));
        this.customViews.add((PCN_ViewCustom) frameView.findViewById(R.id.bk2));
        this.customViews.get(0).setup(this, 0);
        this.customViews.get(1).setup(this, 1);
        frameList.setAdapter(this.frameAdapter);
    }

    /**
     * Adds 30 ids in display order: s1 to s11, then s29 and s30, then s12 to s28.
     */
    public final void addStickers() {
        this.stickerIds.add(R.mipmap.s1);
        this.stickerIds.add(R.mipmap.s2);
        this.stickerIds.add(R.mipmap.s3);
        this.stickerIds.add(R.mipmap.s4);
        this.stickerIds.add(R.mipmap.s5);
        this.stickerIds.add(R.mipmap.s6);
        this.stickerIds.add(R.mipmap.s7);
        this.stickerIds.add(R.mipmap.s8);
        this.stickerIds.add(R.mipmap.s9);
        this.stickerIds.add(R.mipmap.s10);
        this.stickerIds.add(R.mipmap.s11);
        this.stickerIds.add(R.mipmap.s29);
        this.stickerIds.add(R.mipmap.s30);
        this.stickerIds.add(R.mipmap.s12);
        this.stickerIds.add(R.mipmap.s13);
        this.stickerIds.add(R.mipmap.s14);
        this.stickerIds.add(R.mipmap.s15);
        this.stickerIds.add(R.mipmap.s16);
        this.stickerIds.add(R.mipmap.s17);
        this.stickerIds.add(R.mipmap.s18);
        this.stickerIds.add(R.mipmap.s19);
        this.stickerIds.add(R.mipmap.s20);
        this.stickerIds.add(R.mipmap.s21);
        this.stickerIds.add(R.mipmap.s22);
        this.stickerIds.add(R.mipmap.s23);
        this.stickerIds.add(R.mipmap.s24);
        this.stickerIds.add(R.mipmap.s25);
        this.stickerIds.add(R.mipmap.s26);
        this.stickerIds.add(R.mipmap.s27);
        this.stickerIds.add(R.mipmap.s28);
    }

    public class RotateLeftClickListener implements View.OnClickListener {
        public RotateLeftClickListener() {
        }

        @Override
        public void onClick(View view) {
            for (int i = 0; i < customViews.size(); i++) {
                if (selectedIndex == i) {
                    // -1 rotates the selected view one step to the left; the rotate-right button
                    // passes 1.
                    customViews.get(i).adjustRotation(-1);
                }
            }
        }
    }

    public class CameraClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            File file = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "image.jpg");
            // "output" is the key the camera intent reads for the destination file. The same
            // external-storage image.jpg path is read back by request 2.
            captureIntent.putExtra("output", Uri.fromFile(file));
            PCN_OneFrame.this.startActivityForResult(captureIntent, 2);
        }
    }

    public class GalleryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            PCN_OneFrame.this.openGallery();
        }
    }

    public class FrameItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions 0 to 42 map straight to frame<position>.png and mask<position>.png. The
            // stored unmasked background is clipped again with the new mask.
            PCN_OneFrame.this.maskIndex = position;
            PCN_OneFrame.this.frameImage.setImageBitmap(PCN_OneFrame.getBitmapFromAsset(PCN_OneFrame.this, "PCN_Frame/frame" + position + ".png"));
            PCN_OneFrame.this.clipImage.setImageBitmap(PCN_OneFrame.this.applyMask(PCN_OneFrame.this.background, "PCN_Mark/mask" + position + ".png"));
        }
    }


    /**
     * Resizes the source by scale; 1.0 keeps its size. A radius below 1 returns null. The
     * RenderScript blur reads the ARGB_8888 copy and writes into a mutable copy of the scaled
     * image. If copyBitmap throws, the scaled bitmap itself is used as input. The RenderScript
     * context is destroyed after the pixels are copied back.
     */
    public Bitmap blurBitmap(Bitmap source, float scale, int radius) {
        int scaledWidth = Math.round(source.getWidth() * scale);
        int scaledHeight = Math.round(source.getHeight() * scale);
        Bitmap scaled = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, false);
        Bitmap blurred = scaled.copy(scaled.getConfig(), true);
        if (radius < 1) {
            return null;
        }
        try {
            scaled = copyBitmap(scaled);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RenderScript rs = RenderScript.create(getApplicationContext());

        Allocation input = Allocation.createFromBitmap(rs, scaled);
        Allocation output = Allocation.createFromBitmap(rs, blurred);
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius((float) radius);

        script.forEach(output);

        output.copyTo(blurred);
        rs.destroy();

        // Leftover stack-blur setup: the loop only reads pixels, so the image keeps the RenderScript result
        int width = blurred.getWidth();
        int height = blurred.getHeight();
        int pixCount = width * height;
        int[] pix = new int[pixCount];
        Log.e("pix", width + " " + height + " " + pixCount);
        blurred.getPixels(pix, 0, width, 0, 0, width, height);
        int wm = width - 1;
        int div = radius + radius + 1;
        int[] red = new int[pixCount];
        int[] green = new int[pixCount];
        int[] blue = new int[pixCount];
        int[] vmin = new int[Math.max(width, height)];
        int divsum = div + 1 >> 1;
        divsum *= divsum;
        // With radius 25, div is 51 and divsum is 26 squared, or 676, so each call fills 173,056
        // ints here.
        int dvLength = divsum * 256;
        int[] dv = new int[dvLength];
        for (int k = 0; k < dvLength; k++) {
            dv[k] = (k / divsum);
        }
        int[][] stack = (int[][]) Array.newInstance(int.class, div, 3);

        for (int row = 0; row < height; row++) {
            for (int k = -radius; k <= radius; k++) {
                int p = pix[Math.min(wm, Math.max(k, 0))];
                int[] sir = stack[k + radius];
                sir[0] = ((p & 0xFF0000) >> 16);
                sir[1] = ((p & 0xFF00) >> 8);
                sir[2] = (p & 0xFF);
                Math.abs(k);
                int redValue = sir[0];
                int greenValue = sir[1];
                int blueValue = sir[2];
                if (k > 0) {
                    int inRed = sir[0];
                    int inGreen = sir[1];
                    int inBlue = sir[2];
                }
                else {
                    int outRed = sir[0];
                    int outGreen = sir[1];
                    int outBlue = sir[2];
                }
            }
        }
        Log.e("pix", width + " " + height + " " + pixCount);
        blurred.setPixels(pix, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Rotates about the origin with filtering. createBitmap moves the result back into view, so 90
     * or 270 degrees swaps width and height.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Uses the EXIF orientation codes: 6, 3 and 8 rotate by 90, 180 and 270 degrees; 2 mirrors
     * left to right; 4 mirrors top to bottom. A missing tag reads as 1. The values 1, 5, 7 and any
     * others return the bitmap unchanged.
     */
    public static Bitmap rotateByExif(Bitmap bitmap, String path)
            throws IOException {

        int orientation = new ExifInterface(path).getAttributeInt("Orientation", 1);
        switch (orientation) {
            case 6:
                return rotateBitmap(bitmap, 90.0F);
            case 3:
                return rotateBitmap(bitmap, 180.0F);
            case 8:
                return rotateBitmap(bitmap, 270.0F);
            case 2:
                return flipBitmap(bitmap, true, false);
            case 4:
                return flipBitmap(bitmap, false, true);
        }
        return bitmap;
    }

    /**
     * Draws the bitmap, then the mask with DST_IN. The result keeps the bitmap's pixels where the
     * mask is opaque, and their alpha is multiplied by the mask's alpha. The result has the
     * bitmap's size, but the mask is always scaled to a screenWidth square, so the two line up
     * only when the bitmap is that size, as the backgrounds here are.
     */
    public Bitmap applyMask(Bitmap bitmap, String maskPath) {
        Canvas canvas = new Canvas();
        Bitmap mask = getBitmapFromAsset(this, maskPath);
        Bitmap scaledMask = Bitmap.createScaledBitmap(mask, screenWidth, screenWidth, false);

        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(scaledMask, 0.0F, 0.0F, paint);
        paint.setXfermode(null);
        return result;
    }

    /**
     * Locks the stickers before drawing. The bitmap takes the layout's current size; a layout that
     * has not been measured has a width or height of 0, and createBitmap throws for that.
     */
    public final Bitmap captureLayout(FrameLayout layout) {
        stickerView.setLocked(true);
        Bitmap capture = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(capture));
        return capture;
    }

    /**
     * A scale of -1 on an axis mirrors it. createBitmap moves the mirrored image back into
     * positive coordinates, so its size stays the same.
     */
    public static Bitmap flipBitmap(Bitmap bitmap, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();

        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
