// Stand-in for com.theartofdev.edmodo.cropper.CropImageView (Android-Image-Cropper, not served):
// only its crop result, which the app reads.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {

    /** The result of the crop screen: the output file, or the error that stopped the crop. */
    public static class CropResult {
        public final Uri uri;
        public final Exception error;

        public CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The error, or null. */
        public Exception getError() {
            return error;
        }

        /** The cropped image's uri, or null. */
        public Uri getUri() {
            return uri;
        }
    }
}
