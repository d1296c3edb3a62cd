// Stand-in for com.theartofdev.edmodo.cropper.CropImageOptions (Android-Image-Cropper, not served):
// the options the app sets for the crop screen; only the members the app uses.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class CropImageOptions implements Parcelable {
    /** Whether the crop keeps the aspect ratio aspectRatioX:aspectRatioY. */
    public boolean fixAspectRatio;
    /** Aspect ratio x. */
    public int aspectRatioX = 1;
    /** Aspect ratio y. */
    public int aspectRatioY = 1;
    /** Requested output width; 0 keeps the cropped size. */
    public int outputRequestWidth;
    /** Requested output height; 0 keeps the cropped size. */
    public int outputRequestHeight;
    /** Output file; null writes a PNG in the cache dir named after the source. */
    public Uri outputUri;

    public CropImageOptions() {
    }

    protected CropImageOptions(Parcel in) {
        fixAspectRatio = in.readInt() != 0;
        aspectRatioX = in.readInt();
        aspectRatioY = in.readInt();
        outputRequestWidth = in.readInt();
        outputRequestHeight = in.readInt();
        outputUri = in.readParcelable(Uri.class.getClassLoader());
    }

    /** Validates the options. */
    public void validate() {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        if (outputRequestWidth < 0 || outputRequestHeight < 0) {
            throw new IllegalArgumentException("Cannot set request width/height value to a number < 0.");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fixAspectRatio ? 1 : 0);
        dest.writeInt(aspectRatioX);
        dest.writeInt(aspectRatioY);
        dest.writeInt(outputRequestWidth);
        dest.writeInt(outputRequestHeight);
        dest.writeParcelable(outputUri, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
