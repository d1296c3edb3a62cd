/*
 * Clears one gallery slot when its delete button is tapped. The slot's part list is replaced by an
 * empty list in the activity's saved images, the result is persisted, and the adapter's own copy
 * of that slot is updated and redrawn. A snackbar then offers an undo action built from the part
 * list captured when the slot was bound.
 */
package albetra.core;

import android.view.View;

import albetra.celebrities_famous_person_star.avatarsmaker.R;

import app.listeners.ApplyPartsClickListener;
import app.listeners.PrefsHolder;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public final class DeleteClickListener
    implements View.OnClickListener {

  @Override public final void onClick(View view) {
    SavedImagesAdapter.SavedItemListener listener = holder
        .getAdapter().listener;
    int index = holder.getAdapterPosition();
    MainActivity activity =
        listener.getActivity();
    ArrayList list = new ArrayList<>();
    // An empty list is stored rather than removing the entry, so every later slot keeps its index;
    // the adapter binds an empty slot as an add slot.
    activity.savedImages.set(index, list);
    PrefsHolder.prefs.saveSavedImages(activity.savedImages);
    if (activity.galleryRecycler.getAdapter() != null) {
      SavedImagesAdapter adapter =
          (SavedImagesAdapter) activity.galleryRecycler.getAdapter();
      // The adapter copied its list in its constructor, so the slot has to be replaced there as
      // well.
      adapter.items.set(index, new ArrayList<>(list));
      adapter.notifyItemChanged(index);
    }
    // Offer to bring the removed parts back
    Snackbar snackbar = Snackbar.make(activity.parentLayout,
        activity.getString(R.string.image_removed), Snackbar.LENGTH_LONG);
    snackbar.setAction(activity.getString(R.string.cancel),
        new ApplyPartsClickListener(activity, parts, index, snackbar));
    snackbar.show();
  }

  public DeleteClickListener(
      SavedImagesAdapter.SavedViewHolder holder,
      List parts
  ) {
    this.holder = holder;
    this.parts = parts;
  }

  public final SavedImagesAdapter.SavedViewHolder holder;

  public final List parts;
}
