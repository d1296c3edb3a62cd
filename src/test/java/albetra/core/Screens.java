/*
 * Renders the activity's window to PNG files at fixed points of a scripted walk through the app,
 * using native graphics so the drawn pixels are real. Each save call idles first, so pending image
 * loads appear in the picture.
 */
package albetra.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import albetra.celebrities_famous_person_star.avatarsmaker.R;

/**
 * The start command (README): starts the app and saves the editor, settings and gallery screens,
 * then the editor after a part, a colour and a random pick, to target/screens. Not part of the
 * test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Screens {

	@Test
	public void saveScreens() throws Exception {
		MainActivity activity = StartTest.start();
		save(activity, "editor");
		activity.findViewById(R.id.iv_settings).performClick();
		StartTest.idle();
		save(activity, "settings");
		activity.onBackPressed();
		activity.findViewById(R.id.iv_gallery).performClick();
		StartTest.idle();
		save(activity, "gallery");
		activity.onBackPressed();
		// Master cell 1 picks a group, then slave cell 4 a part; slave cell 1 opens the colour
		// picker, tapped 40 px right of its centre to choose a colour.
		EditorTest.cell(activity.masterRecycler, 1).performClick();
		StartTest.idle();
		EditorTest.cell(activity.slaveRecycler, 4).performClick();
		save(activity, "part");
		EditorTest.cell(activity.slaveRecycler, 1).performClick();
		StartTest.idle();
		View picker = activity.findViewById(R.id.color_picker_view);
		EditorTest.tap(picker, picker.getWidth() / 2f + 40, picker.getHeight() / 2f);
		save(activity, "colour");
		activity.findViewById(R.id.iv_color_close).performClick();
		activity.randomButton.performClick();
		StartTest.idle();
		save(activity, "random");
	}

	static void save(MainActivity activity, String name) throws IOException, InterruptedException {
		StartTest.idle();
		View root = activity.getWindow().getDecorView();
		// The decor view is measured and laid out at exactly 720 × 1280, so every screenshot has
		// the same size whatever the emulated screen is.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The folder is relative to the working directory and made if missing; a file with the
		// same name is overwritten.
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality argument 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
