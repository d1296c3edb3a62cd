// Stand-in for com.theartofdev.edmodo.cropper.CropImageView (Android-Image-Cropper, not served):
// only its crop result b_2, which the app reads.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {

    /** The result of the crop screen: the output file, or the error that stopped the crop. */
    public static class b_2 {
        public final Uri uri;
        public final Exception error;

        public b_2(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The error, or null. */
        public Exception c() {
            return error;
        }

        /** The cropped image's uri, or null. */
        public Uri d() {
            return uri;
        }
    }
}
