// Stand-in for com.theartofdev.edmodo.cropper.CropImage (Android-Image-Cropper, not served): starts
// the crop screen for request 203 and reads its result; only the members the app uses.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class CropImage {

    /** A builder for the crop screen of the source image. */
    public static a_2 a(Uri source) {
        return new a_2(source);
    }

    /** The result the crop screen returned in data, or null when there is none (cancelled). */
    public static CropImageView.b_2 b(Intent data) {
        if (data == null) {
            return null;
        }
        return new CropImageView.b_2(data.getData(), (Exception) data.getSerializableExtra("CROP_IMAGE_EXTRA_ERROR"));
    }

    public static final class a_2 {
        public final Uri source;
        public final CropImageOptions b = new CropImageOptions();

        public a_2(Uri source) {
            this.source = source;
        }

        /** Sets the aspect ratio x:y and keeps it. */
        public a_2 a(int x, int y) {
            b.n = x;
            b.o = y;
            b.m = true;
            return this;
        }

        /** Keeps the aspect ratio. */
        public a_2 b() {
            b.m = true;
            return this;
        }

        /** Sets the requested output size. */
        public a_2 c(int width, int height) {
            b.C = width;
            b.D = height;
            return this;
        }

        /** Sets the output file. */
        public a_2 d(Uri output) {
            b.G = output;
            return this;
        }

        /** Starts the crop screen; its result comes back to activity as request 203. */
        public void e(Activity activity) {
            b.c();
            Bundle bundle = new Bundle();
            bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", source);
            bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", b);
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
            activity.startActivityForResult(intent, 203);
        }
    }
}
