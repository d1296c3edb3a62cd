/*
 * Replaces one saved avatar with fresh copies of the given parts when clicked, writes the whole
 * saved list to preferences, updates the gallery row if an adapter is attached, then dismisses the
 * snackbar. Each ImagePart is rebuilt as a new object, so later changes to the original parts do
 * not reach the saved entry or the adapter.
 */
package app.listeners;

import android.view.View;

import albetra.core.MainActivity;
import albetra.core.SavedImagesAdapter;
import albetra.core.model.ImagePart;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public final class ApplyPartsClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final List parts;
    public final int index;
    public final Snackbar snackbar;

    public ApplyPartsClickListener(final MainActivity activity, final List parts, final int index, final Snackbar snackbar) {
        this.activity = activity;
        this.parts = parts;
        this.index = index;
        this.snackbar = snackbar;
    }

    @Override
    public final void onClick(View view) {
        // Only the image name and color are transferred to each copy; nothing else is read from
        // the original part.
        final ArrayList copiedParts = new ArrayList();
        for (final Object part : parts) {
            final ImagePart copy = new ImagePart(((ImagePart) part).getImageName());

            copy.setColor(((ImagePart) part).getColor());
            copiedParts.add(copy);
        }
        // index must be within savedImages, or this throws IndexOutOfBoundsException.
        activity.savedImages.set(index, copiedParts);
        // The whole list is persisted after the set, so the stored state already contains this
        // entry's new parts.
        PrefsHolder.prefs.saveSavedImages(activity.savedImages);
        if (activity.galleryRecycler.getAdapter() != null) {
            final SavedImagesAdapter savedImagesAdapter = (SavedImagesAdapter) activity.galleryRecycler.getAdapter();

            // The adapter gets its own copy of the list, so it does not share the list stored in
            // savedImages.
            savedImagesAdapter.items.set(index, new ArrayList(copiedParts));
            // Only the row at index is redrawn, not the whole gallery.
            savedImagesAdapter.notifyItemChanged(index);
        }
        snackbar.dismiss();
    }
}
