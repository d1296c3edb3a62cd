/*
 * Runs the avatar editor: the avatar is a list of layers (parts) picked from the groups in
 * App.imageItems, shown as a group list and an item grid, and drawn into image_main by a
 * background render. Parts, unlocked item names, gallery slots and counters are stored through
 * PrefsHolder, and onCreate restores or seeds them. Opening a group, the gallery or settings, or
 * randomizing, can wait behind an interstitial, and locked items behind a rewarded ad. Each ad
 * wait ends after at most 5 s, either by running the held action or by granting the reward. The
 * activity also drives purchases through BillingManager, screen recording (a service from Q, a
 * ScreenRecorder below), and picking, cropping, saving and wallpaper results in onActivityResult.
 * onResume attaches the listeners and the recorder receiver; onPause and onStop detach them;
 * onDestroy frees the rest.
 */
package albetra.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ActionClickListener;
import app.listeners.ActivityActionListener;
import app.listeners.DeferredActionRunnable;
import app.listeners.PreviewImageLoader;
import app.listeners.AvatarRenderTask;
import listeners.BackArrowListener;
import listeners.BoughtDialogDismissListener;
import listeners.CloseColorListener;
import app.listeners.CodeDialogClickListener;
import app.listeners.ColorSwatchListener;
import app.listeners.ConnectionClickListener;
import app.listeners.DeferredAction;
import app.listeners.ValidationPredicate;
import app.listeners.ImageShareClickListener;
import listeners.KindedClickListener;
import app.listeners.YoutubeShareClickListener;
import app.listeners.MarketClickListener;
import app.listeners.MainMenuHandler;
import app.listeners.MenuActionListener;
import app.listeners.MultiClickListener;
import app.listeners.ActionClickListener2;
import app.listeners.OpenFileClickListener;
import app.listeners.PanelAnimationListener;
import app.listeners.PanelClickListener;
import listeners.PlaySoundsListener;
import app.listeners.PrefsHolder;
import app.listeners.BackgroundImageLoader;
import app.listeners.RecordToggleListener;
import listeners.SettingsClickListener;
import app.listeners.ShareClickListener;
import app.listeners.ShowAnimationTask;
import app.listeners.ShowViewAnimationListener;
import app.listeners.StorageMenuClickListener;
import app.listeners.MultiClickListener2;
import app.listeners.NetworkUtils;
import app.listeners.WallpaperClickListener;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import albetra.core.ads.AdmobAds;
import albetra.core.ads.YandexAds;
import albetra.core.model.BoughtPart;
import albetra.core.model.ImageItem;
import albetra.core.model.ImagePart;

import adcallbacks.AdsListener;
import adcallbacks.RewardCallback;

import billing.BillingManager;
import billing.QueryPurchasesTask;
import billing.ResponseCallback;

import image.loading.BitmapCache;
import image.loading.ImageHandlerThread;
import threading.BackgroundExecutor;
import utils.PartsUtils;
import tasks.BillingResponseTask;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.snackbar.Snackbar;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.yandex.metrica.YandexMetrica;

import io.github.japskiddin.colorpickerview.ColorPickerView;
import io.github.japskiddin.colorpickerview.sliders.BrightnessSlideBar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * currentView picks which of three included panes is visible, as updateViewVisibility maps it: 0
 * the main editor, 1 settings, 2 the gallery. Several listener classes serve more than one view
 * here, and the int passed with each one tells them apart.
 */
public class MainActivity extends AppCompatActivity implements ImageCellAdapter.ImageCellHost {

	public static final int DEFAULT_ACTION;

	public ImageView mainImage;
	public ImageView shareButton;
	public ImageView saveButton;
	public ImageView settingsButton;
	public ImageView rateButton;
	public ImageView screenRecordButton;
	public ImageView galleryButton;
	public ImageView vkButton;
	public ImageView menuButton;
	public ImageView wallpaperButton;
	public ImageView randomButton;
	public LinearLayout colorLayout;
	public LinearLayout partsLayout;
	public LinearLayout paletteLayout;
	public LinearLayout menuLayout;
	/**
	 * Launch counter stored in PREF_APP_STARTED. It is raised on every onCreate, so recreations
	 * count too, and its parity picks the exit dialog in onBackPressed.
	 */
	public int startCount;
	public View mainView;
	public View settingsView;
	public View shareView;
	public View galleryView;
	public View adsLoadingView;
	public ImageView adsLoadingIcon;
	public TextView spanCountText;
	public BillingManager billingManager;
	public TextView videoSizeText;
	public TextView videoLengthText;
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ScreenRecorder screenRecorder;
	public AlphaAnimation blinkAnimation;
	public String videoPath;
	public BitmapCache imageCache;
	/**
	 * Gallery slots, one raw ArrayList each. onCreate seeds PREF_SAVED_COUNT empty slots (default
	 * 4) when none are stored, and onRewardGranted appends two at a time.
	 */
	public ArrayList savedImages;
	@TargetApi(Build.VERSION_CODES.Q)
	public BroadcastReceiver screenRecordReceiver;
	public LinearLayout adContainer;
	public RelativeLayout parentLayout;
	public CheckBox playSoundsBox;
	/**
	 * Background thread that renders the recycler cell images. Its listener is cleared in onPause
	 * and onStop and set again in onResume, so no results are handed over while the activity is in
	 * the background.
	 */
	public ImageHandlerThread<RecyclerView.ViewHolder> imageThread;
	public LinearLayout debugModeLayout;
	public RecyclerView slaveRecycler;
	public RecyclerView masterRecycler;
	public RecyclerView galleryRecycler;
	/**
	 * Avatar layers in order. updateLayer maps an item name to its index by the number before the
	 * first dot minus one, so "3.4.png" goes to index 2.
	 */
	public ArrayList<ImagePart> parts = new ArrayList<>();
	/**
	 * Index of the selected group in App.imageItems. refreshSlaveList lists that group's items,
	 * and changeColor shifts it into a parts index.
	 */
	public int masterPosition = 0;
	public int currentView = 0;
	/**
	 * Passed to the slave adapter. When set, randomizeAvatar picks from every item of a group
	 * instead of only the unlocked ones.
	 */
	public boolean allUnlocked = false;
	public boolean isRecordingActive = false;
	/**
	 * Follows the service broadcasts on Q and later. releaseResources reads it to decide whether
	 * to send RECORDER_STOP.
	 */
	public boolean isRecording = false;
	/**
	 * The render in flight. renderAvatar cancels it before starting the next one, and the
	 * lifecycle methods detach and reattach its listener.
	 */
	public RenderState renderState = null;
	/**
	 * The single dialog the activity keeps track of. onBackPressed and showPurchases dismiss it
	 * before replacing it, and onPause and onDestroy dismiss it and clear it.
	 */
	public AlertDialog dialog = null;
	/**
	 * Time of the last ACTION_DOWN. dispatchTouchEvent treats an ACTION_UP within 200 ms of it as
	 * a tap.
	 */
	public long lastTouchTime = 0L;
	/**
	 * Action held while an interstitial loads or shows: 2 gallery, 3 settings, 4 refresh the
	 * group's items, 5 randomize, -1 none. runPendingAction runs it and resets it to -1.
	 */
	public int pendingAction = -1;
	/** Set while requestRewarded waits for an ad; a rewarded load with none waiting is a preload. */
	public boolean rewardedRequested = false;
	/**
	 * When set, the next onResume switches off PREF_LOCKED_ITEM_RATING and grants the reward, then
	 * clears the flag so this happens once.
	 */
	public boolean pendingRatingCheck = false;
	public boolean menuExpanded = false;
	/**
	 * The four flags are set by runPendingAction once each kind of action has run after an ad.
	 * handleCategoryPick reads selectGroupPending to skip the interstitial from then on. All four
	 * survive recreation through the saved state.
	 */
	public boolean selectRandomPending = false;
	public boolean openGalleryPending = false;
	public boolean selectGroupPending = false;
	public boolean openSettingsPending = false;
	/**
	 * Chooses the ad provider. onCreate creates only that provider's object, so the other
	 * reference stays null.
	 */
	public boolean useAdmob = true;
	public AdmobAds admobAds = null;
	public YandexAds yandexAds = null;
	/**
	 * Main-looper handler for the two 5 s ad timeouts and the 30 s banner refresh. removeCallbacks
	 * on it cancels them.
	 */
	public final Handler uiHandler = new Handler(Looper.getMainLooper());

	public final BillingCallback billingCallback = new BillingCallback();

	/** The billing manager's line to this activity: its messages and purchase results. */
	public final class BillingCallback implements ResponseCallback {
		public final MainActivity activity = MainActivity.this;

		@Override
		public void onResponse(int responseCode) {
			// runOnUiThread runs the task at once when already on the main thread, and posts it
			// otherwise. A finishing activity drops the response.
			if (!isFinishing()) {
				runOnUiThread(new BillingResponseTask(responseCode, 1, this));
			}
		}
	}

	public final RenderState.RenderListener renderListener = new RenderHandler();

	/**
	 * Shows a finished render of the avatar in the view it was made for (image_main), and gives
	 * back the random button that randomizeAvatar disabled until its render came.
	 */
	public final class RenderHandler implements RenderState.RenderListener {
		@Override
		public void onRenderResult(RenderState state, Bitmap bitmap) {
			// The button is enabled again on every result, null bitmaps included, so a failed
			// render does not leave it disabled.
			randomButton.setEnabled(true);
			// viewRef is weak, so the view can already be gone when the render ends.
			ImageView view = (ImageView) state.viewRef.get();
			if (view != null && bitmap != null) {
				view.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * One instance is kept so onResume can give the same listener back to imageThread.
	 */
	public final ValidationPredicate imageResultListener = new ValidationPredicate(0);

	public final AdsListener adsListener = new AdsCallback();

	/**
	 * Receives what AdmobAds and YandexAds (and their retries) report to this activity.
	 */
	public final class AdsCallback implements AdsListener {

		public final MainActivity activity = MainActivity.this;

		@Override
		public void onBannerLoaded(ViewGroup group) {
			// Any earlier banner is replaced. The refresh is queued 30 s after each loaded banner,
			// so banners keep reloading until onSaveInstanceState or onDestroy removes
			// adRefreshAction.
			adContainer.removeAllViews();
			adContainer.addView(group);
			adContainer.post(new DeferredActionRunnable(0, MainActivity.this));
			uiHandler.postDelayed(adRefreshAction, 30000L);
		}

		@Override
		public void onInitialized() {
			// A load asked for before the SDK finished starting is kept as a pending flag on the
			// ads object. Each such load runs now and its flag is cleared. Both providers are
			// checked because either one may exist.
			AdmobAds ads = admobAds;
			if (ads != null) {
				if (ads.pendingBannerLoad) {
					ads.loadBanner(MainActivity.this);
					ads.pendingBannerLoad = false;
				}
				if (ads.pendingInterstitialLoad) {
					ads.loadInterstitial(MainActivity.this);
					ads.pendingInterstitialLoad = false;
				}
				if (ads.pendingRewardedLoad) {
					ads.loadRewarded(MainActivity.this);
					ads.pendingRewardedLoad = false;
				}
			}
			YandexAds yandex = yandexAds;
			if (yandex != null) {
				if (yandex.pendingBannerLoad) {
					yandex.loadBanner(MainActivity.this);
					yandex.pendingBannerLoad = false;
				}
				if (yandex.pendingInterstitialLoad) {
					yandex.loadInterstitial(MainActivity.this);
					yandex.pendingInterstitialLoad = false;
				}
				if (yandex.pendingRewardedLoad) {
					yandex.loadRewarded(MainActivity.this);
					yandex.pendingRewardedLoad = false;
				}
			}
		}

		@Override
		public void onInterstitialFailedToLoad() {
			if (isFinishing()) return;
			// A failed interstitial is handled like the timeout: the overlay is hidden and the
			// held action runs, so the user still gets the action without an ad.
			runOnUiThread(interstitialTimeout);
		}

		@Override
		public void onInterstitialDismissed() {
			if (isFinishing()) return;
			// The timeout is removed first so that it cannot run the action a second time after
			// the dismissal runs it.
			uiHandler.removeCallbacks(interstitialTimeout);

			hideAdsLoading();
			runPendingAction();
		}

		@Override
		public void onInterstitialLoaded() {
			if (isFinishing()) return;
			uiHandler.removeCallbacks(interstitialTimeout);

			hideAdsLoading();

			// The timeout or an earlier dismissal has already run the action and reset
			// pendingAction to -1. The late ad is then kept instead of being shown.
			if (pendingAction == -1) return;

			// The ad is shown only if the active provider still holds it, and for the second
			// provider only if it also reports isLoaded. Otherwise the action runs at once.
			if (useAdmob) {
				AdmobAds ads = admobAds;
				if (ads != null && !PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)
						&& ads.interstitialAd != null) {
					if (!PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)) {
						InterstitialAd interstitialAd = admobAds.interstitialAd;
						if (interstitialAd != null) {
							interstitialAd.show(MainActivity.this);
						}
					}
				} else {
					runPendingAction();
				}
			} else {
				YandexAds ads = yandexAds;
				if (ads != null && !PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)
						&& ads.interstitialAd != null && ads.interstitialAd.isLoaded()) {
					if (PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)) {
						return;
					}
					com.yandex.mobile.ads.interstitial.InterstitialAd interstitialAd = yandexAds.interstitialAd;
					if (interstitialAd == null) {
						return;
					}
					interstitialAd.show();
					return;
				}
				runPendingAction();
			}
		}

