/*
 * Stand-in for the image cropper library's entry point, which no registry serves: activity(uri)
 * builds the request for the crop screen, and getResult reads its answer.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CropHelper {
    public static final int CROP_REQUEST = 203;

    public static Builder activity(Uri uri) {
        return new Builder(uri);
    }

    /** The answer of the crop screen, or null when it gave none (a cancelled crop). */
    public static CropImageView.CropResult getResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new CropImageView.CropResult(data.getData(), (Exception) data.getSerializableExtra(CropImageActivity.ERROR));
    }

    public static class Builder {
        private final Intent intent = new Intent();

        public Builder(Uri uri) {
            intent.setData(uri);
        }

        public Builder setAspectRatio(int aspectX, int aspectY) {
            intent.putExtra(CropImageActivity.ASPECT_X, aspectX).putExtra(CropImageActivity.ASPECT_Y, aspectY);
            return this;
        }

        public Builder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(intent.setClass(activity, CropImageActivity.class), CROP_REQUEST);
        }
    }
}
