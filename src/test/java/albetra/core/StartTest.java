/*
 * Starts MainActivity as the launcher would and checks the first screen: the drawn avatar, its
 * default parts, the unlocked set, both item lists and the banner. start and idle are shared by
 * the other test classes to bring the app up and let work from background threads reach the main
 * thread.
 */
package albetra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import albetra.core.model.ImageItem;
import albetra.core.model.ImagePart;
import app.listeners.PrefsHolder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	/** Starts the app as its launcher does and lets the first ads and renders settle. */
	static MainActivity start() throws InterruptedException {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller.get();
	}

	/** Runs the main looper while background work (renders, image loads) posts back to it. */
	static void idle() throws InterruptedException {
		// Twenty rounds of idling with 50 ms sleeps give background threads about a second to post
		// their results; work that takes longer would not be seen by the caller.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	@Test
	public void firstLaunchShowsTheDefaultAvatarAndSecondTheSavedOne() throws InterruptedException {
		MainActivity activity = start();

		assertTrue(((ImageView) activity.findViewById(R.id.image_main)).getDrawable() instanceof BitmapDrawable);
		ArrayList<String> names = new ArrayList<>();
		for (ImagePart part : activity.parts) {
			names.add(part.getImageName());
		}
		assertEquals("1.1.png", names.get(0));
		assertEquals("2.1.png", names.get(1));
		assertTrue(names.contains("6.1_2.1.png"));

		ArrayList<String> unlocked = PrefsHolder.prefs.getUnlockedNames();
		for (ImageItem item : App.imageItems) {
			for (int i = 0; i < item.items.size(); i++) {
				// On first launch exactly the first 10 items of every group are stored as
				// unlocked, and none after them.
				assertEquals(item.items.get(i), i < 10, unlocked.contains(item.items.get(i)));
			}
		}
		assertEquals(App.imageItems.size(), activity.masterRecycler.getAdapter().getItemCount());
		ImageCellAdapter items = (ImageCellAdapter) activity.slaveRecycler.getAdapter();
		// The item list opens with three fixed entries before the images.
		assertEquals("delete", items.items.get(0));
		assertEquals("color", items.items.get(1));
		assertEquals("image background", items.items.get(2));
		assertTrue(((ViewGroup) activity.findViewById(R.id.ad_view)).getChildCount() > 0);

		// The changed layer is stored, so a second start in the same test restores 4.3.png for
		// part 3.
		activity.updateLayer(3, "4.3.png");
		MainActivity again = start();
		assertEquals("4.3.png", again.parts.get(3).getImageName());
	}
}
