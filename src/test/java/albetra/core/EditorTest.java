/*
 * Robolectric tests, run with native graphics, that drive the editor screen of MainActivity
 * through its views and fields, then check three things: the layer list in activity.parts, the
 * copy saved in PrefsHolder.prefs, and the bitmap shown in mainImage. Each test starts its own
 * activity with StartTest.start. After each action it drains the main looper, with StartTest.idle
 * or idleFor, so that posted work, interstitial handling and animations finish before the
 * assertions run. The static helpers make a list cell exist before it is clicked, send a short
 * down/up touch, and turn part lists into image-name lists that can be compared by value.
 */
package albetra.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import albetra.core.model.ImagePart;
import app.listeners.PrefsHolder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

	/** The cell at a position of a list, scrolled into view. */
	static View cell(RecyclerView list, int position) {
		// scrollToPosition only requests a scroll. The explicit measure and layout at the list's
		// current size bind the holder now. Without them findViewHolderForAdapterPosition can
		// return null for a position that was off screen, and the next line would throw a
		// NullPointerException.
		list.scrollToPosition(position);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		// Returns the item_layout child, which is the view the tests click, not the holder's root
		// view.
		return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_layout);
	}

	static void tap(View view, float x, float y) {
		// Both events share the down time t, and the up event comes 50 ms later, so the pair reads
		// as one short tap at the same point.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Runs whatever the touch posted to the main looper, so the caller can assert right after
		// tap returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> names(List<?> parts) {
		// Takes List<?> so it can read both activity.parts and the list from the prefs. Each
		// element is cast to ImagePart, so any other element type throws ClassCastException.
		return parts.stream().map(part -> ((ImagePart) part).getImageName()).collect(Collectors.toList());
	}

	static List<String> layers(MainActivity activity, int... indexes) {
		// Keeps the order of the indexes passed in. For example, layers(activity, 1, 5) gives
		// [name of layer 1, name of layer 5], and an empty layer shows up as a null entry.
		return Arrays.stream(indexes).mapToObj(i -> activity.parts.get(i).getImageName()).collect(Collectors.toList());
	}

	static Bitmap shown(MainActivity activity) {
		// Assumes the main image holds a BitmapDrawable; any other drawable makes the cast throw.
		return ((BitmapDrawable) activity.mainImage.getDrawable()).getBitmap();
	}

	static ImageCellAdapter adapter(RecyclerView list) {
		return (ImageCellAdapter) list.getAdapter();
	}

	/** The item list shows "delete", "color", then exactly the items of the group. */
	static void showsGroup(MainActivity activity, int group) {
		List<?> items = adapter(activity.slaveRecycler).items;
		// The first two entries are the tool entries, so the group's parts start at adapter
		// position 2.
		assertEquals(Arrays.asList("delete", "color"), items.subList(0, 2));
		// Compares with equals, so the count and the order of the group's items must match
		// exactly.
		assertEquals(App.imageItems.get(group).items, items.subList(2, items.size()));
	}

	static void idleFor(long millis) {
		// Moves the looper clock forward by millis and runs the delayed tasks that fall due.
		// StartTest.idle is used where no clock movement is needed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void aGroupShowsItsItemsTheFirstTimeBehindAnInterstitial() throws InterruptedException {
		MainActivity activity = StartTest.start();
		// The first pick of a group does not show it at once: pendingAction becomes 4 and the
		// loading view appears.
		cell(activity.masterRecycler, 2).performClick();
		assertEquals(4, activity.pendingAction);
		assertEquals(View.VISIBLE, activity.adsLoadingView.getVisibility());
		// Once the looper drains, the group is shown, selectGroupPending is set and pendingAction
		// goes back to -1.
		StartTest.idle();
		showsGroup(activity, 2);
		assertTrue(activity.selectGroupPending && activity.pendingAction == -1);
		assertEquals(2, adapter(activity.masterRecycler).selectedPosition);

		// A later group shows its items without draining the looper, so the interstitial step is
		// not repeated.
		cell(activity.masterRecycler, 4).performClick();
		showsGroup(activity, 4);
	}

	@Test
	public void aPartAndItsLinkedChildArePutOnAndTakenOff() throws InterruptedException {
		MainActivity activity = StartTest.start();
		cell(activity.masterRecycler, 4).performClick();
		StartTest.idle();
		// Position 4 of group 4 is a part. Position 0 is the "delete" entry, which empties the
		// same two layers that position 4 filled.
		for (int position : new int[] {4, 0}) {
			Bitmap before = shown(activity);
			cell(activity.slaveRecycler, position).performClick();
			StartTest.idle();
			// Picking "6.3_2.2.png" for layer 5 also puts the linked child "2.2.png" on layer 1,
			// and deleting clears both layers to null.
			assertEquals(position == 4 ? Arrays.asList("2.2.png", "6.3_2.2.png") : Arrays.asList(null, null), layers(activity, 1, 5));
			// Each change is saved at once, so the names in the prefs follow the names in the
			// activity.
			assertEquals(names(activity.parts), names(PrefsHolder.prefs.getParts()));
			assertFalse(before.sameAs(shown(activity)));
			// Deleting does not move the highlight off position 4.
			assertEquals(4, adapter(activity.slaveRecycler).selectedPosition);
			assertNotNull(cell(activity.slaveRecycler, 4).findViewById(R.id.iv_item).getBackground());
		}
	}

	@Test
	public void aNameGoesToTheLayerItsNumberNamesWithItsLinkedChild() throws InterruptedException {
		MainActivity activity = StartTest.start();
		// Layer 3 is given a colour first, so the next call can be seen to reset it.
		activity.parts.get(3).setColor(0xff00ff00);
		// The index passed is 0, but the name's leading number 4 sends the part to layer 3, and
		// layer 0 keeps "1.1.png". Replacing the part resets layer 3's colour to -1.
		activity.updateLayer(0, "4.3.png");
		assertEquals(Arrays.asList("1.1.png", "4.3.png"), layers(activity, 0, 3));
		assertEquals(-1, activity.parts.get(3).getColor());
		// A layer-6 name without an underscore empties layer 1.
		activity.updateLayer(5, "6.2.png");
		assertEquals(Arrays.asList(null, "6.2.png"), layers(activity, 1, 5));
		// With an underscore, the text after it ("2.2.png") goes onto layer 1.
		activity.updateLayer(5, "6.3_2.2.png");
		assertEquals(Arrays.asList("2.2.png", "6.3_2.2.png"), layers(activity, 1, 5));
		assertEquals(names(activity.parts), names(PrefsHolder.prefs.getParts()));
	}

	@Test
	public void aPickedColourTintsTheGroupsLayerAndJoinsThePalette() throws InterruptedException {
		MainActivity activity = StartTest.start();
		cell(activity.masterRecycler, 1).performClick();
		StartTest.idle();
		// Cell 1 is the "color" entry. Tapping it hides the parts pane.
		cell(activity.slaveRecycler, 1).performClick();
		assertEquals(View.GONE, activity.partsLayout.getVisibility());
		StartTest.idle();
		View picker = activity.findViewById(R.id.color_picker_view);
		// The taps below are offsets from the picker's centre, so they land on different colours
		// regardless of the picker's size.
		float x = picker.getWidth() / 2f, y = picker.getHeight() / 2f;
		Bitmap before = shown(activity);
		tap(picker, x + 40, y);
		StartTest.idle();
		// Group 1 tints layer 2, one past its own index, because layer 1 is skipped.
		int first = activity.parts.get(2).getColor();
		assertNotEquals(-1, first);
		// The newest swatch is child 0 of the palette.
		assertEquals(first, ((ColorDrawable) activity.paletteLayout.getChildAt(0).getBackground()).getColor());
		assertFalse(before.sameAs(shown(activity)));

		tap(picker, x, y + 40);
		assertNotEquals(first, activity.parts.get(2).getColor());
		// After the second pick, the first colour has moved to child 1. Clicking it puts that
		// colour back on the layer.
		activity.paletteLayout.getChildAt(1).performClick();
		assertEquals(first, activity.parts.get(2).getColor());

		// A slide adds one swatch: the colour where the finger lifts, which tints the layer.
		long t = SystemClock.uptimeMillis();
		// Six events 10 ms apart: a down at x, moves at x+8 to x+32, and an up at x+40, all on the
		// row y-40. The looper is drained after each one.
		for (int i = 0; i <= 5; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, x + 8 * i, y - 40, 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Two swatches from the taps plus one from the whole slide.
		assertEquals(3, activity.paletteLayout.getChildCount());
		int lifted = ((ColorDrawable) activity.paletteLayout.getChildAt(0).getBackground()).getColor();
		assertEquals(lifted, activity.parts.get(2).getColor());
		// A tap at the point where the slide lifted gives the same colour again.
		tap(picker, x + 40, y - 40);
		assertEquals(lifted, activity.parts.get(2).getColor());
		// Ten more taps at points 4 px apart along the row y-30. The test expects the palette to
		// end with exactly 10 swatches.
		for (int i = 0; i < 10; i++) {
			tap(picker, x - 4 * i, y - 30);
		}
		assertEquals(10, activity.paletteLayout.getChildCount());

		// Closing the colour pane brings the parts pane back.
		activity.findViewById(R.id.iv_color_close).performClick();
		assertEquals(View.GONE, activity.colorLayout.getVisibility());
		assertEquals(View.VISIBLE, activity.partsLayout.getVisibility());
	}

	@Test
	public void aColourGoesToTheGroupsLayerPastTheChildOnlyLayers() throws InterruptedException {
		MainActivity activity = StartTest.start();
		// One layer shift, at layer 1, which holds only linked children.
		assertEquals(Arrays.asList(1), App.layerShifts);
		// Pairs of group and expected layer. Group 0 keeps its index, and groups past the shift
		// move one layer up, e.g. group 4 goes to layer 5.
		int[][] groupToIndex = {{0, 0}, {1, 2}, {4, 5}};
		for (int[] pair : groupToIndex) {
			activity.masterPosition = pair[0];
			// The colour's low byte is the expected layer index, so each assertion can only pass
			// on its own layer.
			activity.changeColor(0xff000000 + pair[1]);
			assertEquals(0xff000000 + pair[1], activity.parts.get(pair[1]).getColor());
		}
		// "2.1.png", the linked child of "6.1_2.1.png", took its parent's colour.
		assertEquals(0xff000005, ((ImagePart) PrefsHolder.prefs.getParts().get(1)).getColor());

		// Empties layer 3, the layer of group 2.
		activity.updateLayer(3, "clear");
		activity.masterPosition = 2;
		activity.changeColor(0xff123456);
		// A colour picked for an empty layer leaves its colour at -1.
		assertEquals(-1, activity.parts.get(3).getColor());
	}

	@Test
	public void randomMakesANewAvatarTheFirstTimeBehindAnInterstitial() throws InterruptedException {
		MainActivity activity = StartTest.start();
		Bitmap before = shown(activity);
		activity.randomButton.performClick();
		// The first random tap waits behind the interstitial, with pendingAction set to 5.
		assertEquals(5, activity.pendingAction);
		StartTest.idle();
		assertTrue(activity.selectRandomPending);
		assertEquals(names(activity.parts), names(PrefsHolder.prefs.getParts()));
		// The shown bitmap is a different object once the new avatar has been drawn.
		assertNotSame(before, shown(activity));
		assertTrue(activity.randomButton.isEnabled());

		// It ran once: the ad's timeout does not run it again. Then it runs directly.
		List<ImagePart> parts = activity.parts;
		// Six seconds of looper time pass; the parts list must still be the same object.
		idleFor(6000);
		assertSame(parts, activity.parts);
		activity.randomButton.performClick();
		// The second tap replaces the parts list at once, with nothing left pending.
		assertNotSame(parts, activity.parts);
		assertEquals(-1, activity.pendingAction);
	}

	@Test
	public void randomLeavesLockedItemsOutUnlessAllAreUnlocked() throws InterruptedException {
		MainActivity activity = StartTest.start();
		// Removes every "4." name from the unlocked list and adds back only "4.12.png".
		ArrayList<String> unlocked = PrefsHolder.prefs.getUnlockedNames();
		unlocked.removeIf(name -> name.startsWith("4."));
		unlocked.add("4.12.png");
		PrefsHolder.prefs.saveUnlocked(unlocked);
		boolean otherPicked = false;
		for (int i = 0; i < 40; i++) {
			// The first 20 runs keep locked parts out, and the last 20 allow every part.
			activity.allUnlocked = i >= 20;
			activity.randomizeAvatar();
			String big = activity.parts.get(3).getImageName();
			// While locked parts are excluded, layer 3 can only be "4.12.png".
			assertTrue(activity.allUnlocked || big.equals("4.12.png"));
			otherPicked |= !big.equals("4.12.png");
			String parent = activity.parts.get(5).getImageName();
			// Layer 1 always mirrors layer 5. For "6.3_2.2.png", substring(4) gives "2.2.png", and
			// a name without an underscore leaves layer 1 null.
			assertEquals(parent.contains("_") ? parent.substring(4) : null, activity.parts.get(1).getImageName());
		}
		// At least one of the unlocked runs picked another layer-3 part.
		assertTrue(otherPicked);
	}

	@Test
	public void resetBringsTheDefaultAvatarBack() throws InterruptedException {
		MainActivity activity = StartTest.start();
		List<String> avatar = names(activity.parts);
		// "6.4.png" has no linked child, so this change also empties layer 1 and the drawn avatar
		// differs from the default.
		activity.updateLayer(5, "6.4.png");
		StartTest.idle();
		Bitmap before = shown(activity);
		activity.findViewById(R.id.iv_reset).performClick();
		StartTest.idle();
		// Reset restores the default layer-5 part together with its linked child on layer 1.
		assertEquals("6.1_2.1.png", activity.parts.get(5).getImageName());
		assertEquals(avatar, names(activity.parts));
		assertEquals(avatar, names(PrefsHolder.prefs.getParts()));
		assertFalse(before.sameAs(shown(activity)));
	}

	@Test
	public void theItemListHighlightsUsablePartsOnly() throws InterruptedException {
		MainActivity activity = StartTest.start();
		ImageCellAdapter adapter = adapter(activity.slaveRecycler);
		// In group 0, cells 0 and 2 are tools. Clicking a tool leaves the highlight at -1.
		for (int tool : new int[] {0, 2}) {
			cell(activity.slaveRecycler, tool).performClick();
			assertEquals(-1, adapter.selectedPosition);
		}
		cell(activity.slaveRecycler, 3).performClick();
		cell(activity.slaveRecycler, 4).performClick();
		assertEquals(4, adapter.selectedPosition);
		// Moving the highlight to cell 4 removes the background from cell 3.
		assertNull(cell(activity.slaveRecycler, 3).findViewById(R.id.iv_item).getBackground());

		// Past group 0 the third cell is a part; a locked part moves nothing.
		cell(activity.masterRecycler, 2).performClick();
		StartTest.idle();
		cell(activity.slaveRecycler, 2).performClick();
		// Cell 12 of group 2 is locked, so the highlight stays on cell 2 and layer 3 keeps its
		// part.
		cell(activity.slaveRecycler, 12).performClick();
		assertEquals(2, adapter(activity.slaveRecycler).selectedPosition);
		assertEquals("4.1.png", activity.parts.get(3).getImageName());
	}

	@Test
	public void theMenuFadesItsButtonsInAndOutWithVkInRussian() throws InterruptedException {
		// The default locale is changed per run and put back in the finally block, so later tests
		// see the original locale.
		Locale locale = Locale.getDefault();
		MainActivity activity = null;
		try {
			for (String language : new String[] {"en", "ru"}) {
				Locale.setDefault(new Locale(language));
				activity = StartTest.start();
				View[] buttons = {activity.settingsButton, activity.shareButton, activity.rateButton,
						activity.saveButton, activity.galleryButton, activity.wallpaperButton};
				// Two passes: open is 1 for the first menu click, which opens the menu, and 0 for
				// the second, which closes it.
				for (int open = 1; open >= 0; open--) {
					// The VK button shows only under the Russian locale, and only while the menu
					// is closed.
					assertEquals(open == 1 && language.equals("ru") ? View.VISIBLE : View.GONE, activity.vkButton.getVisibility());
					activity.menuButton.performClick();
					idleFor(1000);
					// The menu button ends at 360 degrees when open and at 0 when closed.
					assertEquals(open * 360f, activity.menuButton.getRotation(), 0f);
					for (View button : buttons) {
						assertEquals(open == 1 ? View.VISIBLE : View.GONE, button.getVisibility());
					}
				}
				assertEquals(language.equals("ru") ? View.VISIBLE : View.GONE, activity.vkButton.getVisibility());
			}
		} finally {
			Locale.setDefault(locale);
		}
		// This runs on the activity from the last loop pass, the "ru" one. The VIEW intent for
		// vk_url gets a browser entry so it resolves.
		Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.vk_url)))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = info.activityInfo.name = "browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browser, info);
		activity.vkButton.performClick();
		// The click starts an activity whose data is the VK link.
		assertEquals(browser.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void aWidgetOpensTheAppWithItsParts() throws InterruptedException {
		// Seven names, one per layer, including a layer-6 name with a linked child.
		ArrayList<String> widget = new ArrayList<>(Arrays.asList("1.2.png", "2.2.png", "3.3.png", "4.4.png", "5.2.png", "6.3_2.2.png", "7.3.png"));
		// The action and the extra key are both "WIDGET_OPEN".
		Intent intent = new Intent("WIDGET_OPEN").putStringArrayListExtra("WIDGET_OPEN", widget);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		StartTest.idle();
		// The activity adopts the widget's parts and saves them.
		assertEquals(widget, names(activity.parts));
		assertEquals(widget, names(PrefsHolder.prefs.getParts()));
		assertNotNull(shown(activity));
	}

	@Test
	public void recreatingKeepsThePaneGroupAndDeferredActionFlags() throws InterruptedException {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		StartTest.idle();
		MainActivity activity = controller.get();
		// Picks group 3, asks for random, opens the menu, then opens settings, draining the looper
		// after each action.
		for (View view : new View[] {cell(activity.masterRecycler, 3), activity.randomButton, activity.menuButton, activity.settingsButton}) {
			view.performClick();
			StartTest.idle();
		}

		// recreate destroys the instance and builds a new one from the saved state.
		MainActivity again = controller.recreate().get();
		StartTest.idle();
		// The destroyed instance's image thread ends with it.
		activity.imageThread.join(5000);
		assertFalse(activity.imageThread.isAlive());
		assertTrue(again.settingsView.getVisibility() == View.VISIBLE && again.mainView.getVisibility() == View.GONE);
		assertEquals(3, again.masterPosition);
		showsGroup(again, 3);
		// All three pending flags survive recreation, while the gallery flag, never set, stays
		// false.
		assertTrue(again.selectGroupPending && again.selectRandomPending && again.openSettingsPending);
		assertFalse(again.openGalleryPending);

		// Back leaves settings. The menu then opens so the gallery button can be clicked.
		again.onBackPressed();
		again.menuButton.performClick();
		idleFor(1000);
		again.galleryButton.performClick();
		StartTest.idle();
		again = controller.recreate().get();
		StartTest.idle();
		assertEquals(View.VISIBLE, again.galleryView.getVisibility());
		// The gallery pane, its adapter and its pending flag also survive recreation.
		assertTrue(again.galleryRecycler.getAdapter() != null && again.openGalleryPending);
	}

	@Test
	public void aShortTapPlaysTheClickAnimationForHalfASecond() throws InterruptedException {
		MainActivity activity = StartTest.start();
		int children = activity.parentLayout.getChildCount();
		// A tap on the decor view anywhere on screen.
		tap(activity.getWindow().getDecorView(), 100, 200);
		StartTest.idle();
		assertEquals(children + 1, activity.parentLayout.getChildCount());
		View click = activity.parentLayout.getChildAt(children);
		// The added view is centred on the touch point to within 1 px.
		assertEquals(100f, click.getX() + click.getWidth() / 2f, 1f);
		assertEquals(200f, click.getY() + click.getHeight() / 2f, 1f);
		assertTrue(((AnimationDrawable) click.getBackground()).isRunning());
		idleFor(500);
		// After 500 ms the animation view is removed again.
		assertEquals(children, activity.parentLayout.getChildCount());
	}
}