		@Override
		public void onInterstitialRequested() {
			// Loads on every provider object that exists, whichever one is active.
			if (admobAds != null) {
				admobAds.loadInterstitial(MainActivity.this);
			}
			if (yandexAds != null) {
				yandexAds.loadInterstitial(MainActivity.this);
			}
		}

		@Override
		public void onInitRequested() {
			if (admobAds != null) {
				admobAds.initialize(MainActivity.this);
			}
			if (yandexAds != null) {
				yandexAds.initialize(MainActivity.this);
			}
		}

		@Override
		public void onInitFailed() {
			// An init retry found no listener, so the SDKs are asked again now.
			onInitRequested();
		}

		@Override
		public void onPanelShown() {
			adContainer.post(new DeferredActionRunnable(0, MainActivity.this));
		}

		@Override
		public void onRewardedFailedToLoad() {
			if (isFinishing()) return;
			// Cancels the wait. A failure with a request waiting grants the reward anyway, so an
			// ad that cannot be loaded does not block the unlock.
			uiHandler.removeCallbacks(rewardedTimeout);
			hideAdsLoading();
			// A preload that fails is ignored without granting anything.
			if (!rewardedRequested) return;
			rewardedRequested = false;
			onRewardGranted();
		}

		@Override
		public void onRewardedLoaded() {
			if (isFinishing()) return;
			uiHandler.removeCallbacks(rewardedTimeout);

			hideAdsLoading();

			// A load with no request waiting was a preload, or came after the timeout granted
			// the reward. The ad is kept for the next showRewardedIfNeeded.
			if (!rewardedRequested) return;
			rewardedRequested = false;

			// Same show rule as for interstitials. When no ready ad is held, the reward is granted
			// directly.
			if (useAdmob) {
				AdmobAds ads = admobAds;
				if (ads != null && !PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)
						&& ads.rewardedAd != null) {
					if (!PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)) {
						RewardedAd rewardedAd = admobAds.rewardedAd;
						if (rewardedAd != null) {
							rewardedAd.show(MainActivity.this, new RewardCallback(admobAds));
						}
					}
				} else {
					onRewardGranted();
				}
			} else {
				YandexAds ads = yandexAds;
				if (ads != null && !PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)
						&& ads.rewardedAd != null && ads.rewardedAd.isLoaded()) {
					if (PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)) {
						return;
					}
					com.yandex.mobile.ads.rewarded.RewardedAd rewardedAd = yandexAds.rewardedAd;
					if (rewardedAd == null) {
						return;
					}
					rewardedAd.show();
					return;
				}
				onRewardGranted();
			}
		}
	}

	/**
	 * Posted 5 s after requestInterstitial. If neither a load nor a failure arrives first, it
	 * stops the wait and runs the held action. removeCallbacks here also drops any other copy of
	 * it still queued.
	 */
	public final Runnable interstitialTimeout = new Runnable() {
		@Override
		public void run() {
			if (isFinishing()) return;
			hideAdsLoading();
			uiHandler.removeCallbacks(interstitialTimeout);
			runPendingAction();
		}
	};

	/**
	 * Queued by onBannerLoaded 30 s after each banner. See onDelayedStart.
	 */
	public final DeferredAction adRefreshAction = new DeferredAction(0, this);

	/**
	 * Posted 5 s after requestRewarded. It grants the reward and clears rewardedRequested, so a
	 * load that comes later counts as a preload and is not shown.
	 */
	public final Runnable rewardedTimeout = new Runnable() {
		@Override
		public void run() {
			if (isFinishing()) return;
			hideAdsLoading();
			uiHandler.removeCallbacks(rewardedTimeout);
			rewardedRequested = false;
			onRewardGranted();
		}
	};

	static {
		DEFAULT_ACTION = 0;
	}

	/*----------------------------------------------------------------------------*/

	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState) {
		// The overlay and all delayed ad callbacks are dropped before the state is saved.
		// pendingAction itself is not saved, so an action waiting on an ad is not carried over
		// into the recreated activity.
		hideAdsLoading();
		uiHandler.removeCallbacks(interstitialTimeout);
		uiHandler.removeCallbacks(rewardedTimeout);
		uiHandler.removeCallbacks(adRefreshAction);

		// The pane, the group position and the four after-ad flags are what onCreate restores.
		savedInstanceState.putInt("EXTRA_CURRENT_VIEW", currentView);
		savedInstanceState.putInt("EXTRA_MASTER_LIST_POS", masterPosition);

		savedInstanceState.putBoolean("EXTRA_INTERSTITIAL_SELECT_GROUP", selectGroupPending);
		savedInstanceState.putBoolean("EXTRA_INTERSTITIAL_SELECT_RANDOM", selectRandomPending);
		savedInstanceState.putBoolean("EXTRA_INTERSTITIAL_OPEN_SETTINGS", openSettingsPending);
		savedInstanceState.putBoolean("EXTRA_INTERSTITIAL_OPEN_GALLERY", openGalleryPending);

		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.AppTheme_NoActionBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Compute the size of an in-memory image cache:
		// 1/8 of the app's memory class.
		int cacheBytes = ((ActivityManager) getSystemService(ACTIVITY_SERVICE))
				.getMemoryClass() * 1024 * 1024 / 8;
		// Worked example: a memory class of 256 gives 256 × 1024 × 1024 / 8 = 33,554,432 bytes,
		// which is 32 MB.
		imageCache = new BitmapCache(cacheBytes);

		// For sending image rendering results back to Main thread.
		Handler msgHandler = new Handler(getMainLooper());

		// Cells are rendered at the recycler image dimensions. The listener is attached before the
		// thread starts.
		imageThread = new ImageHandlerThread<>(this, msgHandler,
				imageCache, (int) getResources().getDimension(R.dimen.recycler_image_width),
				(int) getResources().getDimension(R.dimen.recycler_image_height));
		imageThread.listener = imageResultListener;
		imageThread.start();
		// HandlerThread.getLooper blocks until the thread's looper exists, so the thread can take
		// messages as soon as onCreate goes on.
		imageThread.getLooper();

		ArrayList<String> unlocked = PrefsHolder.prefs.getUnlockedNames();

		// First run seeding, when no unlocked names are stored: the first 10 items of each group
		// are unlocked. A group of 25 gets its first 10, and a group of 6 gets all 6.
		if (unlocked.size() == 0) {
			for (ImageItem item : (ArrayList<ImageItem>) App.imageItems) {
				ArrayList<String> toAdd = new ArrayList<>();
				List<String> items = item.items;
				for (int i = 0; i < Math.min(items.size(), 10); i++) {
					toAdd.add(items.get(i));
				}
				unlocked.addAll(toAdd);
			}
			PrefsHolder.prefs.saveUnlocked(unlocked);
		}

		// Stored as Base64 of a Java-serialized List of BoughtPart. Any decode or cast failure
		// leaves an empty list and is only logged.
		String boughtString = PrefsHolder.prefs.preferences.getString("PREF_BOUGHT_PARTS", "");
		List bought;
		if (TextUtils.isEmpty(boughtString)) {
			bought = new ArrayList<>();
		} else {
			bought = new ArrayList<>();
			try {
				byte[] bytes = Base64.decode(boughtString, Base64.DEFAULT);
				ByteArrayInputStream input = new ByteArrayInputStream(bytes);
				bought = (List) new ObjectInputStream(input).readObject();
			} catch (IOException | ClassNotFoundException | ClassCastException | IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		// Each file name of each bought part is added to the unlocked list, and names already
		// there are skipped.
		if (bought != null && bought.size() > 0) {
			for (Object b : bought) {
				for (String name : ((BoughtPart) b).getFileNames()) {
					if (!unlocked.contains(name)) {
						unlocked.add(name);
					}
				}
			}

			// Bought parts are merged into the unlocked list, so the stored list is emptied.
			PrefsHolder holder = PrefsHolder.prefs;
			// An empty list is serialized in the same format. If that fails, null is stored, and
			// SharedPreferences treats putString with null as removing the key.
			ArrayList emptyParts = new ArrayList<>();
			String encoded;
			try {
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				ObjectOutputStream objectOutput = new ObjectOutputStream(output);
				objectOutput.writeObject(emptyParts);
				objectOutput.close();
				encoded = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);
			} catch (IOException e) {
				e.printStackTrace();
				encoded = null;
			}
			SharedPreferences.Editor editor = holder.preferences.edit();
			editor.putString("PREF_BOUGHT_PARTS", encoded);
			editor.apply();
			PrefsHolder.prefs.saveUnlocked(unlocked);
		}

		// getInt takes the default first. A missing key reads as 0, so the first launch stores 1.
		startCount = PrefsHolder.prefs.getInt(0, "PREF_APP_STARTED") + 1;
		PrefsHolder.prefs.putInt(startCount, "PREF_APP_STARTED");

		PrefsHolder holder = PrefsHolder.prefs;
		ArrayList saved = new ArrayList<>();
		// Same Base64 and serialization format as the bought parts. A failed decode leaves the
		// restored list empty, which triggers the seeding below.
		String savedString = holder.preferences.getString("PREF_SAVED_IMAGES", "");
		if (!TextUtils.isEmpty(savedString)) {
			List restored = new ArrayList<>();
			try {
				byte[] bytes = Base64.decode(savedString, Base64.DEFAULT);
				ByteArrayInputStream input = new ByteArrayInputStream(bytes);
				restored = (List) new ObjectInputStream(input).readObject();
			} catch (IOException | ClassNotFoundException | ClassCastException | IllegalArgumentException e) {
				e.printStackTrace();
			}
			saved = new ArrayList<>(restored);
		}
		savedImages = saved;
		// No slots were stored, so PREF_SAVED_COUNT empty slots are created (default 4) and saved.
		if (saved.size() == 0) {
			for (int i = 0; i < PrefsHolder.prefs.getInt(4, "PREF_SAVED_COUNT"); i++) {
				savedImages.add(new ArrayList());
			}
			PrefsHolder.prefs.saveSavedImages(savedImages);
		}

		mainView = findViewById(R.id.include_main);
		settingsView = findViewById(R.id.include_settings);
		galleryView = findViewById(R.id.include_gallery);

		adContainer = (LinearLayout) findViewById(R.id.ad_view);
		parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
		adsLoadingView = findViewById(R.id.include_ads_loading);
		adsLoadingIcon = (ImageView) findViewById(R.id.iv_ads_loading);

		mainImage = (ImageView) findViewById(R.id.image_main);
		ImageView purchasesButton = (ImageView) findViewById(R.id.iv_purchases);
		rateButton = (ImageView) findViewById(R.id.iv_rate);
		vkButton = (ImageView) findViewById(R.id.iv_vk);
		menuButton = (ImageView) findViewById(R.id.iv_menu);
		ImageView closeColorButton = (ImageView) findViewById(R.id.iv_color_close);
		colorLayout = (LinearLayout) findViewById(R.id.color_layout);
		paletteLayout = (LinearLayout) findViewById(R.id.palette_layout);
		partsLayout = (LinearLayout) findViewById(R.id.parts_layout);
		ColorPickerView colorPickerView = (ColorPickerView) findViewById(R.id.color_picker_view);
		ImageView resetButton = (ImageView) findViewById(R.id.iv_reset);
		saveButton = (ImageView) findViewById(R.id.iv_save);
		shareButton = (ImageView) findViewById(R.id.iv_share);
		randomButton = (ImageView) findViewById(R.id.iv_random);
		settingsButton = (ImageView) findViewById(R.id.iv_settings);
		screenRecordButton = (ImageView) findViewById(R.id.iv_screen_record);
		galleryButton = (ImageView) findViewById(R.id.iv_gallery);
		wallpaperButton = (ImageView) findViewById(R.id.iv_wallpaper);
		menuLayout = (LinearLayout) findViewById(R.id.menu_layout);

		BrightnessSlideBar brightnessSlideBar = (BrightnessSlideBar) findViewById(R.id.brightness_slide);
		colorPickerView.attachBrightnessSlider(brightnessSlideBar);

		screenRecordButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_start_record, getTheme()));
		randomButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_random, getTheme()));
		closeColorButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_close, getTheme()));
		resetButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_reset, getTheme()));
		purchasesButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_purchases, getTheme()));

		randomButton.setOnClickListener(new MarketClickListener(this, 1));
		menuButton.setOnClickListener(new PanelClickListener(1, this));
		purchasesButton.setOnClickListener(new ShareClickListener(1, this));
		shareButton.setOnClickListener(new ImageShareClickListener(this, 1));
		saveButton.setOnClickListener(new YoutubeShareClickListener(this, 1));
		wallpaperButton.setOnClickListener(new WallpaperClickListener(this, 1));
		resetButton.setOnClickListener(new StorageMenuClickListener(1, this));
		closeColorButton.setOnClickListener(new CloseColorListener(1, this));
		colorPickerView.setColorListener(new ColorSwatchListener(this));
		settingsButton.setOnClickListener(new SettingsClickListener(this, 1));
		galleryButton.setOnClickListener(new ActionClickListener2(this, 1));
		vkButton.setOnClickListener(new ActionClickListener(1, this));
		rateButton.setOnClickListener(new ActivityActionListener(this));
		screenRecordButton.setOnClickListener(new RecordToggleListener(1, this));
		// The record button is shown only from Lollipop, the same level that guards the recording
		// code below.
		screenRecordButton.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
				? View.VISIBLE : View.GONE);

		// For the "ru" language the vk button fades in. Otherwise it is removed, and six other
		// buttons become INVISIBLE, which keeps their space in the layout.
		if (Locale.getDefault().getLanguage().equals("ru")) {
			fadeIn(vkButton);
		} else {
			vkButton.setVisibility(View.GONE);
			settingsButton.setVisibility(View.INVISIBLE);
			shareButton.setVisibility(View.INVISIBLE);
			rateButton.setVisibility(View.INVISIBLE);
			saveButton.setVisibility(View.INVISIBLE);
			galleryButton.setVisibility(View.INVISIBLE);
			wallpaperButton.setVisibility(View.INVISIBLE);
		}

		/* Init settings view */
		LinearLayout playSounds = (LinearLayout) findViewById(R.id.btn_settings_play_sounds);
		debugModeLayout = (LinearLayout) findViewById(R.id.btn_settings_debug_mode);
		TextView versionText = (TextView) findViewById(R.id.tv_version);

		playSoundsBox = (CheckBox) findViewById(R.id.cb_settings_play_sounds);
		CheckBox debugModeBox = (CheckBox) findViewById(R.id.cb_settings_debug_mode);
		ImageView backArrow = (ImageView) findViewById(R.id.iv_settings_toolbar_back);
		LinearLayout btnSetSpan = (LinearLayout) findViewById(R.id.btn_span_count);
		LinearLayout btnShare = (LinearLayout) findViewById(R.id.btn_share_app);
		LinearLayout btnRate = (LinearLayout) findViewById(R.id.btn_rate_app);
		LinearLayout btnPurchases = (LinearLayout) findViewById(R.id.btn_purchases);
		spanCountText = (TextView) findViewById(R.id.tv_span_count);

		backArrow.setImageDrawable(
				ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back, getTheme()));

		backArrow.setOnClickListener(new BackArrowListener(this));
		btnSetSpan.setOnClickListener(new SettingsClickListener(this, 0));
		btnRate.setOnClickListener(new ConnectionClickListener(this, 1));
		btnShare.setOnClickListener(new KindedClickListener(this, 1));
		btnPurchases.setOnClickListener(new MenuActionListener(this, 1));
		playSounds.setOnClickListener(new PlaySoundsListener(this));
		playSoundsBox.setOnClickListener(new PlaySoundsListener(this));
		debugModeBox.setOnClickListener(new MultiClickListener(debugModeBox, 0));
		debugModeLayout.setOnClickListener(new MultiClickListener2(1, debugModeBox));

		((ImageView) findViewById(R.id.iv_settings_play_sounds)).setImageDrawable(
				ResourcesCompat.getDrawable(getResources(), R.drawable.ic_music_note, getTheme()));
		((ImageView) findViewById(R.id.iv_settings_debug_mode)).setImageDrawable(
				ResourcesCompat.getDrawable(getResources(), R.drawable.ic_settings_debug, getTheme()));
		((ImageView) findViewById(R.id.iv_settings_purchases)).setImageDrawable(
				ResourcesCompat.getDrawable(getResources(), R.drawable.ic_settings_purchases, getTheme()));
		((ImageView) findViewById(R.id.iv_settings_rate)).setImageDrawable(
				ResourcesCompat.getDrawable(getResources(), R.drawable.ic_star, getTheme()));
		((ImageView) findViewById(R.id.iv_settings_share)).setImageDrawable(
				ResourcesCompat.getDrawable(getResources(), R.drawable.ic_settings_share, getTheme()));

		versionText.setText("vc - 44 | vn - 1.0.44");
		versionText.setOnClickListener(new CodeDialogClickListener(this, 1));
		// Both defaults matter: sounds read as on and debug mode as off until a value is stored.
		playSoundsBox.setChecked(PrefsHolder.prefs.getBoolean("PREF_PLAY_SOUNDS", true));
		debugModeBox.setChecked(PrefsHolder.prefs.getBoolean("PREF_DEBUG_MODE", false));

		/* init gallery view */
		ImageView backArrowGallery = (ImageView) findViewById(R.id.iv_gallery_toolbar_back);
		galleryRecycler = (RecyclerView) findViewById(R.id.gallery_recycler);
		Button btnAddSlots = (Button) findViewById(R.id.btn_add_slots);

		// The gallery shows its slots in a two-column grid.
		galleryRecycler.setLayoutManager(new GridLayoutManager(this, 2));
		btnAddSlots.setOnClickListener(new ConnectionClickListener(this, 2));

		backArrowGallery.setImageDrawable(
				ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back, getTheme()));
		backArrowGallery.setOnClickListener(new KindedClickListener(this, 2));

		// video share
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
				screenRecorder = new ScreenRecorder(this, new ScreenRecorder.ActivityHost(this));
			}

			shareView = findViewById(R.id.share_view);
			videoLengthText = (TextView) findViewById(R.id.tv_video_length);
			videoSizeText = (TextView) findViewById(R.id.tv_video_size);
			ImageView closeShareView = (ImageView) findViewById(R.id.iv_share_close);
			ImageView shareVideo = (ImageView) findViewById(R.id.iv_share_video);
			ImageView saveVideo = (ImageView) findViewById(R.id.iv_save_video);
			ImageView shareFb = (ImageView) findViewById(R.id.iv_share_facebook);
			ImageView shareYt = (ImageView) findViewById(R.id.iv_share_youtube);
			ImageView shareIg = (ImageView) findViewById(R.id.iv_share_instagram);
			ImageView shareTt = (ImageView) findViewById(R.id.iv_share_tiktok);
			closeShareView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_close, getTheme()));
			shareVideo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_share_video, getTheme()));
			saveVideo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_share_save, getTheme()));
			shareFb.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_share_fb, getTheme()));
			shareYt.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_share_yt, getTheme()));
			shareIg.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_share_inst, getTheme()));
			shareTt.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_share_tt, getTheme()));

			closeShareView.setOnClickListener(new PanelClickListener(0, this));

			// Each share target is shown only when its app package is installed.
			shareYt.setVisibility(NetworkUtils.isAppInstalled(this, "com.google.android.youtube")
					? View.VISIBLE : View.GONE);
			shareFb.setVisibility(NetworkUtils.isAppInstalled(this, "com.facebook.katana")
					? View.VISIBLE : View.GONE);
			shareTt.setVisibility(NetworkUtils.isAppInstalled(this, "com.zhiliaoapp.musically")
					? View.VISIBLE : View.GONE);
			shareIg.setVisibility(NetworkUtils.isAppInstalled(this, "com.instagram.android")
					? View.VISIBLE : View.GONE);

			shareFb.setOnClickListener(new ShareClickListener(0, this));
			shareIg.setOnClickListener(new ImageShareClickListener(this, 0));
			shareYt.setOnClickListener(new YoutubeShareClickListener(this, 0));
			shareTt.setOnClickListener(new WallpaperClickListener(this, 0));
			saveVideo.setOnClickListener(new StorageMenuClickListener(0, this));
			shareVideo.setOnClickListener(new CloseColorListener(0, this));

			// Fades from opaque to clear in 1 s and back, forever. It is started on the record
			// button while recording runs.
			blinkAnimation = new AlphaAnimation(1.0f, 0.0f);
			blinkAnimation.setDuration(1000L);
			blinkAnimation.setInterpolator(new LinearInterpolator());
			blinkAnimation.setRepeatCount(Animation.INFINITE);
			blinkAnimation.setRepeatMode(Animation.REVERSE);
		}

		masterRecycler = (RecyclerView) findViewById(R.id.recyclerViewMaster);
		masterRecycler.setItemAnimator(null);
		masterRecycler.setLayoutManager(
				new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

		slaveRecycler = (RecyclerView) findViewById(R.id.recyclerViewSlave);
		slaveRecycler.setItemAnimator(null);
		// The span count comes from PREF_SPAN_COUNT with default 4, the same value showSettings
		// displays.
		slaveRecycler.setLayoutManager(
				new GridLayoutManager(this, PrefsHolder.prefs.getInt(4, "PREF_SPAN_COUNT")));

		// Restores the state saved in onSaveInstanceState. An unknown view code matches no case,
		// so no pane method is called.
		if (savedInstanceState != null) {
			// Restore pending interstitial action
			selectGroupPending = savedInstanceState.getBoolean("EXTRA_INTERSTITIAL_SELECT_GROUP", false);
			selectRandomPending = savedInstanceState.getBoolean("EXTRA_INTERSTITIAL_SELECT_RANDOM", false);
			openSettingsPending = savedInstanceState.getBoolean("EXTRA_INTERSTITIAL_OPEN_SETTINGS", false);
			openGalleryPending = savedInstanceState.getBoolean("EXTRA_INTERSTITIAL_OPEN_GALLERY", false);

			masterPosition = savedInstanceState.getInt("EXTRA_MASTER_LIST_POS", 0);

			int viewCode = savedInstanceState.getInt("EXTRA_CURRENT_VIEW", 0);
			switch (viewCode) {
				case 0:
					showMainView();
					break;
				case 1:
					currentView = 1;
					updateViewVisibility();
					showSettings();
					break;
				case 2:
					currentView = 2;
					updateViewVisibility();
					showGallery();
					break;
			}

			// Stored parts are used. An empty store rebuilds and saves the defaults.
			ArrayList savedParts = PrefsHolder.prefs.getParts();
			parts = new ArrayList<>(savedParts);
			if (parts.size() == 0) {
				buildDefaultParts();
			}
		} else {
			showMainView();

			Intent intent = getIntent();
			// A "WIDGET_OPEN" intent may carry part names in an extra with the same key. Those
			// names replace the parts and are saved. Without the extra, the stored parts are used
			// as on a normal start.
			if (intent.getAction() != null && intent.getAction().equals("WIDGET_OPEN")) {
				parts = new ArrayList<>();
				List<String> widgetParts = intent.getStringArrayListExtra("WIDGET_OPEN");
				if (widgetParts == null) {
					ArrayList savedParts = PrefsHolder.prefs.getParts();
					parts = new ArrayList<>(savedParts);
					if (parts.size() == 0) {
						buildDefaultParts();
					}
				} else {
					for (String partName : widgetParts) {
						parts.add(new ImagePart(partName));
					}
					PrefsHolder.prefs.saveParts(parts);
				}
			} else {
				ArrayList savedParts = PrefsHolder.prefs.getParts();
				parts = new ArrayList<>(savedParts);
				if (parts.size() == 0) {
					buildDefaultParts();
				}
			}
		}

		// The first image is drawn on the main thread. Later changes go through renderAvatar in
		// the background.
		mainImage.setImageBitmap(NetworkUtils.createBitmap(this, parts, NetworkUtils.getScreenWidth(),
				NetworkUtils.getScreenHeight(), getResources().getConfiguration().orientation));

		ArrayList<String> previews = new ArrayList<>();
		for (ImageItem item : App.imageItems) {
			previews.add(item.preview);
		}

		// The group list shows each group's preview. It is built with 0 and -1 where the slave
		// list uses 1 and masterPosition.
		ImageCellAdapter adapter = new ImageCellAdapter(previews, this, 0, false, imageCache, -1);
		masterRecycler.setAdapter(adapter);

		refreshSlaveList();

		Context context = getApplicationContext();
		// The application context is used, which outlives this activity.
		billingManager = new BillingManager(context);
		billingManager.attachListener(billingCallback);

		// A Russian region stores PREF_SHOULD_LOAD_YANDEX_ADS, so the second provider stays chosen
		// on later starts even outside that region.
		if (NetworkUtils.isRussianRegion(this)) {
			PrefsHolder.prefs.putBoolean("PREF_SHOULD_LOAD_YANDEX_ADS", true);
			useAdmob = false;
		} else if (PrefsHolder.prefs.getBoolean("PREF_SHOULD_LOAD_YANDEX_ADS", false)) {
			useAdmob = false;
		}

		if (useAdmob) {
			// With PREF_AD_REMOVED set, no AdmobAds is created. admobAds stays null, and every ad
			// path then skips straight to the action or reward.
			if (!PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)) {
				androidx.lifecycle.Lifecycle lifecycle = getLifecycle();
				AdmobAds ads = admobAds = new AdmobAds(lifecycle);

				// From Android P a WebView data directory may be used by only one process. When
				// this code runs in a process other than the main package one, a suffix gives that
				// process its own directory. Any failure is only logged.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					try {
						String processName = null;
						ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
						if (am != null) {
							for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
								if (process.pid == android.os.Process.myPid()) {
									processName = process.processName;
									break;
								}
							}
						}

						if (!getPackageName().equals(processName)) {
							WebView.setDataDirectorySuffix(processName + ".webview");
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				ads.initialize(this);
				// The listener is set after initialize and only if none is set yet, the same guard
				// onResume uses.
				if (admobAds.adsListener == null) admobAds.adsListener = adsListener;
			}

			// The container is emptied before loading, and onBannerLoaded fills it.
			if (!PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false) && admobAds != null) {
				adContainer.removeAllViews();
				admobAds.loadBanner(this);
			}
		} else {
			initYandexAds();
			loadYandexBanner();
		}
	}

	@Override
	public final void onPause() {
		// Cells requested before the pause are dropped: queued message 0 and the pending map are
		// cleared, and the listener is detached.
		if (imageThread != null) {
			imageThread.listener = null;
			imageThread.handler.removeMessages(0);
			imageThread.pending.clear();
		}

		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		// Detaches the ad, render and billing listeners and stops any recording. onResume
		// reattaches them.
		releaseResources();

		super.onPause();
	}

	@Override
	public final void onDestroy() {
		// Unlike onPause and onStop, the thread is also quit here, and the whole bitmap cache is
		// emptied.
		if (imageThread != null) {
			imageThread.listener = null;
			imageThread.handler.removeMessages(0);
			imageThread.pending.clear();
			imageThread.quit();
		}

		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		imageCache.evictAll();
		releaseResources();

		if (billingManager != null) {
			Log.i("BillingManager", "Destroying the manager.");
			// The connection is ended and the client cleared only when it reports ready. A client
			// that is not ready is left as it is.
			BillingClient client = billingManager.billingClient;
			if (client != null && client.isReady()) {
				billingManager.billingClient.endConnection();
				billingManager.billingClient = null;
			}
		}

		// Below Q the activity owns the recorder, so its MediaRecorder is released here.
		int sdk = Build.VERSION.SDK_INT;
		if (sdk >= Build.VERSION_CODES.LOLLIPOP && sdk < Build.VERSION_CODES.Q) {
			MediaRecorder recorder = screenRecorder.recorder;
			if (recorder != null) {
				recorder.release();
			}
		}

		if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
			// Recorded videos in cache/video are deleted when the activity is destroyed. listFiles
			// returns null when the path is not a readable directory, which the check covers.
			File videoDir = new File(getCacheDir(), "video");
			if (videoDir.exists() && videoDir.listFiles() != null && videoDir.listFiles().length > 0) {
				for (File videoFile : videoDir.listFiles()) {
					videoFile.delete();
				}
			}
		}

		// The delayed ad runnables are removed so none of them runs after the activity is gone.
		uiHandler.removeCallbacks(interstitialTimeout);
		uiHandler.removeCallbacks(rewardedTimeout);
		uiHandler.removeCallbacks(adRefreshAction);
		super.onDestroy();
	}

	@Override
	public final void onStop() {
		// Same detaching as onPause, without quitting the thread.
		if (imageThread != null) {
			imageThread.listener = null;
			imageThread.handler.removeMessages(0);
			imageThread.pending.clear();
		}
		super.onStop();
	}

	public final void initYandexAds() {
		// With ads removed, yandexAds stays null, and every later call on it is skipped.
		if (PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)) {
			return;
		}
		yandexAds = new YandexAds(getLifecycle());
		yandexAds.initialize(this);
		if (yandexAds.adsListener == null) yandexAds.adsListener = adsListener;
	}

	public final void loadYandexBanner() {
		if (!PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false) && yandexAds != null) {
			adContainer.removeAllViews();
			yandexAds.loadBanner(this);
		}
	}

	/**
	 * The banner refresh (adRefreshAction) that onBannerLoaded queues 30 s after each shown banner.
	 * It loads the banner the same way onCreate does.
	 */
	public final void onDelayedStart() {
		if (useAdmob) {
			if (!PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false) && admobAds != null) {
				adContainer.removeAllViews();
				admobAds.loadBanner(this);
			}
		} else {
			// loadYandexBanner does its own ad-removed and null checks.
			loadYandexBanner();
		}
	}

	/**
	 * Defaults are every item whose name ends with ".1.png", from every group. A name with "_"
	 * also adds its linked part, the text after the first "_". For example, "2.1_5.1.png" also
	 * adds "5.1.png". The list is then ordered and checked by PartsUtils and saved.
	 */
	public final void buildDefaultParts() {
		parts = new ArrayList<>();
		for (ImageItem item : App.imageItems) {
			for (String name : item.items) {
				if (name.endsWith(".1.png")) {
					parts.add(new ImagePart(name));
					if (name.contains("_")) {
						String childName = name.substring(name.indexOf("_") + 1);
						parts.add(new ImagePart(childName));
					}
				}
			}
		}

		PartsUtils.sortParts(parts);

		PartsUtils.checkParts(parts);

		PrefsHolder.prefs.saveParts(parts);
	}

	/*----------------------------------------------------------------------------*/

	@Override
	public final void onBackPressed() {
		// Back does nothing while the ad overlay is up, so the user cannot leave while an action
		// or reward waits.
		if (adsLoadingView.getVisibility() == View.VISIBLE) {
			return;
		}

		if (currentView == 1 || currentView == 2) {
			showMainView();
			return;
		}

		// When shouldShowExitDialogs says no, the activity finishes without any dialog.
		if (!NetworkUtils.shouldShowExitDialogs(this)) {
			finish();
			return;
		}

		AlertDialog exitDialog = null;
		// An even launch count shows the rate dialog and an odd one shows the other-apps dialog.
		// The 4th launch rates, the 5th shows apps.
		if (startCount % 2 == 0) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			if (!isFinishing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_exit_rate, null, false);
				builder.setView(dialogView);
				ImageView star = (ImageView) dialogView.findViewById(R.id.iv_star_left);
				ImageView background = (ImageView) dialogView.findViewById(R.id.iv_rate_bg);
				RelativeLayout layout = (RelativeLayout) dialogView.findViewById(R.id.dialog_layout);
				star.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_dialog_exit_rate, getTheme()));
				// Posted to the dialog layout, so the loader runs after the current work on the
				// main thread.
				layout.post(new BackgroundImageLoader(this, background, layout));
				exitDialog = builder.create();
				if (exitDialog.getWindow() != null) {
					// A transparent window background lets the layout's own shape show instead of
					// the default dialog frame.
					exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				}
			}
			// exitDialog stays null when the activity is finishing, so dialog is cleared and
			// nothing is shown.
			dialog = exitDialog;
			if (exitDialog != null) {
				exitDialog.show();

				// AlertDialog.findViewById finds these views only after show has installed the
				// content. The null checks skip the listeners if the layout lacks them.
				TextView yes = (TextView) dialog.findViewById(R.id.tv_dialog_rate_yes);
				LinearLayout rateLayout = (LinearLayout) dialog.findViewById(R.id.btn_dialog_rate);

				if (yes != null && rateLayout != null) {
					rateLayout.setOnClickListener(new MultiClickListener2(0, this));
					yes.setOnClickListener(new CodeDialogClickListener(this, 0));
				}
			}
		} else {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			if (!isFinishing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_exit_apps, null, false);
				builder.setView(dialogView);
				ImageView appsIcon = (ImageView) dialogView.findViewById(R.id.iv_dialog_apps);
				ImageView background = (ImageView) dialogView.findViewById(R.id.iv_apps_bg);
				RelativeLayout layout = (RelativeLayout) dialogView.findViewById(R.id.dialog_layout);
				appsIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_dialog_other_apps, getTheme()));
				layout.post(new PreviewImageLoader(this, background, layout));
				exitDialog = builder.create();
				if (exitDialog.getWindow() != null) {
					exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				}
			}
			dialog = exitDialog;
			if (exitDialog != null) {
				exitDialog.show();

				// Same lookup after show as in the rate branch.
				TextView install = (TextView) dialog.findViewById(R.id.tv_dialog_apps_install);
				TextView cancel = (TextView) dialog.findViewById(R.id.tv_dialog_apps_cancel);

				if (cancel != null && install != null) {
					install.setOnClickListener(new MarketClickListener(this, 0));
					cancel.setOnClickListener(new ActionClickListener2(this, 0));
				}
			}
		}
	}

	public final void fadeIn(ImageView view) {
		Animation animation =
				AnimationUtils.loadAnimation(this, R.anim.btn_fade_in);
		animation.setAnimationListener(new ShowViewAnimationListener(view));
		view.startAnimation(animation);
	}

	public final void fadeOut(ImageView view, boolean showMenuItems, boolean showVkButton) {
		Animation animation =
				AnimationUtils.loadAnimation(this, R.anim.btn_fade_out);
		// The two flags travel to PanelAnimationListener, which acts when the fade ends.
		animation.setAnimationListener(new PanelAnimationListener(this, view, showMenuItems, showVkButton));
		view.startAnimation(animation);
	}

	public final void showMainView() {
		currentView = 0;
		updateViewVisibility();

		// Posted on menuLayout, so it runs after the pane visibility change is queued.
		menuLayout.post(new DeferredActionRunnable(0, this));
	}

	/**
	 * Starts rendering the avatar in the background, cancelling a previous
	 * render that is still running.
	 */
	public final void renderAvatar() {
		RenderState previous = renderState;
		// The earlier render is marked cancelled and loses its listener, so only the newest render
		// reaches image_main.
		if (previous != null && !previous.cancelled) {
			previous.cancelled = true;
			previous.listener = null;
		}

		BackgroundExecutor executor = App.taskExecutor;
		RenderState state = new RenderState(executor, App.callbackHandler);
		renderState = state;
		if (state.listener == null) state.listener = renderListener;

		View view = mainImage;
		int width = NetworkUtils.getScreenWidth();
		int height = NetworkUtils.getScreenHeight();
		int orientation = getResources().getConfiguration().orientation;
		state.viewRef = new WeakReference<>(view);
		state.bitmapCache = imageCache;
		// The list is copied, so later replacements in parts do not change this render's list. The
		// ImagePart objects themselves are shared.
		state.parts = new ArrayList<>(parts);
		state.contextRef = new WeakReference<>(view.getContext());
		// Width goes to portraitSize and height to landscapeSize. The orientation tells the task
		// which one applies.
		state.portraitSize = width;
		state.landscapeSize = height;
		state.orientation = orientation;
		executor.executor.execute(new AvatarRenderTask(state));
	}

	public final void updateViewVisibility() {
		mainView.setVisibility(currentView == 0
				? View.VISIBLE : View.GONE);
		settingsView.setVisibility(currentView == 1
				? View.VISIBLE : View.GONE);
		galleryView.setVisibility(currentView == 2
				? View.VISIBLE : View.GONE);
	}

	/**
	 * A tapped group. Its items fill the slave list, the first time behind an interstitial.
	 */
	public final void handleCategoryPick(int position) {
		masterPosition = position;
		// Once the first group pick has gone through an interstitial and runPendingAction has set
		// selectGroupPending, later picks refresh the list directly.
		if (selectGroupPending) {
			refreshSlaveList();
		} else {
			pendingAction = 4;
			showInterstitialIfNeeded();
		}
	}

	/**
	 * A tapped cell of the slave list. page is the parts index of the group's layer; a part that
	 * may not be used yet opens the unlock offer: rating while PREF_LOCKED_ITEM_RATING holds, else
	 * a rewarded ad or the purchases.
	 */
	public final void handleItemPick(int page, String item, boolean usable) {
		// Three special cells come before the items: "delete" clears the layer at page, "color"
		// swaps the parts panel for the color picker, and "image background" opens a popup menu.
		if (item.equals("delete")) {
			updateLayer(page, "clear");
		} else if (item.equals("color")) {
			partsLayout.setVisibility(View.GONE);
			colorLayout.setVisibility(View.VISIBLE);
		} else if (item.equals("image background")) {
			PopupMenu popup = new PopupMenu(this, slaveRecycler);
			popup.inflate(R.menu.popup_background);
			popup.setOnMenuItemClickListener(new MainMenuHandler(this));
			popup.show();
		} else if (usable) {
			updateLayer(page, item);
		} else {
			// PREF_LOCKED_ITEM_RATING defaults to true, so the first offer asks for a rating.
			// After that, onResume switches it off through pendingRatingCheck.
			boolean rating = PrefsHolder.prefs.getBoolean("PREF_LOCKED_ITEM_RATING", true);
			dialog = new AlertDialog.Builder(this)
					.setMessage(rating ? R.string.unlock_rate_message : R.string.unlock_ad_message)
					.setPositiveButton(rating ? R.string.rate : R.string.watch_ad, null)
					.setNegativeButton(rating ? R.string.cancel : R.string.purchases, null)
					.create();
			dialog.show();
			// AlertDialog.getButton returns the buttons only after show. Setting the listeners
			// here replaces the default dismiss-on-click with the listeners' own behavior.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(rating
					? new MenuActionListener(this, 0) : new ConnectionClickListener(this, 0));
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(rating
					? new ShareClickListener(2, dialog) : new MenuActionListener(this, 1));
		}
	}

	public final void refreshSlaveList() {
		// The group's items are copied so that the special cells are not added to App.imageItems.
		// Group 0 with items a and b becomes delete, color, image background, a, b.
		ArrayList<String> names = new ArrayList<>(App.imageItems.get(masterPosition).items);
		names.add(0, "delete");
		names.add(1, "color");

		if (masterPosition == 0) {
			names.add(2, "image background");
		}

		ImageCellAdapter adapter = new ImageCellAdapter(names, this,
				1, allUnlocked, imageCache, masterPosition);
		slaveRecycler.setAdapter(adapter);
	}

	public final void requestInterstitial() {
		// The overlay blocks back until a load, failure, dismissal or the 5 s timeout hides it.
		// With no provider object, only the timeout ends the wait.
		showAdsLoading();
		if (useAdmob) {
			if (admobAds != null) {
				admobAds.loadInterstitial(MainActivity.this);
			}
		} else if (yandexAds != null) {
			yandexAds.loadInterstitial(MainActivity.this);
		}
		uiHandler.postDelayed(interstitialTimeout, 5000L);
	}

	public final void requestRewarded() {
		showAdsLoading();
		// Set before the load starts, so a load callback that arrives fast still sees a request
		// waiting.
		rewardedRequested = true;
		if (useAdmob) {
			if (admobAds != null) {
				admobAds.loadRewarded(MainActivity.this);
			}
		} else if (yandexAds != null) {
			yandexAds.loadRewarded(MainActivity.this);
		}
		uiHandler.postDelayed(rewardedTimeout, 5000L);
	}

	public final void randomizeAvatar() {
		// The button stays disabled until RenderHandler gets the render result.
		randomButton.setEnabled(false);
		parts = new ArrayList<>();
		ArrayList<String> unlocked = PrefsHolder.prefs.getUnlockedNames();

		for (int i = 0; i < App.imageItems.size(); i++) {
			ImageItem item = App.imageItems.get(i);
			ArrayList<String> toPick;
			Random random = new Random();

			// Without ads removed, unlocked packs or allUnlocked, a group of 10 or more items
			// draws only from its unlocked names. An empty unlocked list, or a group under 10
			// items, draws from all of the group's items.
			if (!PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)
					&& !PrefsHolder.prefs.getBoolean("PREF_UNLOCKED_PACKS", false)
					&& !allUnlocked && item.items.size() >= 10) {
				if (unlocked.size() > 0) {
					ArrayList<String> toAdd = new ArrayList<>();

					for (String u : unlocked) {
						// A name belongs to the group when its text before the first dot matches
						// the preview's. With preview "3.1.png", "3.7.png" matches and "13.2.png"
						// does not.
						String first = u.substring(0, u.indexOf("."));
						if (first.equals(item.preview.substring(0, item.preview.indexOf(".")))) {
							toAdd.add(u);
						}
					}

					toPick = new ArrayList<>(toAdd);
				} else {
					toPick = new ArrayList<>(item.items);
				}
			} else {
				toPick = new ArrayList<>(item.items);
			}

			ImagePart part = new ImagePart(toPick.get(random.nextInt(toPick.size())));
			parts.add(part);

			// A linked name also adds its linked part, as in buildDefaultParts.
			if (part.getImageName().contains("_")) {
				String childName = part.getImageName().substring(part.getImageName().indexOf("_") + 1);
				parts.add(new ImagePart(childName));
			}
		}

		// Ordered, checked and saved the same way as the defaults, then rendered in the
		// background.
		PartsUtils.sortParts(parts);

		PartsUtils.checkParts(parts);

		PrefsHolder.prefs.saveParts(parts);

		renderAvatar();
	}

	public final void showInterstitialIfNeeded() {
		// With ads removed, or with no provider object, the held action runs at once. Otherwise a
		// ready ad is shown, and onInterstitialDismissed runs the action; with no ready ad,
		// requestInterstitial waits for one.
		if (!PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)
				&& (admobAds != null || yandexAds != null)) {
			if (useAdmob) {
				if (admobAds != null && !PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)
						&& admobAds.interstitialAd != null) {
					if (!PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)) {
						InterstitialAd interstitialAd = admobAds.interstitialAd;
						if (interstitialAd != null) {
							interstitialAd.show(this);
						}
					}
				} else {
					requestInterstitial();
				}
			} else {
				if (yandexAds != null && !PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)
						&& yandexAds.interstitialAd != null && yandexAds.interstitialAd.isLoaded()) {
					if (PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)) {
						return;
					}
					com.yandex.mobile.ads.interstitial.InterstitialAd interstitialAd = yandexAds.interstitialAd;
					if (interstitialAd == null) {
						return;
					}
					interstitialAd.show();
					return;
				}
				requestInterstitial();
			}
			return;
		}

		runPendingAction();
	}

	public final void showRewardedIfNeeded() {
		// Same decision as for interstitials, with the reward granted directly when there are no
		// ads. Without a ready ad, requestRewarded waits at most 5 s.
		if (!PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)
				&& (admobAds != null || yandexAds != null)) {
			if (useAdmob) {
				if (admobAds != null && !PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)
						&& admobAds.rewardedAd != null) {
					if (!PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)) {
						RewardedAd rewardedAd = admobAds.rewardedAd;
						if (rewardedAd != null) {
							rewardedAd.show(this, new RewardCallback(admobAds));
						}
					}
				} else {
					requestRewarded();
				}
			} else {
				if (yandexAds != null && !PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)
						&& yandexAds.rewardedAd != null && yandexAds.rewardedAd.isLoaded()) {
					if (PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)) {
						return;
					}
					com.yandex.mobile.ads.rewarded.RewardedAd rewardedAd = yandexAds.rewardedAd;
					if (rewardedAd == null) {
						return;
					}
					rewardedAd.show();
					return;
				}
				requestRewarded();
			}
			return;
		}

		onRewardGranted();
	}

	/**
	 * Each action that runs sets its flag. Any other code, -1 included, does nothing.
	 * pendingAction is always reset, so late ad callbacks find nothing to run.
	 */
	public final void runPendingAction() {
		switch (pendingAction) {
			case 2:
				currentView = 2;
				updateViewVisibility();
				showGallery();
				openGalleryPending = true;
				break;
			case 3:
				currentView = 1;
				updateViewVisibility();
				showSettings();
				openSettingsPending = true;
				break;
			case 4:
				refreshSlaveList();
				selectGroupPending = true;
				break;
			case 5:
				randomizeAvatar();
				selectRandomPending = true;
				break;
		}
		pendingAction = -1;
	}

	public final void releaseAds() {
		// Drops the banner and both providers' listeners, pauses the banner view and destroys the
		// ads.
		adContainer.removeAllViews();

		if (admobAds != null) {
			if (admobAds.adsListener != null) {
				admobAds.adsListener = null;
			}
			BaseAdView bannerView = admobAds.bannerView;
			if (bannerView != null) {
				bannerView.pause();
			}
			admobAds.destroyAds();
		}

		if (yandexAds != null) {
			if (yandexAds.adsListener != null) {
				yandexAds.adsListener = null;
			}
			yandexAds.destroyAds();
		}
	}

	/**
	 * Called from onPause and onDestroy. Every listener cleared here is set again in onResume.
	 */
	public final void releaseResources() {
		if (admobAds != null) {
			if (admobAds.adsListener != null) admobAds.adsListener = null;
		}

		if (yandexAds != null) {
			if (yandexAds.adsListener != null) yandexAds.adsListener = null;
		}

		// On Q and later the receiver made in the last onResume is unregistered. A recording that
		// is still running is stopped by sending RECORDER_STOP to the service, and the button
		// returns to the start icon.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// This undoes the registration made in onResume.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(screenRecordReceiver);

			if (isRecording) {
				Intent stopIntent = new Intent(this, ScreenRecorderService.class);
				stopIntent.setAction("RECORDER_STOP");
				ContextCompat.startForegroundService(this, stopIntent);
				isRecording = false;
				screenRecordButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
						R.drawable.ic_start_record, getTheme()));
				screenRecordButton.clearAnimation();
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// screenRecorder is created only on Lollipop up to before Q, which matches this
			// branch.
			if (screenRecorder.recording) {
				screenRecorder.stop();
			}
		}

		if (renderState != null) {
			renderState.listener = null;
		}

		if (billingManager != null) {
			billingManager.listener = null;
		}
	}

	@Override
	public final void onResume() {
		super.onResume();

		if (imageThread != null) {
			imageThread.listener = imageResultListener;
		}

		// Purchases are queried again on every resume, once the billing connection is up.
		billingManager.runWhenConnected(new QueryPurchasesTask(billingManager));

		if (admobAds != null) {
			if (admobAds.adsListener == null) admobAds.adsListener = adsListener;
		}

		if (yandexAds != null) {
			if (yandexAds.adsListener == null) yandexAds.adsListener = adsListener;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// A new receiver is made on each resume, matching the unregistering in
			// releaseResources.
			screenRecordReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent == null || intent.getAction() == null) return;
					switch (intent.getAction()) {
						// The service reports start and stop. On stop the share panel opens with
						// the file path it sends. RECORDER_START_ACTIVITY hands over an intent to
						// launch for result 107, and onActivityResult passes that result back to
						// the service.
						case "RECORDER_STARTED":
							isRecording = true;
							screenRecordButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
									R.drawable.ic_recording, getTheme()));
							screenRecordButton.startAnimation(blinkAnimation);
							break;
						case "RECORDER_STOPPED":
							isRecording = false;
							if (!isFinishing()) {
								screenRecordButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
										R.drawable.ic_start_record, getTheme()));
								screenRecordButton.clearAnimation();
								showShareView(MainActivity.this, intent.getStringExtra("RECORDER_DATA"));
							}
							break;
						case "RECORDER_START_ACTIVITY":
							startActivityForResult(intent.getParcelableExtra("RECORDER_DATA"), 107);
							break;
					}
				}
			};

			IntentFilter filter = new IntentFilter();
			filter.addAction("RECORDER_STARTED");
			filter.addAction("RECORDER_STOPPED");
			filter.addAction("RECORDER_START_ACTIVITY");

			LocalBroadcastManager.getInstance(this).registerReceiver(screenRecordReceiver, filter);
		}

		if (renderState != null) {
			if (renderState.listener == null) renderState.listener = renderListener;
		}

		if (billingManager != null) {
			billingManager.attachListener(billingCallback);
		}

		// The flag is set when the user leaves to rate. Coming back unlocks the items and stops
		// rating offers.
		if (pendingRatingCheck) {
			PrefsHolder.prefs.putBoolean("PREF_LOCKED_ITEM_RATING", false);
			onRewardGranted();
			pendingRatingCheck = false;
		}
	}

	public final void onRewardGranted() {
		// In the gallery the reward is two more slots: PREF_SAVED_COUNT goes up by 2 (default 4
		// becomes 6), and savedImages and the shown adapter each get two empty slots.
		if (currentView == 2) {
			int saved = PrefsHolder.prefs.getInt(4, "PREF_SAVED_COUNT") + 2;
			PrefsHolder.prefs.putInt(saved, "PREF_SAVED_COUNT");
			for (int i = 0; i < 2; i++) {
				savedImages.add(new ArrayList());
			}
			PrefsHolder.prefs.saveSavedImages(savedImages);
			// Without a gallery adapter the new slots are stored and appear when showGallery
			// builds one.
			if (galleryRecycler.getAdapter() == null) return;
			SavedImagesAdapter adapter = (SavedImagesAdapter) galleryRecycler.getAdapter();

			for (int i = 0; i < 2; i++) {
				ArrayList items = adapter.items;
				items.add(new ArrayList());
				adapter.notifyItemInserted(items.size() - 1);
			}

			return;
		}

		// Elsewhere the reward unlocks the current item list, so there is nothing to do while that
		// list has no adapter.
		if (slaveRecycler.getAdapter() == null) return;

		if (!isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = LayoutInflater.from(this);
			MediaPlayer mp = null;
			View dialogView = inflater.inflate(R.layout.dialog_bought_item, null, false);
			builder.setView(dialogView);

			ImageView background = (ImageView) dialogView.findViewById(R.id.iv_bought_background);
			background.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_synrays, getTheme()));

			AlertDialog d = builder.create();

			// The sound plays only with PREF_PLAY_SOUNDS on (default on). The player and the
			// rotating background are handed to the dismiss listener.
			if (PrefsHolder.prefs.getBoolean("PREF_PLAY_SOUNDS", true)) {
				mp = MediaPlayer.create(this, R.raw.bought_sound);
			}
			final Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_bought);

			if (d.getWindow() != null) {
				d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			d.show();
			if (mp != null) {
				mp.start();
			}
			background.startAnimation(rotate);

			d.setOnDismissListener(new BoughtDialogDismissListener(background, mp));

			LinearLayout okButton = (LinearLayout) d.findViewById(R.id.btn_bought_close);
			if (okButton != null) {
				okButton.setOnClickListener(new ActionClickListener(0, d));
			}
		}

		// Every item in the current list is unlocked, except the three special cells and names
		// already unlocked. A group of 25 items with 10 unlocked ends with all 25.
		ArrayList<String> unlocked = PrefsHolder.prefs.getUnlockedNames();
		for (String s : (ArrayList<String>) ((ImageCellAdapter) slaveRecycler.getAdapter()).items) {
			if (!s.equals("color") && !s.equals("image background") && !s.equals("delete") && !unlocked.contains(s)) {
				unlocked.add(s);
			}
		}

		PrefsHolder.prefs.saveUnlocked(unlocked);
		((ImageCellAdapter) slaveRecycler.getAdapter()).updateBought(false);
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		// Tap effect: an up event within 200 ms of the down adds an invisible 70 dp view at the
		// touch point for ShowAnimationTask. An OutOfMemoryError only skips the effect, and the
		// event is always passed on.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastTouchTime = System.currentTimeMillis();
		} else if (event.getAction() == MotionEvent.ACTION_UP
				&& System.currentTimeMillis() - lastTouchTime < 200L) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			try {
				final ImageView clickImage = new ImageView(this);
				clickImage.setVisibility(View.INVISIBLE);
				clickImage.setId(View.generateViewId());
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						NetworkUtils.dpToPx(this, 70), NetworkUtils.dpToPx(this, 70));
				clickImage.setLayoutParams(params);
				clickImage.setBackgroundResource(R.drawable.click_anim);
				parentLayout.addView(clickImage);
				clickImage.post(new ShowAnimationTask(this, clickImage, x, y));
			} catch (OutOfMemoryError ignored) {

			}
		}

		return super.dispatchTouchEvent(event);
	}

	public final void showAdsLoading() {
		adsLoadingView.setVisibility(View.VISIBLE);
		// Any running spin is cleared first, so repeated calls do not stack animations. One full
		// turn takes 1 s, around the icon's center.
		adsLoadingIcon.clearAnimation();
		Animation rotateAnimation = new RotateAnimation(0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(1000L);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		adsLoadingIcon.startAnimation(rotateAnimation);
	}

	public final void hideAdsLoading() {
		adsLoadingView.setVisibility(View.GONE);
		adsLoadingIcon.clearAnimation();
	}

	public final void showPurchases() {
		// The product details are copied at this moment, so the dialog lists the prices known now.
		HashMap map = new HashMap<>(billingManager.productDetailsById);

		AlertDialog d = null;

		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		PurchaseAdapter.PurchaseCallback callback = new PurchaseHandler();

		// A finishing activity gets no dialog, and the tracked dialog is left null.
		if (!isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_purchases, null, false);
			builder.setView(dialogView);

			String[] purchaseArray = getResources().getStringArray(R.array.purchases);
			ArrayList<String> adapterArray = new ArrayList<>(Arrays.asList(purchaseArray));
			ListView listView = (ListView) dialogView.findViewById(R.id.lv_purchases);

			ImageView closeButton = (ImageView) dialogView.findViewById(R.id.iv_dialog_close);
			ImageView purchasesIcon = (ImageView) dialogView.findViewById(R.id.iv_dialog_purchase);

			closeButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
					R.drawable.ic_dialog_purchase_close, getTheme()));
			purchasesIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
					R.drawable.ic_dialog_purchase, getTheme()));

			listView.setAdapter(new PurchaseAdapter(this, map, adapterArray, callback));

			d = builder.create();

			closeButton.setOnClickListener(new RecordToggleListener(0, d));

			if (d.getWindow() != null) {
				d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
		}

		dialog = d;

		if (d != null) {
			d.show();
		}
	}

	/** A row of the purchases dialog starts its product's purchase through this activity. */
	public final class PurchaseHandler implements PurchaseAdapter.PurchaseCallback {
		public final MainActivity activity = MainActivity.this;
	}

	public final void launchPurchaseFlow(String productId) {
		billingManager.launchPurchaseFlow(this, productId);
	}

	/** After the purchase flags change, the shown items re-read whether they are usable. */
	public final void updatePurchaseState() {
		((ImageCellAdapter) slaveRecycler.getAdapter()).updateBought(false);
	}

	public final void showSettings() {
		// Shows the stored span count, default 4, the value the slave grid was built with.
		spanCountText.setText(String.valueOf(PrefsHolder.prefs.getInt(4, "PREF_SPAN_COUNT")));
	}

	/** The gallery's slots reach this activity through it. */
	public final class MainActivityListener implements SavedImagesAdapter.SavedItemListener {
		@Override
		public MainActivity getActivity() {
			return MainActivity.this;
		}
	}

	public final void showGallery() {
		// Each call builds a new adapter over savedImages, so the gallery shows the current slots.
		SavedImagesAdapter adapter = new SavedImagesAdapter(savedImages, imageCache,
				new MainActivityListener());
		galleryRecycler.setAdapter(adapter);
	}

	public static void showShareView(MainActivity activity, String path) {
		// The path is kept for the later save and copy steps, which read videoPath.
		activity.videoPath = path;
		activity.shareView.setVisibility(View.VISIBLE);
		activity.partsLayout.setVisibility(View.GONE);
		activity.colorLayout.setVisibility(View.GONE);
		MediaPlayer player = MediaPlayer.create(activity, Uri.fromFile(new File(path)));
		String length;
		if (player != null) {
			// Duration in whole seconds, shown as minutes and seconds: 125000 ms becomes 125 s,
			// shown as "02:05". A file MediaPlayer cannot open gives the undefined text.
			int seconds = player.getDuration() / 1000;
			length = activity.getString(R.string.file_length,
					String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
			player.release();
		} else {
			length = activity.getString(R.string.undefined);
		}

		NumberFormat format = new DecimalFormat("#.##");
		double bytes = new File(path).length();
		double megabyte = 1048576L;
		String readableSize;
		// Sizes go to MB, then KB, then bytes, with up to two decimals. 3,670,016 bytes shows "3.5
		// MB", 1,536 shows "1.5 KB", and exactly 1,024 is not above a kilobyte, so it shows "1024
		// B".
		if (bytes > megabyte) {
			readableSize = format.format(bytes / megabyte) + " MB";
		} else {
			double kilobyte = 1024L;
			if (bytes > kilobyte) {
				readableSize = format.format(bytes / kilobyte) + " KB";
			} else {
				readableSize = format.format(bytes) + " B";
			}
		}
		String size = activity.getString(R.string.file_size, readableSize);
		activity.videoSizeText.setText(size);
		activity.videoLengthText.setText(length);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// A picked image is sent to the cropper as a fixed 1:1 square. Its size is the screen
			// width in portrait and the screen height in landscape, and it is written to
			// cache/croppedimage.
			case 104:
				if (resultCode == Activity.RESULT_OK && data != null) {
					Uri imageUri = data.getData();
					if (imageUri == null) {
						Toast.makeText(this, R.string.error_open_image, Toast.LENGTH_LONG).show();
					} else {
						File file = new File(getCacheDir(), "croppedimage");
						int orientation = getResources().getConfiguration().orientation;
						CropImage.ActivityBuilder builder = CropImage.activity(imageUri);
						builder.setAspectRatio(1, 1);
						builder.mOptions.fixAspectRatio = true;
						builder.mOptions.outputUri = Uri.fromFile(file);
						builder.setRequestedSize(orientation == Configuration.ORIENTATION_PORTRAIT ?
								NetworkUtils.getScreenWidth() : NetworkUtils.getScreenHeight(),
								orientation == Configuration.ORIENTATION_PORTRAIT ?
										NetworkUtils.getScreenWidth() : NetworkUtils.getScreenHeight());
						builder.start(this);
					}
				}
				break;
			case 107: {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// From Q the projection result is forwarded to the service whatever its code.
					// Below Q only an OK result with data reaches the ScreenRecorder.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						Intent serviceIntent = new Intent(this, ScreenRecorderService.class);
						serviceIntent.setAction("RECORDER_PARSE_INTENT");
						serviceIntent.putExtra("RECORDER_CODE", resultCode);
						serviceIntent.putExtra("RECORDER_DATA", data);
						ContextCompat.startForegroundService(this, serviceIntent);
					} else {
						if (resultCode == Activity.RESULT_OK && data != null) {
							screenRecorder.onProjectionResult(data, resultCode);
						}
					}
				}
				break;
			}
			case 108:
				// Copies the recorded video at videoPath to the place the returned intent names.
				if (resultCode == Activity.RESULT_OK && data != null) {
					NetworkUtils.copyPickedFile(this, data, videoPath);
				}
				break;
			case 106:
				if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
					File file = new File(getCacheDir(), "capturedphoto");
					// From Tiramisu the typed getParcelable is used; earlier versions cast the
					// untyped result.
					Bitmap bitmap = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
							data.getExtras().getParcelable("data", Bitmap.class) :
							(Bitmap) data.getExtras().getParcelable("data");
					if (bitmap != null) {
						try {
							FileOutputStream outputStream = new FileOutputStream(file);
							// A false result from compress is turned into an IOException so it
							// shares the error toast. The break in the catch then skips cropping.
							boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
							outputStream.close();
							if (!written) throw new IOException("capturedphoto not written");
						} catch (IOException | NullPointerException e) {
							e.printStackTrace();
							Toast.makeText(this, R.string.error_open_image, Toast.LENGTH_LONG).show();
							break;
						}
					}

					int orientation = getResources().getConfiguration().orientation;
					CropImage.ActivityBuilder builder = CropImage.activity(Uri.fromFile(
							new File(getCacheDir(), "capturedphoto")));
					builder.setAspectRatio(1, 1);
					builder.setFixAspectRatio(true);
					builder.setOutputUri(Uri.fromFile(new File(getCacheDir(), "croppedimage")));
					builder.setRequestedSize(orientation == Configuration.ORIENTATION_PORTRAIT ?
							NetworkUtils.getScreenWidth() : NetworkUtils.getScreenHeight(),
							orientation == Configuration.ORIENTATION_PORTRAIT ?
									NetworkUtils.getScreenWidth() : NetworkUtils.getScreenHeight());
					builder.start(this);
				}
				break;
			case 203:
				// The cropper's result arrives here. A URI containing "wallpaper" sets the
				// wallpaper from cache/wallpaper.png; any other URI becomes the background layer.
				CropImageView.CropResult cropResult = CropImage.getActivityResult(data);
				if (resultCode == Activity.RESULT_OK && cropResult != null && cropResult.getUri() != null) {
					if (cropResult.getUri().toString().contains("wallpaper")) {
						WallpaperManager wallpaperManager = (WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE);
						if (wallpaperManager != null) {
							Bitmap bitmap = BitmapFactory.decodeFile(getCacheDir() + File.separator +
									"wallpaper.png");

							if (bitmap == null) {
								Toast.makeText(this, R.string.wallpaper_was_not_set, Toast.LENGTH_LONG).show();
								return;
							}

							// The bitmap is scaled to the launcher's desired minimum size, and the
							// same size is suggested before it is set.
							Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap,
									wallpaperManager.getDesiredMinimumWidth(),
									wallpaperManager.getDesiredMinimumHeight(), true);

							wallpaperManager.suggestDesiredDimensions(wallpaperManager.getDesiredMinimumWidth(),
									wallpaperManager.getDesiredMinimumHeight());

							try {
								wallpaperManager.setBitmap(newBitmap);
								Toast.makeText(getApplicationContext(), R.string.wallpaper_set, Toast.LENGTH_LONG).show();
							} catch (IOException e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), R.string.wallpaper_was_not_set, Toast.LENGTH_LONG).show();
							}
						}
					} else {
						// The cropped file's name never changes, so its old cached bitmap is
						// removed before layer 0 points at it again.
						imageCache.remove("maincroppedimage");
						updateLayer(0, "croppedimage");
					}
				} else if (resultCode == 204 && cropResult != null && cropResult.getError() != null) {
					Toast.makeText(getApplicationContext(), getString(R.string.error_set_wallpaper, cropResult.getError()),
							Toast.LENGTH_LONG).show();
				}
				break;
			case 109:
				if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
					Bitmap bitmap = NetworkUtils.createBitmap(this, parts, NetworkUtils.getScreenWidth(),
							NetworkUtils.getScreenHeight(), getResources().getConfiguration().orientation);
					if (bitmap == null) {
						Toast.makeText(this, R.string.error_save_file, Toast.LENGTH_LONG).show();
						break;
					}
					Uri directoryUri = data.getData();
					DocumentFile pickedFolder = DocumentFile.fromTreeUri(this, directoryUri);
					if (pickedFolder == null) {
						Toast.makeText(this, R.string.error_save_file, Toast.LENGTH_LONG).show();
						break;
					}

					// The persistable grant keeps the chosen folder writable across restarts.
					grantUriPermission(getPackageName(), directoryUri,
							Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					getContentResolver().takePersistableUriPermission(directoryUri,
							Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Date currentDate = Calendar.getInstance().getTime();
					// Named day-month-year-hour-minute-second. The bitmap is rendered again from
					// the current parts, not taken from image_main.
					String fileName = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss",
							Locale.getDefault()).format(currentDate) + ".png";
					DocumentFile file = pickedFolder.createFile("image/png", fileName);
					if (file == null) {
						Toast.makeText(this, R.string.error_save_file, Toast.LENGTH_LONG).show();
						break;
					}

					ParcelFileDescriptor pfd = null;
					FileOutputStream fileOutputStream = null;

					try {
						pfd = getContentResolver().openFileDescriptor(file.getUri(), "w");
						fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
						if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
							throw new IOException(fileName + " not written");
						}
						Toast.makeText(getApplicationContext(), R.string.file_saved_successfully,
								Toast.LENGTH_LONG).show();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), R.string.error_save_file,
								Toast.LENGTH_LONG).show();
					} finally {
						// Both are closed whether or not the write worked. A failure while closing
						// is only logged.
						try {
							if (pfd != null) {
								pfd.close();
							}
							if (fileOutputStream != null) {
								fileOutputStream.flush();
								fileOutputStream.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onRequestPermissionsResult(final int requestCode,
	                                             final String[] permissions,
	                                             final int[] grantResults) {
		// The request codes are 105 for camera, 103 for picking an image, 101 for saving and 102
		// for saving video. An empty grantResults, from a cancelled request, counts as denied.
		switch (requestCode) {
			case 105:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					captureImage();
				} else {
					Toast.makeText(this, R.string.error_permission, Toast.LENGTH_LONG).show();
				}
				break;
			case 103:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					pickImage();
				} else {
					Toast.makeText(this, R.string.error_permission, Toast.LENGTH_LONG).show();
				}
				break;
			case 101:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					saveImage();
				} else {
					Toast.makeText(this, R.string.error_permission, Toast.LENGTH_LONG).show();
				}
				break;
			case 102:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					NetworkUtils.saveToStorage(this, videoPath);
				} else {
					Toast.makeText(this, R.string.error_permission, Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public final void captureImage() {
		try {
			// The result comes back with request 106, where the thumbnail in the "data" extra is
			// read. With no camera app the failure is only logged.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, 106);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getCacheDir(), "capturedphoto")));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public final void toggleSounds() {
		// The preference and the checkbox always flip together. A missing preference counts as on.
		if (PrefsHolder.prefs.getBoolean("PREF_PLAY_SOUNDS", true)) {
			PrefsHolder.prefs.putBoolean("PREF_PLAY_SOUNDS", false);
			playSoundsBox.setChecked(false);
		} else {
			PrefsHolder.prefs.putBoolean("PREF_PLAY_SOUNDS", true);
			playSoundsBox.setChecked(true);
		}
	}

	/**
	 * Clears the layer that a linked name points to. "2.1_5.1.png" gives "5.1.png", so layer 5,
	 * index 4, loses its image and color.
	 */
	public final void clearLinkedLayer(String image) {
		String linkedName = "";
		int linkedLayer = -1;

		try {
			linkedName = image.substring(image.indexOf("_") + 1);
			linkedLayer = Integer.parseInt(linkedName.substring(0, linkedName.indexOf(".")));
			parts.get(linkedLayer - 1).setImageName(null);
			parts.get(linkedLayer - 1).clearColor();
		} catch (Exception e) {
			e.printStackTrace();

			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < parts.size(); i++) {
				builder.append(parts.get(i).getImageName());
				if (i + 1 < parts.size()) {
					builder.append(" : ");
				}
			}

			HashMap<String, Object> map = new HashMap<>();
			map.put("Application", "albetra.celebrities_famous_person_star.avatarsmaker");
			map.put("Version", "1.0.44 - 44");
			map.put("Current layer", linkedLayer);
			map.put("Current name", linkedName);
			map.put("Exception", e.getClass().getSimpleName());
			map.put("Error message", e.getMessage());
			map.put("Images list", builder.toString());

			YandexMetrica.reportEvent("UpdateChildLayer set image", map);
		}
	}

	public final void updateLayer(int position, String newName) {
		// With no parts there is nothing to change, and nothing is saved or rendered.
		if (parts.size() == 0) return;
		if (newName.equals("clear")) {
			try {
				// Clearing a layer also clears the layer linked from its current image.
				String linkedImageName = parts.get(position).getImageName();
				if (linkedImageName != null && linkedImageName.contains("_")) {
					clearLinkedLayer(linkedImageName);
				}

				parts.get(position).setImageName(null);
				parts.get(position).clearColor();
			} catch (Exception e) {
				e.printStackTrace();

				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < parts.size(); i++) {
					builder.append(parts.get(i).getImageName());
					if (i + 1 < parts.size()) {
						builder.append(" : ");
					}
				}

				HashMap<String, Object> map = new HashMap<>();
				map.put("Application", "albetra.celebrities_famous_person_star.avatarsmaker");
				map.put("Version", "1.0.44 - 44");
				map.put("Current layer", position);
				map.put("Current name", newName);
				map.put("Exception", e.getClass().getSimpleName());
				map.put("Error message", e.getMessage());
				map.put("Images list", builder.toString());

				YandexMetrica.reportEvent("UpdateLayer clear image", map);

				return;
			}
		} else if (newName.equals("croppedimage")) {
			try {
				parts.get(0).setImageName(newName);
				parts.get(0).clearColor();
			} catch (Exception e) {
				e.printStackTrace();

				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < parts.size(); i++) {
					builder.append(parts.get(i).getImageName());
					if (i + 1 < parts.size()) {
						builder.append(" : ");
					}
				}

				HashMap<String, Object> map = new HashMap<>();
				map.put("Application", "albetra.celebrities_famous_person_star.avatarsmaker");
				map.put("Version", "1.0.44 - 44");
				map.put("Current layer", 0);
				map.put("Current name", newName);
				map.put("Exception", e.getClass().getSimpleName());
				map.put("Error message", e.getMessage());
				map.put("Images list", builder.toString());

				YandexMetrica.reportEvent("UpdateLayer cropped image", map);

				return;
			}
		} else {
			int correctPosition = -1;

			try {
				// Any other name picks its own layer and ignores position. For "3.4_6.4.png" the
				// index is 2; the linked layer of the image that was there before is cleared, then
				// index 2 takes the name and index 5 takes "6.4.png". Colors are cleared on both.
				correctPosition = Integer.parseInt(newName.substring(0, newName.indexOf("."))) - 1;
				String linkedImageName = parts.get(correctPosition).getImageName();
				if (linkedImageName != null && linkedImageName.contains("_")) {
					clearLinkedLayer(linkedImageName);
				}

				parts.get(correctPosition).setImageName(newName);
				parts.get(correctPosition).clearColor();

				if (newName.contains("_")) {
					String childName = newName.substring(newName.indexOf("_") + 1);
					String layer = childName.substring(0, childName.indexOf("."));
					parts.get(Integer.parseInt(layer) - 1).setImageName(childName);
					parts.get(Integer.parseInt(layer) - 1).clearColor();
				}
			} catch (Exception e) {
				e.printStackTrace();

				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < parts.size(); i++) {
					builder.append(parts.get(i).getImageName());
					if (i + 1 < parts.size()) {
						builder.append(" : ");
					}
				}

				HashMap<String, Object> map = new HashMap<>();
				map.put("Application", "albetra.celebrities_famous_person_star.avatarsmaker");
				map.put("Version", "1.0.44 - 44");
				map.put("Current layer", correctPosition);
				map.put("Current name", newName);
				map.put("Exception", e.getClass().getSimpleName());
				map.put("Error message", e.getMessage());
				map.put("Images list", builder.toString());

				YandexMetrica.reportEvent("UpdateLayer set image", map);

				return;
			}
		}

		// Reached only on success. The new parts are stored first, then rendered in the
		// background.
		PrefsHolder.prefs.saveParts(parts);
		renderAvatar();
	}

	public final void pickImage() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		// If no app handles ACTION_OPEN_DOCUMENT, ACTION_GET_CONTENT is tried. Both return with
		// request 104.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		try {
			startActivityForResult(intent, 104);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
			contentIntent.setType("image/*");
			startActivityForResult(contentIntent, 104);
		}
	}

	public final void changeColor(int colorValue) {
		if (parts.size() == 0) return;
		int pos = masterPosition;

		// masterPosition counts groups, while parts can hold extra layers. Each shift at or below
		// the position adds one, checked against the position as it grows. With shifts [2, 5] and
		// group 4: 4 ≥ 2 gives 5, then 5 ≥ 5 gives 6.
		ArrayList<Integer> layerShifts = App.layerShifts;
		if (layerShifts != null && layerShifts.size() != 0
				&& pos >= layerShifts.get(0).intValue()) {
			for (Integer shift : layerShifts) {
				if (pos >= shift.intValue()) {
					pos += 1;
				}
			}
		}

		ImagePart part = null;
		try {
			part = parts.get(pos);
			// An empty layer takes no color, and nothing is saved or rendered.
			if (part == null || part.getImageName() == null) {
				return;
			}

			part.setColor(colorValue);

			// A linked image colors its linked layer too, found from the number after "_" as in
			// updateLayer.
			if (part.getImageName().contains("_")) {
				String linkedImageName = part.getImageName().substring(part.getImageName().indexOf("_") + 1);
				String layer = linkedImageName.substring(0, linkedImageName.indexOf("."));
				parts.get(Integer.parseInt(layer) - 1).setColor(colorValue);
			}
		} catch (Exception e) {
			e.printStackTrace();

			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < parts.size(); i++) {
				builder.append(parts.get(i).getImageName());
				if (i + 1 < parts.size()) {
					builder.append(" : ");
				}
			}

			HashMap<String, Object> map = new HashMap<>();
			map.put("Application", "albetra.celebrities_famous_person_star.avatarsmaker");
			map.put("Version", "1.0.44 - 44");
			map.put("Current layer", pos);
			map.put("Current name", part != null ? part.getImageName() : "-");
			map.put("Exception", e.getClass().getSimpleName());
			map.put("Error message", e.getMessage());
			map.put("Images list", builder.toString());

			YandexMetrica.reportEvent("ChangeColor set image", map);

			return;
		}

		PrefsHolder.prefs.saveParts(parts);
		renderAvatar();
	}

	public final void saveImage() {
		Bitmap bitmap = NetworkUtils.createBitmap(
				this, parts, NetworkUtils.getScreenWidth(),
				NetworkUtils.getScreenHeight(), getResources().getConfiguration().orientation);
		if (bitmap == null) {
			Toast.makeText(this, R.string.error_save_file, Toast.LENGTH_LONG).show();
			return;
		}

		// Saved under external storage, in a folder made when missing. This is the path the 101
		// permission grant leads to.
		File dir = new File(Environment.getExternalStorageDirectory(), "Avatar Creator Factory");
		if (!dir.exists()) {
			dir.mkdirs();
		}

		Date currentDate = Calendar.getInstance().getTime();
		String dateString = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss",
				Locale.getDefault()).format(currentDate);
		File file = new File(dir, dateString + ".png");

		try {
			// createNewFile returns false when the file already exists, so a second save within
			// the same second fails with the error toast.
			if (!file.createNewFile()) {
				Toast.makeText(this, R.string.error_save_file, Toast.LENGTH_LONG).show();
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.error_save_file, Toast.LENGTH_LONG).show();
			return;
		}

		String path = null;
		FileOutputStream outputStream = null;

		try {
			outputStream = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
				throw new IOException(file + " not written");
			}
			// The file is scanned into the media store so gallery apps show it. The path is kept
			// only after compress has written the file.
			MediaScannerConnection.scanFile(this,
					new String[]{file.getAbsolutePath()}, null, null);
			path = file.getAbsolutePath();
		} catch (IOException | NullPointerException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.error_save_file, Toast.LENGTH_LONG).show();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.flush();
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (path != null) {
			// The snackbar stays up for 6000 ms, and its action opens the saved file.
			Snackbar snackbar = Snackbar.make(partsLayout,
					getString(R.string.image_saved, path), 6000);
			snackbar.setAction(getString(R.string.open), new OpenFileClickListener(this, path));
			snackbar.show();
		}
	}
}
