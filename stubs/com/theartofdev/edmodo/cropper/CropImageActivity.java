// Stand-in for com.theartofdev.edmodo.cropper.CropImageActivity (Android-Image-Cropper, not
// served): a small crop screen showing the source image; its "Crop" button cuts the centre of the
// image to the asked aspect ratio, fits it to the asked size, writes it as PNG and returns its uri
// (result code 204 and the error when that fails).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {
    public Uri source;
    public CropImageOptions options;
    public Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        bundle.setClassLoader(CropImageOptions.class.getClassLoader());
        source = bundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE");
        options = bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS");
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(bitmap);
        layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button cropButton = new Button(this);
        cropButton.setText("Crop");
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crop();
            }
        });
        layout.addView(cropButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    public void crop() {
        Intent result = new Intent();
        try {
            if (bitmap == null) {
                throw new IOException("Failed to load the image " + source);
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int cropWidth = width;
            int cropHeight = height;
            if (options.fixAspectRatio) {
                if ((long) width * options.aspectRatioY > (long) height * options.aspectRatioX) {
                    cropWidth = Math.max(1, height * options.aspectRatioX / options.aspectRatioY);
                } else {
                    cropHeight = Math.max(1, width * options.aspectRatioY / options.aspectRatioX);
                }
            }
            // The crop is always the centred largest region of the asked ratio: 400x300 at 1:1
            // gives 300x300 from x=50, y=0. The library's crop screen instead lets the user move
            // and resize the crop window.
            Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
            if (options.outputRequestWidth > 0 && options.outputRequestHeight > 0) {
                // The scale can exceed 1 here: a 300x300 crop asked for 600x400 gives min(2.0,
                // 1.33) = 1.33, so 400x400. The library's default resize for a requested size only
                // shrinks the image, never enlarging it.
                float scale = Math.min(options.outputRequestWidth / (float) cropWidth, options.outputRequestHeight / (float) cropHeight);
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropWidth * scale)), Math.max(1, Math.round(cropHeight * scale)), true);
            }

            Uri output = options.outputUri;
            if (output == null) {
                String name = source.getLastPathSegment();
                if (name.contains(".")) {
                    name = name.substring(0, name.lastIndexOf('.'));
                }
                output = Uri.fromFile(new File(getCacheDir(), name + ".png"));
            }
            try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            result.setData(output);
            setResult(RESULT_OK, result);
        } catch (IOException | RuntimeException e) {
            result.putExtra("CROP_IMAGE_EXTRA_ERROR", e);
            setResult(204, result);
        }
        finish();
    }
}
