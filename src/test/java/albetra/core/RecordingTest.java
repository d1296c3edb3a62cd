/*
 * Exercises screen recording without a real encoder: the activity's commands to
 * ScreenRecorderService are replayed by hand, the consent screen is answered with a faked media
 * projection, and the encoder's output is a file the test writes itself. It then checks the share
 * view built from that file (length, size, share targets), saving through a document tree backed
 * by PickedFolder, and that refusing consent or pausing leaves nothing recording. The service
 * controller is created once per test instance, so every runService call within a test reaches the
 * same service object.
 */
package albetra.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.media.projection.IMediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsProvider;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import albetra.celebrities_famous_person_star.avatarsmaker.R;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

	/** The system's document provider: the folder a user picks for saving. */
	public static class PickedFolder extends DocumentsProvider {
		/**
		 * Documents are plain files under files/picked, a folder made when the provider starts.
		 */
		@Override public boolean onCreate() { return new File(getContext().getFilesDir(), "picked").mkdirs(); }
		/**
		 * Queries return no cursor; the save test relies on createDocument and openDocument.
		 */
		@Override public Cursor queryRoots(String[] projection) { return null; }
		@Override public Cursor queryDocument(String id, String[] projection) { return null; }
		@Override public Cursor queryChildDocuments(String id, String[] projection, String order) { return null; }
		/**
		 * The new document's id is its display name, so openDocument later opens
		 * files/picked/<name>, the path the save test reads the copied video from.
		 */
		@Override public String createDocument(String parent, String mime, String name) { return name; }
		/**
		 * Every id counts as a child, so the picked tree accepts whatever document the activity
		 * creates in it.
		 */
		@Override public boolean isChildDocument(String parent, String id) { return true; }
		@Override public ParcelFileDescriptor openDocument(String id, String mode, CancellationSignal s)
				throws FileNotFoundException {
			return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), "picked/" + id),
					ParcelFileDescriptor.parseMode(mode));
		}
	}

	/**
	 * Built and created once per test instance; runService feeds each command to this one service,
	 * so fields such as videoPath, projection and recorder carry over between commands.
	 */
	private final ServiceController<ScreenRecorderService> service =
			Robolectric.buildService(ScreenRecorderService.class).create();

	/** Runs the command the activity sent to the service, as the system would (other libraries start services too). */
	private void runService(Activity activity) throws InterruptedException {
		Intent command;
		do {
			// Intents are pulled from the queue until one names ScreenRecorderService; if the
			// queue empties first, command is null and the loop throws.
			command = shadowOf(activity).getNextStartedService();
		} while (!new ComponentName(activity, ScreenRecorderService.class).equals(command.getComponent()));
		// Each command runs with flags 0 and start id 1; idling afterwards lets whatever the
		// service posts back to the activity take effect.
		service.withIntent(command).startCommand(0, 1);
		StartTest.idle();
	}

	/** Taps record and answers the consent screen the service asks the activity to show. */
	private void record(Activity activity, boolean grant) throws InterruptedException {
		// The tap sends a start command; running it makes the service ask the activity for the
		// consent screen, which must use request code 107.
		activity.findViewById(R.id.iv_screen_record).performClick();
		runService(activity);
		ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(107, consent.requestCode);
		Intent answer = null;
		// When granting, a proxy stands in for IMediaProjection: boolean calls answer true,
		// applyVirtualDisplayFlags returns the flags it was given, int calls answer 0 and any
		// other call null.
		if (grant) {
			// The system's consent answer carries the projection's binder.
			IInterface projection = (IInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[]{IMediaProjection.class}, (p, m, args) ->
							m.getReturnType() == boolean.class ? Boolean.TRUE
									: m.getName().equals("applyVirtualDisplayFlags") ? args[0]
									: m.getReturnType() == int.class ? 0 : null);
			Bundle extras = new Bundle();
			// queryLocalInterface hands back the proxy, so the standard AIDL asInterface lookup
			// uses it in-process instead of making binder calls.
			extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder() {
				@Override
				public IInterface queryLocalInterface(String descriptor) {
					return projection;
				}
			});
			answer = new Intent().putExtras(extras);
		}
		// A refusal carries no data intent; after the result the activity sends another command,
		// which the second runService executes.
		shadowOf(activity).receiveResult(consent.intent, grant ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answer);
		runService(activity);
	}

	@Test
	public void recordShowsTheVideoThenSharesSavesAndCloses() throws Exception {
		// Only this package is installed, so its share button is the one expected to be visible
		// later while the other three stay hidden.
		PackageInfo youtube = new PackageInfo();
		youtube.packageName = "com.google.android.youtube";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);
		MainActivity activity = StartTest.start();

		record(activity, true);
		assertTrue(activity.isRecording);
		assertSame(activity.blinkAnimation, activity.screenRecordButton.getAnimation());
		// The device's encoder writes 1.5 MB of a 75 s video.
		File video = new File(service.get().videoPath);
		byte[] bytes = new byte[1572864];
		// One non-zero byte lets the later byte comparisons tell the copied video apart from an
		// all-zero file of the same size.
		bytes[7] = 7;
		Files.write(video.toPath(), bytes);
		// The shadow player reports 75000 ms for this file, which the share view shows as 01:15.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(video)),
				new ShadowMediaPlayer.MediaInfo(75000, 0));

		// A second tap on the same button stops recording through another service command.
		activity.screenRecordButton.performClick();
		runService(activity);
		assertFalse(activity.isRecording);
		assertNull(activity.screenRecordButton.getAnimation());
		assertEquals(View.VISIBLE, activity.shareView.getVisibility());
		assertEquals("Length: 01:15", ((TextView) activity.findViewById(R.id.tv_video_length)).getText().toString());
		assertEquals("Size: 1.5 MB", ((TextView) activity.findViewById(R.id.tv_video_size)).getText().toString());

		activity.findViewById(R.id.iv_share_video).performClick();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("video/mp4", sent.getType());
		Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream must resolve to exactly the bytes the encoder wrote.
		assertArrayEquals(bytes, activity.getContentResolver().openInputStream(stream).readAllBytes());

		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_share_youtube).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.iv_share_facebook).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.iv_share_instagram).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.iv_share_tiktok).getVisibility());
		activity.findViewById(R.id.iv_share_youtube).performClick();
		assertEquals("com.google.android.youtube", shadowOf(activity).getNextStartedActivity().getPackage());

		activity.findViewById(R.id.iv_save_video).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(108, pick.requestCode);
		assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());
		// The tree URI below uses authority system.documents, so a provider is registered under
		// it, guarded by MANAGE_DOCUMENTS and able to grant URI permissions.
		ProviderInfo info = new ProviderInfo();
		info.authority = "system.documents";
		info.exported = info.grantUriPermissions = true;
		info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
		Robolectric.buildContentProvider(PickedFolder.class).create(info);
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(DocumentsContract.buildTreeDocumentUri("system.documents", "root")));
		// Saving creates a document named after the video in the picked tree and copies the file
		// into it.
		assertArrayEquals(bytes, Files.readAllBytes(new File(activity.getFilesDir(), "picked/" + video.getName()).toPath()));

		activity.findViewById(R.id.iv_share_close).performClick();
		assertEquals(View.GONE, activity.shareView.getVisibility());
		assertEquals(View.VISIBLE, activity.partsLayout.getVisibility());
	}

	@Test
	public void refusedConsentLeavesTheButtonIdleAndPausingStopsTheRecording() throws Exception {
		// The controller is kept so the test can pause the activity; otherwise this matches
		// StartTest.start.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		StartTest.idle();
		MainActivity activity = controller.get();

		record(activity, false);
		assertFalse(activity.isRecording);
		assertNull(activity.screenRecordButton.getAnimation());
		// With consent refused the service keeps no projection.
		assertNull(service.get().projection);

		record(activity, true);
		assertTrue(activity.isRecording);
		// Pausing makes the activity send a stop command; once runService executes it, the service
		// holds no recorder.
		controller.pause();
		runService(activity);
		assertFalse(activity.isRecording);
		assertNull(activity.screenRecordButton.getAnimation());
		assertNull(service.get().recorder);
	}

	@Test
	public void shareViewTellsSizeInBytesKilobytesAndMegabytesAndLengthWhenKnown() throws Exception {
		MainActivity activity = StartTest.start();
		TextView size = activity.findViewById(R.id.tv_video_size);
		TextView length = activity.findViewById(R.id.tv_video_length);
		File video = new File(activity.getCacheDir(), "clip.mp4");
		// 1024 still shows in bytes and 1048576 in kilobytes (1024 KB); one byte more switches to
		// megabytes, shown as 1 MB.
		int[] sizes = {1024, 2048, 1048576, 1048577};
		String[] texts = {"Size: 1024 B", "Size: 2 KB", "Size: 1024 KB", "Size: 1 MB"};
		for (int i = 0; i < sizes.length; i++) {
			// The same file is rewritten each round, and showShareView reads its size and length
			// afresh.
			Files.write(video.toPath(), new byte[sizes[i]]);
			MainActivity.showShareView(activity, video.getPath());
			assertEquals(texts[i], size.getText().toString());
			// No media info: the player cannot read the file.
			assertEquals("Undefined", length.getText().toString());
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(video)),
				new ShadowMediaPlayer.MediaInfo(605999, 0));
		// 605999 ms is 605 s once the milliseconds are dropped, i.e. 10 min 5 s, so the length is
		// cut down rather than rounded up.
		MainActivity.showShareView(activity, video.getPath());
		assertEquals("Length: 10:05", length.getText().toString());
	}
}
