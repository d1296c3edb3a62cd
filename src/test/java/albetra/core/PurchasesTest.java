/*
 * Drives the purchases dialog and the billing listener of a running MainActivity. deliver hands a
 * Purchase built from store JSON straight to billingManager.onPurchasesUpdated and then idles, so
 * each test can check what a given response code and purchase state change in preferences, ads and
 * locked items. list and rows read back the most recently shown dialog, and flag reads stored
 * booleans with false as the fallback.
 */
package albetra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.Collections;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import app.listeners.PrefsHolder;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

	/** Billing delivers a purchase as Play would (state 4 is pending). */
	static void deliver(MainActivity activity, int response, String product, int state) throws Exception {
		// The purchase token is the product id with the state appended, so donate_low_v2 in state
		// 0 gives donate_low_v20, the token purchaseStatesAndResponses looks for; response code 0
		// is the billing library's OK.
		Purchase purchase = new Purchase("{\"productId\":\"" + product + "\",\"purchaseToken\":\"" + product + state
				+ "\",\"purchaseState\":" + state + ",\"acknowledged\":false}", "signature");
		activity.billingManager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(response).build(),
				Collections.singletonList(purchase));
		StartTest.idle();
	}

	static ListView list() {
		// The dialog is shown through the main looper, so the looper is idled before the latest
		// dialog is read; a dialog opened after the purchases one would be read instead.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog().findViewById(R.id.lv_purchases);
	}

	static String rows() {
		String text = "";
		// Each visible row adds name: cost; so four rows produce the strings the tests compare,
		// and a product without details shows N/A as its cost.
		for (int i = 0; i < list().getChildCount(); i++) {
			View row = list().getChildAt(i);
			text += ((TextView) row.findViewById(R.id.tv_purchase_name)).getText() + ": "
					+ ((TextView) row.findViewById(R.id.tv_purchase_cost)).getText() + "; ";
		}
		return text;
	}

	static boolean flag(String name) {
		// With false as the fallback, a preference that was never written reads as not bought.
		return PrefsHolder.prefs.getBoolean(name, false);
	}

	@Test
	public void purchasesListProductsAndRemoveAdFreesEveryPart() throws Exception {
		MainActivity activity = UnlockTest.launch().get();
		// No product details are loaded in this test, so every row's price reads N/A.
		String nobodyPaid = "Unlock all packs: N/A; Remove ads: N/A; Small donation: N/A; Big donation: N/A; ";
		activity.findViewById(R.id.iv_purchases).performClick();
		assertEquals(nobodyPaid, rows());
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_close).performClick();
		activity.findViewById(R.id.iv_menu).performClick();
		activity.findViewById(R.id.iv_settings).performClick();
		StartTest.idle();
		// The same purchases dialog is reachable from the settings button, and it must list the
		// same rows as from the main screen.
		activity.findViewById(R.id.btn_purchases).performClick();
		assertEquals(nobodyPaid, rows());
		activity.onBackPressed();

		// The locked cell is tapped and its offer dismissed first, so the purchase lands on an
		// editor that already lists the locked group.
		UnlockTest.tapLocked(activity);
		activity.dialog.dismiss();
		// Response 0 with state 0 is a completed remove-ads purchase: the flag is written, the
		// banner goes, and the locked item opens with no offer, so tapping it sets part 3 to
		// 4.12.png.
		deliver(activity, 0, "remove_ad_v2", 0);
		assertTrue(flag("PREF_AD_REMOVED"));
		assertEquals(null, AdsTest.banner(activity));
		assertEquals(View.GONE, UnlockTest.locked(activity).unlockIcon.getVisibility());
		UnlockTest.tap(activity.slaveRecycler, 13);
		assertEquals("4.12.png", activity.parts.get(3).getImageName());
	}

	@Test
	public void priceTextDropsEmptyCentsAndARowStartsTheFlow() throws Exception {
		MainActivity activity = UnlockTest.launch().get();
		// Product details as billing hands them over.
		Constructor<ProductDetails> details = ProductDetails.class.getDeclaredConstructor(String.class);
		details.setAccessible(true);
		// Whole amounts lose their cents (4,00 € shows as 4 € and 100,00 ₽ as 100 ₽) while 4,99 €
		// is kept; donate_low has no details, so Small donation stays N/A.
		String[][] prices = {{"unlocking_packs_v2", "4,00 €"}, {"remove_ad_v2", "4,99 €"}, {"donate_big_v2", "100,00 ₽"}};
		for (String[] price : prices) {
			activity.billingManager.productDetailsById.put(price[0], details.newInstance("{\"productId\":\"" + price[0]
					+ "\",\"type\":\"inapp\",\"oneTimePurchaseOfferDetails\":{\"formattedPrice\":\"" + price[1] + "\"}}"));
		}
		activity.findViewById(R.id.iv_purchases).performClick();
		assertEquals("Unlock all packs: 4 €; Remove ads: 4,99 €; Small donation: N/A; Big donation: 100 ₽; ", rows());

		// The flow first connects to billing, which answers "unavailable" here.
		int logs = ShadowLog.getLogsForTag("BillingManager").size();
		// Row 1 is Remove ads; with billing unavailable, the only trace of the started flow is a
		// new BillingManager log line.
		list().getChildAt(1).findViewById(R.id.item_layout).performClick();
		assertTrue(ShadowLog.getLogsForTag("BillingManager").size() > logs);
	}

	@Test
	public void purchaseStatesAndResponses() throws Exception {
		ActivityController<MainActivity> controller = UnlockTest.launch();
		MainActivity activity = controller.get();
		// A pending purchase (state 4), a cancelled response (1) and an unavailable one (2) must
		// grant nothing; response 2 shows the no-internet toast.
		deliver(activity, 0, "remove_ad_v2", 4);
		deliver(activity, 1, "remove_ad_v2", 0);
		deliver(activity, 2, "remove_ad_v2", 0);
		assertEquals(activity.getString(R.string.err_no_internet), ShadowToast.getTextOfLatestToast());
		// A donation is consumed rather than kept: its token is queued for consumption, no ad or
		// pack flag is set, and the banner stays.
		deliver(activity, 0, "donate_low_v2", 0);
		assertTrue(activity.billingManager.pendingConsumeTokens.contains("donate_low_v20"));
		assertFalse(flag("PREF_AD_REMOVED") || flag("PREF_UNLOCKED_PACKS"));
		assertTrue(AdsTest.banner(activity) != null);

		// Delivered while the app is away, applied on return.
		controller.pause();
		deliver(activity, 0, "unlocking_packs_v2", 0);
		assertFalse(flag("PREF_UNLOCKED_PACKS"));
		controller.resume();
		StartTest.idle();
		assertTrue(flag("PREF_UNLOCKED_PACKS"));
	}
}
