/*
 * Robolectric tests of the gallery pane: saving the current parts into a slot, restoring them,
 * deleting a slot with snackbar undo, adding slots, and reading the slots back in a new activity.
 * They also check that a cropped background is copied into the app's files, and that adding slots
 * without a network is refused. openGallery starts an activity and taps the gallery icon, and
 * tapSlot clicks a view inside one slot. Both drain the looper, so each assertion sees the
 * finished state.
 */
package albetra.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import albetra.core.model.ImagePart;
import app.listeners.PrefsHolder;

/** The gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

	static List<String> names(List<?> parts) {
		// Fails with ClassCastException if any element is not an ImagePart.
		ArrayList<String> names = new ArrayList<>();
		for (Object part : parts) {
			names.add(((ImagePart) part).getImageName());
		}
		return names;
	}

	/** Taps a view of a gallery slot, then lets the loads and the layout settle. */
	static void tapSlot(MainActivity activity, int slot, int id) throws InterruptedException {
		// The slot's holder must already be laid out; otherwise findViewHolderForAdapterPosition
		// returns null and this line throws.
		activity.galleryRecycler.findViewHolderForAdapterPosition(slot).itemView.findViewById(id).performClick();
		StartTest.idle();
	}

	static MainActivity openGallery() throws InterruptedException {
		MainActivity activity = StartTest.start();
		activity.findViewById(R.id.iv_gallery).performClick();
		StartTest.idle();
		return activity;
	}

	@Test
	public void slotsStoreRestoreDeleteUndoAndGrow() throws InterruptedException {
		MainActivity activity = openGallery();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.include_gallery).getVisibility());
		assertTrue(activity.openGalleryPending);
		// A fresh gallery has four slots.
		assertEquals(4, activity.galleryRecycler.getAdapter().getItemCount());

		List<String> avatar = names(activity.parts);
		// Tapping an empty slot stores the current parts in it.
		tapSlot(activity, 0, R.id.iv_saved_image);
		assertEquals(avatar, names((List<?>) activity.savedImages.get(0)));
		ImageView image = activity.galleryRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_saved_image);
		Bitmap thumbnail = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The thumbnail is 160 dp wide, truncated to whole pixels; at a density of 1.5 that is 240
		// px.
		assertEquals((int) (160 * activity.getResources().getDisplayMetrics().density), thumbnail.getWidth());

		activity.updateLayer(3, "4.3.png");
		// A tap on a filled slot loads it, undoing the change to layer 3 in both the activity and
		// the prefs.
		tapSlot(activity, 0, R.id.iv_saved_image);
		assertEquals(avatar, names(activity.parts));
		assertEquals(avatar, names(PrefsHolder.prefs.getParts()));

		tapSlot(activity, 0, R.id.iv_saved_delete);
		// Delete empties the slot's list but keeps the slot.
		assertTrue(((List<?>) activity.savedImages.get(0)).isEmpty());
		// The snackbar's action button undoes the delete.
		activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
		StartTest.idle();
		assertEquals(avatar, names((List<?>) activity.savedImages.get(0)));

		activity.findViewById(R.id.btn_add_slots).performClick();
		StartTest.idle();
		// One add gives two more slots.
		assertEquals(6, activity.galleryRecycler.getAdapter().getItemCount());

		activity.findViewById(R.id.iv_gallery_toolbar_back).performClick();
		// Back from the gallery sets currentView to 0 and shows the main pane.
		assertEquals(0, activity.currentView);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.include_main).getVisibility());

		MainActivity again = StartTest.start();
		// A new activity reads the six slots and slot 0's parts from storage.
		assertEquals(6, again.savedImages.size());
		assertEquals(avatar, names((List<?>) again.savedImages.get(0)));
	}

	@Test
	public void croppedBackgroundIsCopiedOrFallsBack() throws Exception {
		MainActivity activity = openGallery();
		File cropped = new File(activity.getCacheDir(), "croppedimage");
		// An 8 x 8 PNG is written to cache/croppedimage and becomes layer 0.
		try (FileOutputStream out = new FileOutputStream(cropped)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		activity.updateLayer(0, "croppedimage");

		tapSlot(activity, 1, R.id.iv_saved_image);
		// The copy is named after the slot index, so slot 1 gives "saved1" under files/"saved
		// images".
		File copy = new File(new File(activity.getFilesDir(), "saved images"), "saved1");
		assertArrayEquals(Files.readAllBytes(cropped.toPath()), Files.readAllBytes(copy.toPath()));
		// The slot refers to its copy, not to the cache file.
		assertEquals("saved1", names((List<?>) activity.savedImages.get(1)).get(0));

		// With the cropped picture gone the slot keeps the default background.
		assertTrue(cropped.delete());
		tapSlot(activity, 2, R.id.iv_saved_image);
		// Slot 2 gets "1.1.png" on layer 0 and shows the save error toast.
		assertEquals("1.1.png", names((List<?>) activity.savedImages.get(2)).get(0));
		assertEquals(activity.getString(R.string.error_saving_background), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addSlotsWithoutNetworkAsksForIt() throws InterruptedException {
		MainActivity activity = openGallery();
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the add is refused.
		shadowOf(manager).setActiveNetworkInfo(null);

		activity.findViewById(R.id.btn_add_slots).performClick();
		StartTest.idle();
		assertEquals(activity.getString(R.string.error_saved_connect_internet), ShadowToast.getTextOfLatestToast());
		assertEquals(4, activity.galleryRecycler.getAdapter().getItemCount());
		// The saved slot count stays at 4, the value getInt is also given as its default.
		assertEquals(4, PrefsHolder.prefs.getInt(4, "PREF_SAVED_COUNT"));
	}
}
