/*
 * Robolectric tests of the picture flows of MainActivity: a background from a file or from the
 * camera, passed through the cropper; saving the drawn avatar into a folder picked as a document
 * tree; sharing it through the app's FileProvider; and setting a cropped wallpaper. Results of
 * started activities are handed back with ShadowActivity.receiveResult, and permission answers are
 * given by calling onRequestPermissionsResult directly. The nested FolderProvider and the
 * WallpaperService shadow take the place of the system document and wallpaper services, so the
 * files written can be read back and compared with the rendered bitmap.
 */
package albetra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsProvider;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import app.listeners.NetworkUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest {

	/** Taps the image background tool and picks the popup's item. */
	static void pickBackground(MainActivity activity, int itemId) {
		// In group 0, cell 2 is the background tool, which opens a popup menu.
		activity.slaveRecycler.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_layout).performClick();
		ViewGroup content = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The popup's content is either the ListView itself or a group whose first child is the
		// list.
		ListView list = content instanceof ListView ? (ListView) content : (ListView) content.getChildAt(0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
				// Every item with a matching id is clicked, using a fresh view built by the
				// adapter.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
	}

	/** Runs the crop screen the app started (request 203), taps its Crop button and hands the result back. */
	static void crop(MainActivity activity) throws InterruptedException {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The next activity started for a result must be the crop screen.
		assertEquals(203, started.requestCode);
		// The crop screen is built from the very intent MainActivity started.
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, started.intent).setup().get();
		((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
		// The crop screen's result code and intent are delivered back as the result of the started
		// intent, and the looper is drained afterwards.
		shadowOf(activity).receiveResult(started.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		StartTest.idle();
	}

	/** A picture 300 x 100: blue, red, blue thirds. */
	static Uri picture(File dir) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		int[] red = new int[100 * 100];
		Arrays.fill(red, Color.RED);
		// Fills the 100 x 100 block at x 100 and y 0, with stride 100, so only the middle third (x
		// 100 to 199) is red.
		bitmap.setPixels(red, 0, 100, 100, 0, 100, 100);
		File file = new File(dir, "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A file: URI, returned to MainActivity as the picked document.
		return Uri.fromFile(file);
	}

	static Bitmap rendered(MainActivity activity) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_main)).getDrawable()).getBitmap();
	}

	@Test
	public void pictureFromFileIsCroppedIntoTheBackground() throws Exception {
		MainActivity activity = StartTest.start();
		// Before the pick, the background's corner pixel is not red.
		assertTrue(rendered(activity).getPixel(1, 1) != Color.RED);
		pickBackground(activity, R.id.popup_file);
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		// The file item starts ACTION_OPEN_DOCUMENT with request 104.
		assertEquals(104, picker.requestCode);
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());

		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picture(activity.getFilesDir())));
		crop(activity);

		// The crop is square, and its corner pixel is red, so it came from the red middle third of
		// the picture.
		Bitmap cropped = BitmapFactory.decodeFile(new File(activity.getCacheDir(), "croppedimage").getPath());
		assertEquals(cropped.getWidth(), cropped.getHeight());
		assertEquals(Color.RED, cropped.getPixel(0, 0));
		assertEquals("croppedimage", activity.parts.get(0).getImageName());
		// The rendered avatar now has the cropped picture at its corner.
		assertEquals(Color.RED, rendered(activity).getPixel(1, 1));
	}

	@Test
	public void photoAsksForTheCameraAndRefusalsOrEmptyResultsShowErrors() throws Exception {
		MainActivity activity = StartTest.start();
		pickBackground(activity, R.id.popup_photo);
		// The photo item first starts something under request code 105. The answer to it is given
		// below through onRequestPermissionsResult.
		assertEquals(105, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		// A denied camera permission shows the permission error and starts nothing.
		activity.onRequestPermissionsResult(105, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals(activity.getString(R.string.error_permission), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// The grant is made both in the shadow application and in the answer, so the camera intent
		// (request 106) follows.
		activity.onRequestPermissionsResult(105, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(106, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Bitmap photo = BitmapFactory.decodeFile(picture(activity.getFilesDir()).getPath());
		// The camera result carries the bitmap in the "data" extra, and it goes through the same
		// crop.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		crop(activity);
		assertEquals("croppedimage", activity.parts.get(0).getImageName());
		assertEquals(Color.RED, rendered(activity).getPixel(1, 1));

		// Below API 29 the file pick asks for storage (103): a refusal shows the error, a grant opens the picker.
		activity.onRequestPermissionsResult(103, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[0]);
		assertEquals(activity.getString(R.string.error_permission), ShadowToast.getTextOfLatestToast());
		activity.onRequestPermissionsResult(103, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(104, picker.requestCode);
		// A picker result with no data shows the open error and starts no crop.
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
		assertEquals(activity.getString(R.string.error_open_image), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
	}

	/** Stands in for the system's document provider: a tree over one folder. */
	public static class FolderProvider extends DocumentsProvider {
		/**
		 * Static, so the instance the provider controller creates and the test share one folder.
		 * It must be set before the save runs.
		 */
		static File folder;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor queryRoots(String[] projection) {
			// Returns a cursor with no roots.
			return new MatrixCursor(new String[]{DocumentsContract.Root.COLUMN_ROOT_ID});
		}

		@Override
		public Cursor queryDocument(String documentId, String[] projection) {
			// A single row whose id is the id asked for, so any document appears to exist.
			MatrixCursor cursor = new MatrixCursor(new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID});
			cursor.addRow(new Object[]{documentId});
			return cursor;
		}

		@Override
		public Cursor queryChildDocuments(String parentId, String[] projection, String sortOrder) {
			// Listing children returns the parent's own row.
			return queryDocument(parentId, projection);
		}

		@Override
		public boolean isChildDocument(String parentId, String documentId) {
			// Any document counts as inside the tree.
			return true;
		}

		@Override
		public String createDocument(String parentId, String mimeType, String displayName) throws FileNotFoundException {
			try {
				// createNewFile returns false when the file already exists and throws IOException
				// when the folder is missing. Both cases end in FileNotFoundException.
				if (new File(folder, displayName).createNewFile()) {
					return displayName;
				}
			} catch (IOException e) {
				// as a failed create below
			}
			throw new FileNotFoundException(displayName);
		}

		@Override
		public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
			// The document id is a file name inside the folder, opened with the mode string
			// parsed.
			return ParcelFileDescriptor.open(new File(folder, documentId), ParcelFileDescriptor.parseMode(mode));
		}
	}

	/** Taps save and picks the folder of the stand-in document provider (request 109). */
	static void saveInto(MainActivity activity, File folder) {
		ProviderInfo info = new ProviderInfo();
		info.authority = "folders";
		info.exported = true;
		info.grantUriPermissions = true;
		// Read and write both need MANAGE_DOCUMENTS.
		info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
		// Registers the provider under the "folders" authority.
		ContentProviderController.of(new FolderProvider()).create(info);
		FolderProvider.folder = folder;
		// The menu is opened before save is clicked.
		activity.findViewById(R.id.iv_menu).performClick();
		activity.findViewById(R.id.iv_save).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		// Save starts ACTION_OPEN_DOCUMENT_TREE with request 109.
		assertEquals(109, picker.requestCode);
		assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().setData(DocumentsContract.buildTreeDocumentUri("folders", "root")));
	}

	@Test
	public void saveWritesADateNamedPngIntoThePickedFolder() throws Exception {
		MainActivity activity = StartTest.start();
		File folder = new File(activity.getFilesDir(), "picked folder");
		folder.mkdirs();
		saveInto(activity, folder);
		assertEquals(activity.getString(R.string.file_saved_successfully), ShadowToast.getTextOfLatestToast());
		File[] files = folder.listFiles();
		assertEquals(1, files.length);
		// The name is six groups of digits separated by dashes, in the widths 2-2-4-2-2-2, ending
		// in ".png".
		assertTrue(files[0].getName(), files[0].getName().matches("\\d\\d-\\d\\d-\\d{4}-\\d\\d-\\d\\d-\\d\\d\\.png"));
		// The saved PNG has the same pixels as the rendered avatar.
		assertTrue(BitmapFactory.decodeFile(files[0].getPath()).sameAs(rendered(activity)));
	}

	@Test
	public void aFolderThatCannotTakeTheFileShowsTheSaveError() throws Exception {
		MainActivity activity = StartTest.start();
		// The folder is never created, so creating the document fails and the save error is shown.
		saveInto(activity, new File(activity.getFilesDir(), "missing folder"));
		assertEquals(activity.getString(R.string.error_save_file), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheRenderedPngThroughTheFileProvider() throws Exception {
		MainActivity activity = StartTest.start();
		activity.findViewById(R.id.iv_menu).performClick();
		activity.findViewById(R.id.iv_share).performClick();
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The URI is the FileProvider authority (the package name plus ".provider") with the
		// "shared" path, which maps to cache/shared.
		assertEquals("content://albetra.celebrities_famous_person_star.avatarsmaker.provider/shared/shared_files.png", uri.toString());
		assertTrue(new File(activity.getCacheDir(), "shared/shared_files.png").exists());
		// Reading through the content resolver gives back the rendered pixels.
		try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
			assertTrue(BitmapFactory.decodeStream(in).sameAs(rendered(activity)));
		}
		// The share text is the share_text string formatted with two hashtags and the package
		// name.
		assertEquals(activity.getString(R.string.share_text, "#AvatarMaker", "#Albetra", activity.getPackageName()),
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Stands in for the system's wallpaper service, which sizes its hint to the display's longer side.
	 * Robolectric's ShadowWallpaperManager cannot load on SDK 35 (it names the API 36 WallpaperDescription).
	 */
	@Implements(WallpaperManager.class)
	public static class WallpaperService {
		/**
		 * Holds the last bitmap passed to setBitmap, for the test to inspect.
		 */
		static Bitmap wallpaper;

		@Implementation
		protected int getDesiredMinimumWidth() {
			// A square hint whose side is the display's longer side, e.g. 1920 on a 1080 x 1920
			// screen.
			return Math.max(NetworkUtils.getScreenWidth(), NetworkUtils.getScreenHeight());
		}

		@Implementation
		protected int getDesiredMinimumHeight() {
			return getDesiredMinimumWidth();
		}

		@Implementation
		protected void suggestDesiredDimensions(int width, int height) {
		}

		@Implementation
		protected void setBitmap(Bitmap bitmap) {
			wallpaper = bitmap;
		}
	}

	@Test
	@Config(shadows = WallpaperService.class)
	public void wallpaperIsTheAvatarCroppedSixteenByNine() throws Exception {
		MainActivity activity = StartTest.start();
		activity.findViewById(R.id.iv_menu).performClick();
		activity.findViewById(R.id.iv_wallpaper).performClick();
		// The wallpaper item goes through the same crop screen as the backgrounds.
		crop(activity);
		Bitmap cropped = BitmapFactory.decodeFile(new File(activity.getCacheDir(), "wallpaper.png").getPath());
		Bitmap avatar = rendered(activity);
		assertEquals(avatar.getWidth(), cropped.getWidth());
		// The crop keeps the avatar's width with a 16:9 shape, to within 1 px; a 1080 px wide
		// avatar gives a height near 607.
		assertEquals(16 * cropped.getHeight() / 9.0, cropped.getWidth(), 1);
		// The crop is the vertically centred band of the avatar.
		assertTrue(Bitmap.createBitmap(avatar, 0, (avatar.getHeight() - cropped.getHeight()) / 2, cropped.getWidth(), cropped.getHeight()).sameAs(cropped));
		int side = new WallpaperService().getDesiredMinimumWidth();
		// The wallpaper set is the crop scaled to the square hint, side by side.
		assertTrue(WallpaperService.wallpaper.sameAs(Bitmap.createScaledBitmap(cropped, side, side, true)));
		assertEquals(activity.getString(R.string.wallpaper_set), ShadowToast.getTextOfLatestToast());
	}
}
