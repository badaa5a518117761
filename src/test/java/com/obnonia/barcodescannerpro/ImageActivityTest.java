/*
 * Tests the image screen for one tag using Robolectric. Photos come from a camera request that is
 * answered after a JPEG is written where the request's output URI points, and picked files come
 * from a chooser answered with a file URI. Each test then checks the grid, the image rows the
 * database keeps for the tag and what reaches the server. The helpers pull the next started intent
 * from the activity's shadow, answer it with receiveResult and idle the main looper so posted work
 * runs before anything is asserted. The last test calls the grid adapter directly to exercise rows
 * that are made or reused while their thumbnail tasks are still running.
 */
package com.obnonia.barcodescannerpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.obnonia.barcodescannerpro.db.BarcodeScannerDBHelper;
import com.obnonia.proutils.servlet.ServletCaller;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImageActivityTest extends YardTest {

	/**
	 * Tag passed to ImageActivity as its "tag" extra, and the key for reading the tag's image rows
	 * from the database and counting its images on the server.
	 */
	static final String TAG = "0000012345";

	@Test
	public void photosAndPickedFilesAreKeptListedPreviewedAndRemoved() throws Exception {
		signedIn();
		Activity activity = imageActivity();
		takePhoto(activity);
		pickFile(activity, jpeg(new File(context.getCacheDir(), "picked.jpg")));
		GridView grid = activity.findViewById(R.id.imageGridView);
		// getCount is the adapter's count, but children exist only once the grid is laid out, so
		// the test waits for two children and for the second thumbnail's drawable.
		assertEquals(2, BarcodeScannerDBHelper.getInstance(context).getImageByTag(TAG).size());
		assertEquals(2, grid.getCount());
		await(() -> grid.getChildCount() == 2 && thumbnail(grid, 1).getDrawable() != null);
		// The 40 by 30 JPEG is expected back as a thumbnail bitmap 160 pixels wide.
		assertEquals(160, ((BitmapDrawable) thumbnail(grid, 0).getDrawable()).getBitmap().getWidth());

		thumbnail(grid, 0).performClick();
		Dialog preview = ShadowDialog.getLatestDialog();
		assertTrue(preview.isShowing());
		assertNotNull(((ImageView) preview.findViewById(R.id.previewIV)).getDrawable());
		preview.findViewById(R.id.closePReviewBtn).performClick();
		assertFalse(preview.isShowing());

		// A long press, not a click, checks the row's box; removing then drops the checked second
		// image and keeps the first row the database returned.
		longPress(thumbnail(grid, 1));
		assertTrue(((CheckBox) grid.getChildAt(1).findViewById(R.id.vehicleImageCB)).isChecked());
		String kept = BarcodeScannerDBHelper.getInstance(context).getImageByTag(TAG).get(0);
		activity.findViewById(R.id.removeImagesBtn).performClick();
		assertEquals(1, grid.getCount());
		assertEquals(kept, BarcodeScannerDBHelper.getInstance(context).getImageByTag(TAG).get(0));
	}

	@Test
	public void uploadStoresTheImagesOnTheServerAndDropsThemHere() throws Exception {
		signedIn();
		Activity activity = imageActivity();
		takePhoto(activity);
		takePhoto(activity);
		activity.findViewById(R.id.uploadBtn).performClick();
		// Upload finishes the screen at once, while the database rows go and the server count
		// reaches two only later, so those are awaited rather than asserted.
		assertTrue(activity.isFinishing());
		await(() -> BarcodeScannerDBHelper.getInstance(context).getImageByTag(TAG).isEmpty());
		assertEquals(2, server.imageCount(TAG));
		await(() -> "Sending images...".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void uploadWithoutSessionSignsInFirstAndRetries() throws Exception {
		signedIn();
		Activity activity = imageActivity();
		takePhoto(activity);
		// With the session dropped, upload must first start MainActivity for a result with
		// firstLogIn false; answering result true after signing in again lets the waiting upload
		// go through.
		ServletCaller.getInstance().invalidateSession();
		activity.findViewById(R.id.uploadBtn).performClick();
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
		assertFalse(login.getBooleanExtra("firstLogIn", true));
		signedIn();
		shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("result", true));
		await(() -> server.imageCount(TAG) == 1);
	}

	@Test
	public void failedUploadKeepsTheImagesAndSaysSo() throws Exception {
		signedIn();
		Activity activity = imageActivity();
		takePhoto(activity);
		// A stopped server makes the upload fail, and the single image must stay in the database.
		server.stop();
		activity.findViewById(R.id.uploadBtn).performClick();
		await(() -> "Error uploading images".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, BarcodeScannerDBHelper.getInstance(context).getImageByTag(TAG).size());
	}

	@Test
	public void photoGalleryShowsItsGridOnBlack() {
		Activity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class).setup().get();
		assertEquals(Color.BLACK, ((ColorDrawable) gallery.findViewById(R.id.photoGallery).getBackground()).getColor());
	}

	Activity imageActivity() {
		Intent intent = new Intent(context, ImageActivity.class).putExtra("tag", TAG);
		return Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
	}

	/** The camera stand-in writes a small JPEG where the fragment asked and answers OK. */
	static void takePhoto(Activity activity) throws Exception {
		activity.findViewById(R.id.takePhotoBtn).performClick();
		// The capture intent carries the URI the photo must be written to, and the OK result
		// carries no data, so the file has to exist before the result is delivered.
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// the provider's external_files root is the app's external files folder
		jpeg(new File(activity.getExternalFilesDir(null), uri.getPath().substring("/external_files/".length())));
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		// Idling runs what the result handler posted to the main thread before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void pickFile(Activity activity, File file) {
		activity.findViewById(R.id.selectFileBtn).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The chooser's answer is a plain file URI set as the result's data.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A small JPEG, as a camera or the picker leaves it. */
	static File jpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		// The parent folders are made first so the write has a place to go; the image is a blank
		// 40 by 30 RGB frame.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	static ImageView thumbnail(GridView grid, int position) {
		// Valid only for positions that are laid-out children of the grid.
		return grid.getChildAt(position).findViewById(R.id.vehicleImage);
	}

	/** A finger held past the long-press timeout and lifted, as the view receives it. */
	static void longPress(View view) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The clock is moved past the long-press timeout plus 100 ms, so the long-press check
		// posted on ACTION_DOWN fires before ACTION_UP arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		long up = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aRowActsOnTheImageItShowsBeforeItsThumbnailHasCome() throws Exception {
		signedIn();
		Activity activity = imageActivity();
		takePhoto(activity);
		takePhoto(activity);
		GridView grid = activity.findViewById(R.id.imageGridView);
		await(() -> grid.getChildCount() == 2 && thumbnail(grid, 1).getDrawable() != null);
		BaseAdapter adapter = (BaseAdapter) grid.getAdapter();

		// a row made anew is long-pressed before its thumbnail task has answered
		View row = adapter.getView(0, null, grid);
		// The long click on a row that was just made must already check image 0.
		assertTrue(row.findViewById(R.id.vehicleImage).performLongClick());
		await(() -> ((CheckBox) grid.getChildAt(0).findViewById(R.id.vehicleImageCB)).isChecked());

		// a row scrolled from image 0 to image 1 while image 0's thumbnail task runs: the answers
		// are let in one at a time until the row takes one
		row = adapter.getView(0, null, grid);
		// The same row is reused for position 1 while image 0's thumbnail task is pending, so a
		// late answer for image 0 must not take over the row.
		adapter.getView(1, row, grid);
		ImageView image = row.findViewById(R.id.vehicleImage);
		long end = System.currentTimeMillis() + 15000;
		// Main-looper tasks run one at a time, with 5 ms sleeps to let background work post its
		// answer, until the image gets its click listener or 15 seconds pass.
		while (!image.hasOnClickListeners() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(5);
		}
		assertTrue(image.performLongClick());
		await(() -> ((CheckBox) grid.getChildAt(1).findViewById(R.id.vehicleImageCB)).isChecked());
		// Image 0 stays checked from the first long press, which shows the second press acted on
		// image 1 only.
		assertTrue(((CheckBox) grid.getChildAt(0).findViewById(R.id.vehicleImageCB)).isChecked());
	}
}
