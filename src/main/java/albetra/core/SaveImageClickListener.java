/*
 * Saves the editor's current parts into an empty gallery slot. Each part with a name is copied by
 * name and color into a new list. A part named croppedimage has its cache file copied to a
 * per-slot file, and the part is renamed to that file, or to the default background name if any
 * step fails. The list is then sorted and checked by PartsUtils, stored at the slot's index,
 * persisted, and mirrored into the adapter, which redraws the slot.
 */
package albetra.core;

import android.view.View;
import android.widget.Toast;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import albetra.core.model.ImagePart;

import utils.PartsUtils;
import app.listeners.PrefsHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class SaveImageClickListener
        implements View.OnClickListener
{
  @SuppressWarnings("unchecked")
  @Override public final void onClick(View view) {
    SavedImagesAdapter.SavedItemListener    listener   =
            holder.getAdapter().listener;
    int                                     index      =
            holder.getAdapterPosition();

    MainActivity         activity = listener.getActivity();
    ArrayList            list = new ArrayList<>();

    for (ImagePart part : (ArrayList<ImagePart>) activity.parts) {
      // Parts without an image name are dropped from the saved list.
      if (part.getImageName() == null)
        continue;
      String imageName = part.getImageName();
      if (imageName.equals("croppedimage")) {
        // The cropped image lives in the cache; copy it to a per-slot file,
        // falling back to the default background when that fails.
        File dir = new File(activity.getFilesDir(), "saved images");
        if (!dir.exists() && !dir.mkdirs()) {
          Toast.makeText(activity, R.string.error_saving_background, Toast.LENGTH_LONG).show();
          // The fallback name also works as a flag: the checks below compare against it to skip
          // the remaining file steps.
          imageName = "1.1.png";
        }
        if (!imageName.equals("1.1.png")) {
          // For slot index 2 the file is saved images/saved2, and on a successful copy the part is
          // renamed saved2 to match.
          File target = new File(dir, "saved" + index);
          // A file left by an earlier save to this slot is reused, and the stream below overwrites
          // it from the start.
          if (!target.exists()) {
            try {
              if (!target.createNewFile()) {
                Toast.makeText(activity.getApplicationContext(),
                        R.string.error_saving_background, Toast.LENGTH_LONG).show();
                imageName = "1.1.png";
              }
            } catch (IOException e) {
              e.printStackTrace();
              Toast.makeText(activity.getApplicationContext(),
                      R.string.error_saving_background, Toast.LENGTH_LONG).show();
              imageName = "1.1.png";
            }
          }
          if (!imageName.equals("1.1.png")) {
            File source = new File(activity.getCacheDir(), "croppedimage");
            boolean copied = false;
            FileInputStream in = null;
            FileOutputStream out = null;
            try {
              in = new FileInputStream(source);
              out = new FileOutputStream(target);
              byte[] buffer = new byte[1024];
              int read;
              // The buffer copies the file 1024 bytes at a time; read returns -1 at the end of the
              // stream, which ends the loop.
              while ((read = in.read(buffer)) > 0)
                out.write(buffer, 0, read);
              copied = true;
            } catch (IOException e) {
              e.printStackTrace();
            } finally {
              // Both streams are closed even when the copy fails. A failure while closing is only
              // logged and does not clear copied.
              if (in != null) {
                try {
                  in.close();
                } catch (IOException e) {
                  e.printStackTrace();
                }
              }
              if (out != null) {
                try {
                  out.flush();
                  out.close();
                } catch (IOException e) {
                  e.printStackTrace();
                }
              }
            }
            if (copied) {
              imageName = "saved" + index;
            } else {
              Toast.makeText(activity, R.string.error_saving_background, Toast.LENGTH_LONG).show();
              imageName = "1.1.png";
            }
          }
        }
      }
      ImagePart copy = new ImagePart(imageName);
      copy.setColor(part.getColor());
      list.add(copy);
    }

    PartsUtils.sortParts(list);
    PartsUtils.checkParts(list);
    // The adapter's items list is a separate copy, so the slot is set in both lists.
    activity.savedImages.set(index, list);
    PrefsHolder.prefs.saveSavedImages(activity.savedImages);
    if (activity.galleryRecycler.getAdapter() != null) {
      SavedImagesAdapter adapter =
              (SavedImagesAdapter) activity.galleryRecycler.getAdapter();
      adapter.items.set(index, new ArrayList<>(list));
      adapter.notifyItemChanged(index);
    }
  }

  public SaveImageClickListener(SavedImagesAdapter.SavedViewHolder holder) {
    this.holder = holder;
  }

  public final SavedImagesAdapter.SavedViewHolder holder;
}
