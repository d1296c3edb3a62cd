// Stand-in for com.theartofdev.edmodo.cropper.CropImageOptions (Android-Image-Cropper, not served):
// the options the app sets for the crop screen; only the members the app uses.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class CropImageOptions implements Parcelable {
    /** Whether the crop keeps the aspect ratio n:o. */
    public boolean m;
    /** Aspect ratio x. */
    public int n = 1;
    /** Aspect ratio y. */
    public int o = 1;
    /** Requested output width; 0 keeps the cropped size. */
    public int C;
    /** Requested output height; 0 keeps the cropped size. */
    public int D;
    /** Output file; null writes a PNG in the cache dir named after the source. */
    public Uri G;

    public CropImageOptions() {
    }

    protected CropImageOptions(Parcel in) {
        m = in.readInt() != 0;
        n = in.readInt();
        o = in.readInt();
        C = in.readInt();
        D = in.readInt();
        G = in.readParcelable(Uri.class.getClassLoader());
    }

    /** Validates the options. */
    public void c() {
        if (n <= 0 || o <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        if (C < 0 || D < 0) {
            throw new IllegalArgumentException("Cannot set request width/height value to a number < 0.");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(m ? 1 : 0);
        dest.writeInt(n);
        dest.writeInt(o);
        dest.writeInt(C);
        dest.writeInt(D);
        dest.writeParcelable(G, flags);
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
