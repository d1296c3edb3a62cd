/*
 * Robolectric tests of MainActivity's banner and of its interstitial and rewarded gates. Each test
 * launches a fresh activity through UnlockTest.launch and moves time with the main looper's clock
 * plus StartTest.idle, so ad loads, banner refreshes and five-second gate timeouts happen at known
 * points. They also check that choices made at runtime, such as removing ads or falling back to
 * Yandex, carry over to a later launch.
 */
package albetra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.yandex.mobile.ads.banner.BannerAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import albetra.celebrities_famous_person_star.avatarsmaker.R;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * The banner is the first child of the ad_view container, or null when none is attached.
	 */
	static View banner(MainActivity activity) {
		return ((ViewGroup) activity.findViewById(R.id.ad_view)).getChildAt(0);
	}

	/**
	 * Advances the main looper's clock by the given seconds, then lets StartTest.idle run what is
	 * left.
	 */
	static void idleFor(int seconds) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		StartTest.idle();
	}

	static void tapRandom(MainActivity activity) {
		activity.findViewById(R.id.iv_random).performClick();
	}

	@Test
	public void admobBannerRefreshesAndGatesWaitUntilAdsAreRemoved() throws Exception {
		MainActivity activity = UnlockTest.launch().get();
		View first = banner(activity);
		assertTrue(first instanceof AdView);
		// After 30 s the AdMob banner is replaced by a new AdView instance.
		idleFor(30);
		assertTrue(banner(activity) instanceof AdView);
		assertNotSame(first, banner(activity));

		tapRandom(activity);
		// The random pick is gated: it does not happen on the click itself, only after the queued
		// work runs.
		assertFalse(activity.selectRandomPending);
		StartTest.idle();
		assertTrue(activity.selectRandomPending);

		PurchasesTest.deliver(activity, 0, "remove_ad_v2", 0);
		idleFor(30);
		// With the remove-ads product delivered, the banner goes and the gallery opens directly,
		// with no gate in between.
		assertNull(banner(activity));
		activity.findViewById(R.id.iv_menu).performClick();
		activity.findViewById(R.id.iv_gallery).performClick();
		assertEquals(2, activity.currentView);
		MainActivity again = UnlockTest.launch().get();
		assertTrue(again.admobAds == null && again.yandexAds == null && banner(again) == null);
	}

	@Test
	public void theRussianNetworkGetsYandexAds() throws Exception {
		// Setting the network country to "ru" makes the launch pick Yandex for the banner instead
		// of AdMob.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setNetworkCountryIso("ru");
		MainActivity activity = UnlockTest.launch().get();
		assertNull(activity.admobAds);
		assertTrue(banner(activity) instanceof BannerAdView);
		tapRandom(activity);
		assertFalse(activity.selectRandomPending);
		StartTest.idle();
		assertTrue(activity.selectRandomPending);
	}

	@Test
	public void noAdConfigRunsTheGateAndFallsBackToYandex() throws Exception {
		ActivityController<MainActivity> controller = UnlockTest.launch();
		MainActivity activity = controller.get();
		tapRandom(activity);
		// An interstitial load failure with "No ad config." runs the pending gate at once and
		// switches later ads to Yandex, while the current AdMob banner stays.
		activity.admobAds.interstitialLoadCallback.onAdFailedToLoad(new LoadAdError(3, "No ad config."));
		assertTrue(activity.selectRandomPending);
		assertFalse(activity.useAdmob);
		assertNotNull(activity.yandexAds);
		StartTest.idle();
		assertTrue(banner(activity) instanceof AdView);

		// The banner's "no ad config" while the person is away brings the Yandex banner on return.
		controller.pause();
		activity.admobAds.bannerAdListener.onAdFailedToLoad(new LoadAdError(3, "No ad config."));
		controller.resume();
		StartTest.idle();
		assertTrue(banner(activity) instanceof BannerAdView);
		MainActivity again = UnlockTest.launch().get();
		// The fallback is kept: a new launch creates no AdMob ads at all.
		assertTrue(again.admobAds == null && banner(again) instanceof BannerAdView);
	}

	@Test
	public void gatesRunAfterFiveSecondsAndALateAdServesTheNext() throws Exception {
		ActivityController<MainActivity> controller = UnlockTest.launch();
		MainActivity activity = controller.get();
		activity.findViewById(R.id.iv_menu).performClick();
		// Settings behind an interstitial; the person leaves before it loads.
		activity.findViewById(R.id.iv_settings).performClick();
		controller.pause();
		StartTest.idle();
		// While paused, the pending settings action waits; after 5 s it runs anyway, moving
		// currentView from 0 to 1.
		assertEquals(0, activity.currentView);
		idleFor(5);
		assertEquals(1, activity.currentView);

		// The ad that loaded while away is not shown on return; the gallery's gate shows it at once.
		controller.resume();
		StartTest.idle();
		assertNotNull(activity.admobAds.interstitialAd);
		activity.onBackPressed();
		activity.findViewById(R.id.iv_gallery).performClick();
		assertEquals(2, activity.currentView);
		// After the gallery's gate uses it, interstitialAd is cleared.
		assertNull(activity.admobAds.interstitialAd);

		// The rewarded gate (the second offer) grants after 5 s as well.
		activity.onBackPressed();
		// The first offer is declined with the negative button and the second accepted with the
		// positive, which starts the rewarded gate.
		UnlockTest.tapLocked(activity);
		activity.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		UnlockTest.tapLocked(activity);
		activity.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		controller.pause();
		StartTest.idle();
		assertFalse(UnlockTest.stored("4.12.png"));
		idleFor(5);
		assertTrue(UnlockTest.stored("4.12.png"));

		// The rewarded ad that loaded after the timeout granted the reward is not shown on return.
		controller.resume();
		StartTest.idle();
		// The late rewarded ad stays set after resume.
		assertNotNull(activity.admobAds.rewardedAd);
	}
}
