// Stand-in for com.theartofdev.edmodo.cropper.CropImage (Android-Image-Cropper, not served): starts
// the crop screen for request 203 and reads its result; only the members the app uses.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class CropImage {

    /** A builder for the crop screen of the source image. */
    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    /** The result the crop screen returned in data, or null when there is none (cancelled). */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new CropImageView.CropResult(data.getData(), (Exception) data.getSerializableExtra("CROP_IMAGE_EXTRA_ERROR"));
    }

    public static final class ActivityBuilder {
        public final Uri source;
        public final CropImageOptions mOptions = new CropImageOptions();

        public ActivityBuilder(Uri source) {
            this.source = source;
        }

        /** Sets the aspect ratio x:y and keeps it. */
        public ActivityBuilder setAspectRatio(int x, int y) {
            mOptions.aspectRatioX = x;
            mOptions.aspectRatioY = y;
            mOptions.fixAspectRatio = true;
            return this;
        }

        /** Whether the crop keeps the aspect ratio. */
        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            mOptions.fixAspectRatio = fixAspectRatio;
            return this;
        }

        /** Sets the requested output size. */
        public ActivityBuilder setRequestedSize(int width, int height) {
            mOptions.outputRequestWidth = width;
            mOptions.outputRequestHeight = height;
            return this;
        }

        /** Sets the output file. */
        public ActivityBuilder setOutputUri(Uri output) {
            mOptions.outputUri = output;
            return this;
        }

        /** Starts the crop screen; its result comes back to activity as request 203. */
        public void start(Activity activity) {
            mOptions.validate();
            Bundle bundle = new Bundle();
            bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", source);
            bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", mOptions);
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
            activity.startActivityForResult(intent, 203);
        }
    }
}
