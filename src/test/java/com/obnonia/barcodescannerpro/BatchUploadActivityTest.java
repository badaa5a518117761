/*
 * Robolectric tests of the batch upload screen that start signed in and drive the real views. A
 * barcode is typed or scanned, photos are taken, and the screen swaps the scan fragment for the
 * image fragment. Parts carry over from one activity to the next through the intent's PartNumber
 * and tagList extras. The last screen uploads every part's images to the test server at once. Two
 * helpers find fragments by id and answer the barcode scanner's intent with a chosen result.
 */
package com.obnonia.barcodescannerpro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obnonia.barcodescannerpro.db.BarcodeScannerDBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BatchUploadActivityTest extends YardTest {

	@Test
	public void typedAndScannedPartsAreCarriedOnAndUploadedTogether() throws Exception {
		signedIn();
		BatchUploadActivity first = Robolectric.buildActivity(BatchUploadActivity.class).setup().get();
		// Before any barcode only the scan fragment is in use: the image fragment starts hidden
		// and the next-part button invisible.
		assertTrue(fragment(first, R.id.imageFragment).isHidden());
		assertEquals(View.INVISIBLE, first.findViewById(R.id.nextPartBtn).getVisibility());
		EditText barcode = first.findViewById(R.id.barcodeEditText);
		barcode.setText("12345");
		// Done on the keyboard submits the typed barcode, and the switch to the image fragment
		// comes later, hence the await.
		barcode.onEditorAction(EditorInfo.IME_ACTION_DONE);
		await(() -> !fragment(first, R.id.imageFragment).isHidden());
		assertTrue(fragment(first, R.id.scanFragment).isHidden());
		// The five typed digits come back padded with leading zeros to ten, so 12345 becomes
		// 0000012345.
		assertEquals("0000012345", ((TextView) first.findViewById(R.id.batchTagTextView)).getText().toString());
		ImageActivityTest.takePhoto(first);
		assertEquals(1, ((GridView) first.findViewById(R.id.imageGridView)).getCount());

		// Next part finishes this screen and starts a fresh one carrying the part count and the
		// tags so far, so nothing is uploaded yet.
		first.findViewById(R.id.nextPartBtn).performClick();
		assertTrue(first.isFinishing());
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(1, next.getIntExtra("PartNumber", 0));
		assertEquals(Arrays.asList("0000012345"), next.getStringArrayListExtra("tagList"));

		// The second screen is built from the carried intent. It numbers itself from the
		// PartNumber extra and starts with an empty image grid.
		BatchUploadActivity second = Robolectric.buildActivity(BatchUploadActivity.class, next).setup().get();
		assertEquals("#1", ((TextView) second.findViewById(R.id.partNumberTextView)).getText().toString());
		scan(second, "12346");
		await(() -> !fragment(second, R.id.imageFragment).isHidden());
		assertEquals("0000012346", second.getTag());
		assertEquals(0, ((GridView) second.findViewById(R.id.imageGridView)).getCount());
		ImageActivityTest.takePhoto(second);
		ImageActivityTest.takePhoto(second);

		// Upload and exit sends the images of both parts, one for the first tag and two for the
		// second. That makes three in all, which the progress toasts count from 1/3 to 3/3.
		second.findViewById(R.id.uploadExitBtn).performClick();
		assertTrue(second.isFinishing());
		await(() -> "Finished uploading images".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.imageCount("0000012345"));
		assertEquals(2, server.imageCount("0000012346"));
		assertTrue(ShadowToast.showedToast("Uploading image 1/3"));
		assertTrue(ShadowToast.showedToast("Uploading image 3/3"));
	}

	@Test
	public void theShownPartSurvivesRecreation() throws Exception {
		signedIn();
		ActivityController<BatchUploadActivity> controller = Robolectric.buildActivity(BatchUploadActivity.class).setup();
		controller.recreate();
		assertTrue(fragment(controller.get(), R.id.imageFragment).isHidden());
		assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.uploadExitBtn).getVisibility());
		EditText barcode = controller.get().findViewById(R.id.barcodeEditText);
		barcode.setText("12345");
		barcode.onEditorAction(EditorInfo.IME_ACTION_DONE);
		ImageActivityTest.takePhoto(controller.get());
		// This recreation comes after a scan and a photo, so the tag, its text, the visible upload
		// button and the single image must all be restored.
		controller.recreate();
		BatchUploadActivity activity = controller.get();
		await(() -> !fragment(activity, R.id.imageFragment).isHidden());
		assertTrue(fragment(activity, R.id.scanFragment).isHidden());
		assertEquals("0000012345", activity.getTag());
		assertEquals("0000012345", ((TextView) activity.findViewById(R.id.batchTagTextView)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.uploadExitBtn).getVisibility());
		assertEquals(1, ((GridView) activity.findViewById(R.id.imageGridView)).getCount());
		activity.findViewById(R.id.uploadExitBtn).performClick();
		await(() -> server.imageCount("0000012345") == 1);
	}

	@Test
	public void failedBatchUploadKeepsTheImagesAndSaysSo() throws Exception {
		signedIn();
		BatchUploadActivity activity = Robolectric.buildActivity(BatchUploadActivity.class).setup().get();
		scan(activity, "12345");
		ImageActivityTest.takePhoto(activity);
		// With the server stopped the upload fails, and the image must stay in the local database
		// under its tag.
		server.stop();
		activity.findViewById(R.id.uploadExitBtn).performClick();
		await(() -> "Error uploading images".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, BarcodeScannerDBHelper.getInstance(context).getImageByTag("0000012345").size());
	}

	static Fragment fragment(FragmentActivity activity, int id) {
		return activity.getSupportFragmentManager().findFragmentById(id);
	}

	/** The ZXing app stand-in: it is found by IntentIntegrator and answers with the barcode. */
	static void scan(Activity activity, String barcode) {
		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
		// Registering a resolve entry for the scan intent lets IntentIntegrator find a scanner
		// app, so the click starts the scan for a result.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
		activity.findViewById(R.id.barcodeTypeImageView).performClick();
		Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The barcode comes back under the SCAN_RESULT extra with RESULT_OK, as from a successful
		// scan.
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", barcode));
	}
}
