/*
 * Restores a saved slot into the editor. Each saved part is copied by name and color into a new
 * editor list, the list is persisted, and then the slot list and avatar preview are refreshed.
 */
package albetra.core;

import android.view.View;

import albetra.core.model.ImagePart;

import app.listeners.PrefsHolder;

import java.util.ArrayList;
import java.util.List;

public final class RestoreClickListener
        implements View.OnClickListener
{
  @SuppressWarnings("unchecked")
  @Override public final void onClick(View view) {
    SavedImagesAdapter.SavedItemListener listener = holder
            .getAdapter().listener;
    MainActivity activity = listener.getActivity();
    activity.parts = new ArrayList<>();
    for (ImagePart part : (List<ImagePart>) parts) {
      // Fresh copies keep later color edits in the editor from changing the saved slot's parts.
      ImagePart copy = new ImagePart(part.getImageName());
      copy.setColor(part.getColor());
      activity.parts.add(copy);
    }
    PrefsHolder.prefs.saveParts(activity.parts);
    activity.refreshSlaveList();
    activity.renderAvatar();
  }

  public RestoreClickListener(
          SavedImagesAdapter.SavedViewHolder holder,
          List parts
  ) {
    this.holder = holder;
    this.parts = parts;
  }

  public final SavedImagesAdapter.SavedViewHolder holder;

  public final List parts;
}
