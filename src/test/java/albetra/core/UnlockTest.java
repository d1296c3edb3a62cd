/*
 * Covers locked items and the ways to open them: rating the app, a rewarded ad, the purchases
 * offer and typed codes. The helpers select group 2 and its cell 13, whose item 4.12 starts
 * locked, then read the unlock state from the stored names, the cell's lock icon and the dialog
 * shown on success. launch keeps the activity controller so tests can pause and resume, which is
 * when rating and ad rewards are applied.
 */
package albetra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import app.listeners.PrefsHolder;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

	/** StartTest.start, keeping the controller so the person can leave and return. */
	static ActivityController<MainActivity> launch() throws InterruptedException {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		StartTest.idle();
		return controller;
	}

	static RecyclerView.ViewHolder cell(RecyclerView list, int position) {
		// Scrolling first gets the cell bound; the holder is still null if the list has not laid
		// it out.
		list.scrollToPosition(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.findViewHolderForAdapterPosition(position);
	}

	static void tap(RecyclerView list, int position) throws InterruptedException {
		cell(list, position).itemView.findViewById(R.id.item_layout).performClick();
		StartTest.idle();
	}

	/** Item 4.12 (cell 13) of group 2, whose 12 items lock 4.11 and 4.12. */
	static ImageCellAdapter.ItemHolder locked(MainActivity activity) {
		return (ImageCellAdapter.ItemHolder) cell(activity.slaveRecycler, 13);
	}

	static void tapLocked(MainActivity activity) throws InterruptedException {
		// 14 cells is taken to mean group 2 is already listed, so its master cell is not tapped
		// again.
		if (activity.slaveRecycler.getAdapter().getItemCount() != 14) {
			tap(activity.masterRecycler, 2);
		}
		tap(activity.slaveRecycler, 13);
	}

	static boolean stored(String name) {
		return PrefsHolder.prefs.getUnlockedNames().contains(name);
	}

	static void assertUnlocked(MainActivity activity) {
		// Both items the group locks are stored on success, and none of the fixed entries are.
		assertTrue(stored("4.11.png") && stored("4.12.png") && !stored("delete") && !stored("color"));
		// Success shows a dialog with the bought background, and the cell loses its lock icon.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.iv_bought_background));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, locked(activity).unlockIcon.getVisibility());
	}

	@Test
	public void lockedItemIsUnlockedByRatingOnReturn() throws InterruptedException {
		ActivityController<MainActivity> controller = launch();
		MainActivity activity = controller.get();
		tapLocked(activity);
		assertEquals(View.VISIBLE, locked(activity).unlockIcon.getVisibility());
		// Tapping a locked cell opens the offer but leaves the part and the stored names
		// unchanged.
		assertFalse(stored("4.12.png") || activity.parts.get(3).getImageName().equals("4.12.png"));

		// The positive answer opens a market link; the unlock itself happens once the activity
		// comes back through the full stop and restart cycle.
		activity.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
		controller.pause().stop().restart().start().resume();
		StartTest.idle();
		assertUnlocked(activity);
	}

	@Test
	public void afterDecliningRatingTheOfferIsARewardedAd() throws InterruptedException {
		ActivityController<MainActivity> controller = launch();
		MainActivity activity = controller.get();
		tapLocked(activity);
		activity.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// true is the fallback, so false here proves declining stored the answer; the next offer
		// is then the rewarded ad, whose decline opens the purchases dialog.
		assertFalse(PrefsHolder.prefs.getBoolean("PREF_LOCKED_ITEM_RATING", true));
		tapLocked(activity);
		activity.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.lv_purchases));

		// Watch ad, then leave before it loads: the loaded ad waits for the return.
		tapLocked(activity);
		activity.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		controller.pause();
		StartTest.idle();
		assertFalse(stored("4.12.png"));
		controller.resume();
		StartTest.idle();
		assertUnlocked(activity);
	}

	static void enterCode(MainActivity activity, String code) {
		// Tapping the version label opens the code dialog; advancing the main looper by one second
		// lets posted and delayed work from the code run.
		activity.findViewById(R.id.tv_version).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_code)).setText(code);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void codes() throws InterruptedException {
		MainActivity activity = launch().get();
		tapLocked(activity);
		activity.dialog.dismiss();

		// 103 unlocks every pack at once: the lock icon goes, yet 4.12.png is not added to the
		// stored names.
		enterCode(activity, "103");
		assertEquals("All packs unlocked", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, locked(activity).unlockIcon.getVisibility());
		assertFalse(stored("4.12.png"));

		assertEquals(View.GONE, activity.debugModeLayout.getVisibility());
		// 255 shows the debug mode layout, and 313 toggles the cells' debug labels, which show the
		// item's file name.
		enterCode(activity, "255");
		assertEquals(View.VISIBLE, activity.debugModeLayout.getVisibility());

		enterCode(activity, "313");
		assertEquals(View.VISIBLE, locked(activity).debugNameLabel.getVisibility());
		assertEquals("4.12.png", locked(activity).debugNameLabel.getText().toString());
		enterCode(activity, "313");
		assertEquals(View.GONE, locked(activity).debugNameLabel.getVisibility());

		// A wrong number and an empty entry both give the incorrect-code toast; reset makes each
		// check see only its own toast.
		for (String wrong : new String[] {"104", ""}) {
			ShadowToast.reset();
			enterCode(activity, wrong);
			assertEquals(activity.getString(R.string.incorrect_code), ShadowToast.getTextOfLatestToast());
		}
	}
}
