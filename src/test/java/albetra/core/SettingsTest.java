/*
 * Checks the settings screen and the back button. openSettings, spanCount and assertToggles drive
 * the real views, and the tests read results back from the layout manager, the stored preferences,
 * and the intents and toasts the activity produced. The exit tests rely on preferences persisting
 * across two starts within one test, because the dialog shown on leaving depends on the start
 * count.
 */
package albetra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import app.listeners.PrefsHolder;

/** Settings, and back and exit. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static MainActivity openSettings() throws InterruptedException {
		MainActivity activity = StartTest.start();
		activity.findViewById(R.id.iv_settings).performClick();
		StartTest.idle();
		return activity;
	}

	/** Types text into the span count dialog and taps Ok; returns the dialog. */
	static AlertDialog spanCount(MainActivity activity, String text) {
		activity.findViewById(R.id.btn_span_count).performClick();
		AlertDialog dialog = (AlertDialog) activity.dialog;
		((EditText) ((FrameLayout) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	static void assertToggles(MainActivity activity, int row, int box, String pref, boolean initial) {
		CheckBox checkBox = activity.findViewById(box);
		assertEquals(initial, checkBox.isChecked());
		activity.findViewById(row).performClick();
		assertEquals(!initial, checkBox.isChecked());
		// The fallback passed to getBoolean is the old value, so this passes only if the row click
		// actually wrote the preference; the check after the box click uses the opposite fallback
		// for the same reason.
		assertEquals(!initial, PrefsHolder.prefs.getBoolean(pref, initial));
		// Clicking the box itself must flip it back, so both the row and the box are wired to the
		// same preference.
		checkBox.performClick();
		assertEquals(initial, checkBox.isChecked());
		assertEquals(initial, PrefsHolder.prefs.getBoolean(pref, !initial));
	}

	@Test
	public void settingsApplyTheirChoices() throws InterruptedException {
		MainActivity activity = openSettings();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.include_settings).getVisibility());
		assertTrue(activity.openSettingsPending);
		// The span count starts at 4, the value getInt falls back to when nothing is stored.
		assertEquals("4", activity.spanCountText.getText().toString());

		// A valid value closes the dialog and is applied at once to the grid, the preference and
		// the label.
		assertFalse(spanCount(activity, "7").isShowing());
		assertEquals(7, ((GridLayoutManager) activity.slaveRecycler.getLayoutManager()).getSpanCount());
		assertEquals(7, PrefsHolder.prefs.getInt(4, "PREF_SPAN_COUNT"));
		assertEquals("7", activity.spanCountText.getText().toString());

		assertToggles(activity, R.id.btn_settings_play_sounds, R.id.cb_settings_play_sounds, "PREF_PLAY_SOUNDS", true);
		assertToggles(activity, R.id.btn_settings_debug_mode, R.id.cb_settings_debug_mode, "PREF_DEBUG_MODE", false);

		// Rate opens the market details page for this package, and share sends the web store link
		// as text.
		activity.findViewById(R.id.btn_rate_app).performClick();
		assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()),
				shadowOf(activity).getNextStartedActivity().getData());
		activity.findViewById(R.id.btn_share_app).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
				share.getStringExtra(Intent.EXTRA_TEXT));

		activity.findViewById(R.id.iv_settings_toolbar_back).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.include_main).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.include_settings).getVisibility());
	}

	@Test
	public void spanCountRejectsEmptyOutOfRangeAndNonNumbers() throws InterruptedException {
		MainActivity activity = openSettings();
		// An empty entry keeps the dialog open with a prompt to write a number.
		assertTrue(spanCount(activity, "").isShowing());
		assertEquals(activity.getString(R.string.please_write_number), ShadowToast.getTextOfLatestToast());
		// 0 and 11 are out of range and 99999999999 does not fit in an int, yet each gets the
		// range error, not the number prompt; reset clears the previous toast so each check sees a
		// new one.
		for (String text : new String[]{"0", "11", "99999999999"}) {
			ShadowToast.reset();
			assertTrue(text, spanCount(activity, text).isShowing());
			assertEquals(text, activity.getString(R.string.error_span_count_num), ShadowToast.getTextOfLatestToast());
		}
		// Rejected entries leave both the stored count and the grid at 4.
		assertEquals(4, PrefsHolder.prefs.getInt(4, "PREF_SPAN_COUNT"));
		assertEquals(4, ((GridLayoutManager) activity.slaveRecycler.getLayoutManager()).getSpanCount());
	}

	@Test
	public void backReturnsToTheEditorWhereExitDialogsAlternate() throws InterruptedException {
		MainActivity activity = openSettings();
		activity.onBackPressed();
		// currentView 0 is the editor and 2 the gallery; back from either returns to the main
		// layout without finishing.
		assertEquals(0, activity.currentView);
		activity.findViewById(R.id.iv_gallery).performClick();
		StartTest.idle();
		assertEquals(2, activity.currentView);
		activity.onBackPressed();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.include_main).getVisibility());
		assertFalse(activity.isFinishing());

		// First start (odd count): the other-apps dialog; install searches the store, exit leaves.
		Intent search = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Studio"));
		// A store activity is registered for the search intent so it resolves; without one,
		// install only shows an error toast, as exitWithoutNetworkOrStoreApp checks.
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.android.vending";
		store.activityInfo.name = "Store";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(search, store);
		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) activity.dialog;
		dialog.findViewById(R.id.tv_dialog_apps_install).performClick();
		assertEquals(search.getData(), shadowOf(activity).getNextStartedActivity().getData());
		// Installing starts the store search and closes the dialog without finishing; the cancel
		// button is what exits.
		assertFalse(dialog.isShowing());
		activity.onBackPressed();
		activity.dialog.findViewById(R.id.tv_dialog_apps_cancel).performClick();
		assertTrue(activity.isFinishing());

		// Second start (even count): the rate dialog; rate opens the store page, exit leaves.
		MainActivity again = StartTest.start();
		// The second start in the same test makes the start count even, so back now brings up the
		// rate dialog.
		again.onBackPressed();
		dialog = (AlertDialog) again.dialog;
		dialog.findViewById(R.id.btn_dialog_rate).performClick();
		assertEquals(Uri.parse("market://details?id=" + again.getPackageName()),
				shadowOf(again).getNextStartedActivity().getData());
		// Rating opens the store page and keeps the app running; the yes button in the reopened
		// dialog finishes it.
		assertFalse(dialog.isShowing());
		assertFalse(again.isFinishing());
		again.onBackPressed();
		again.dialog.findViewById(R.id.tv_dialog_rate_yes).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void exitWithoutNetworkOrStoreApp() throws InterruptedException {
		MainActivity activity = StartTest.start();
		activity.onBackPressed();
		activity.dialog.findViewById(R.id.tv_dialog_apps_install).performClick();
		// No activity resolves the store search here, so install shows an error and starts
		// nothing.
		assertEquals(activity.getString(R.string.error_install_market), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// With no active network, back skips the dialog entirely and the activity finishes at
		// once.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity.onBackPressed();
		assertNull(activity.dialog);
		assertTrue(activity.isFinishing());
	}
}
