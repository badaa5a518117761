/*
 * Drives the scan screen: a barcode that is typed, entered or sent back by the scanner app is
 * searched in the background against the YardServer. The search opens details for a part, a
 * location list for a location, or the login screen when there is no session. started waits for
 * the next started activity and sends its intent through a Parcel, so the extras are checked as a
 * receiving activity would get them. detailsTag reads the part tag from such an intent.
 * installScanner and scan let the ZXing integration find a SCAN activity and answer it with a
 * chosen barcode.
 */
package com.obnonia.barcodescannerpro;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.obnonia.barcodescannerpro.lookUp.Lookup;
import com.obnonia.barcodescannerpro.utils.Constants;
import com.obnonia.barcodescannerpro.vos.EditPartDTO;
import com.obnonia.barcodescannerpro.vos.PartInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainBarcodeScanActivityTest extends YardTest {

	private MainBarcodeScanActivity open() {
		// setup() runs create, start and resume, so the screen's background lookup load begins as
		// soon as this returns.
		return Robolectric.buildActivity(MainBarcodeScanActivity.class).setup().get();
	}

	private static EditText field(Activity activity) {
		return activity.findViewById(R.id.barcodeEditText);
	}

	/** The next activity the screen starts once its background search lands, sent across as Android does. */
	static Intent started(Activity activity) {
		ShadowActivity shadow = shadowOf(activity);
		// The search finishes on another thread, so the looper is run until an activity has been
		// started.
		await(() -> shadow.peekNextStartedActivity() != null);
		Intent intent = shadow.getNextStartedActivity();
		// Writing the intent to a Parcel and reading it back serializes the Serializable extras,
		// so a part that cannot be serialized fails here and not only on a device.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Rewinds the parcel so that the read starts at the first byte written.
		parcel.setDataPosition(0);
		Intent received = Intent.CREATOR.createFromParcel(parcel);
		// Bundle extras are unpacked lazily, so the app's class loader must be set before
		// getSerializableExtra resolves the app's value classes.
		received.setExtrasClassLoader(PartInfo.class.getClassLoader());
		parcel.recycle();
		return received;
	}

	static String detailsTag(Intent intent) {
		// Asserts the target first, so a location result fails clearly instead of with a cast or
		// null error.
		assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
		return ((EditPartDTO) intent.getSerializableExtra("editpartdto")).getPart().getTag();
	}

	/** The ZXing scanner app stands in as an installed activity that answers its SCAN intent. */
	static void installScanner() throws Exception {
		ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Implicit intent resolution needs both a registered activity and a filter with the SCAN
		// action and the DEFAULT category, which startActivity requires for implicit matches.
		pm.addActivityIfNotPresent(scanner);
		IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(scanner, filter);
	}

	/** Clicks the scan button and answers the scanner's intent with this barcode. */
	static void scan(Activity activity, int buttonId, String barcode) {
		activity.findViewById(buttonId).performClick();
		Intent scan = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		// Delivers RESULT_OK with the barcode under SCAN_RESULT, which is how the scanner app
		// replies to the screen's request.
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", barcode));
	}

	@Test
	public void loadsLookupsAndOpensDetailsOfATypedPartFromButtonEnterAndKeyboard() throws Exception {
		signedIn();
		// Clearing the static cache makes this screen fetch the lookups again instead of reusing
		// those from an earlier test.
		Lookup.lookUps = null;
		MainBarcodeScanActivity activity = open();
		// The server's lookups add up to 14 values, and each of the four lists checked next must
		// hold some of them.
		await(() -> Lookup.getInstance().size() == 14);
		for (Integer id : new Integer[]{Constants.LOOKUP_DAMAGE, Constants.LOOKUP_CONDITION, Constants.LOOKUP_STATUS, Constants.LOOKUP_FINAL_STATUS})
			assertFalse(Lookup.getValuesById(id).isEmpty());
		assertEquals(14, Lookup.getInstance().size());
		assertTrue(((TextView) activity.findViewById(R.id.txtVersion)).getText().length() > 0);

		field(activity).setText("12345");
		activity.findViewById(R.id.searchPartsBtn).performClick();
		// The field is cleared as soon as the search starts, before the result lands.
		assertEquals("", field(activity).getText().toString());
		Intent details = started(activity);
		// A numeric entry is padded with zeros to ten digits, so 12345 becomes 0000012345.
		assertEquals("0000012345", detailsTag(details));
		// Starting DetailsActivity from the received intent checks that it can be built from the
		// extras as they were sent.
		Robolectric.buildActivity(DetailsActivity.class, details).setup();

		field(activity).setText("2-AB1005");
		// Enter arrives as a down and an up event; the null check after the result shows that the
		// pair starts only one search.
		field(activity).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field(activity).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// A tag containing a dash is kept as typed, without padding.
		assertEquals("2-AB1005", detailsTag(started(activity)));
		assertNull(shadowOf(activity).getNextStartedActivity());

		field(activity).setText("12346");
		// The keyboard's search action is a third way to start the same search.
		field(activity).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("0000012346", detailsTag(started(activity)));
	}

	@Test
	public void unknownPartIsSearchedAsLocationAndLocationButtonOpensTheLocation() throws Exception {
		signedIn();
		MainBarcodeScanActivity activity = open();
		// 1-A01 is not a part, so the search falls back to locations, and the code passed on drops
		// everything up to the dash: 1-A01 becomes A01.
		field(activity).setText("1-A01");
		activity.findViewById(R.id.searchPartsBtn).performClick();
		Intent location = started(activity);
		assertEquals(LocationActivity.class.getName(), location.getComponent().getClassName());
		assertEquals("A01", location.getStringExtra("barcode"));
		@SuppressWarnings("unchecked")
		List<PartInfo> parts = (List<PartInfo>) location.getSerializableExtra("location");
		// The location extra lists the parts held there, in the order the server gives.
		assertEquals(2, parts.size());
		assertEquals("0000012345", parts.get(0).getTag());

		field(activity).setText("b01");
		// The location button searches locations directly, with the entry upper-cased, so b01
		// becomes B01.
		activity.findViewById(R.id.searchLocationsBtn).performClick();
		location = started(activity);
		assertEquals("B01", location.getStringExtra("barcode"));
		assertEquals(3, ((List<?>) location.getSerializableExtra("location")).size());

		field(activity).setText("Z99");
		activity.findViewById(R.id.searchPartsBtn).performClick();
		// A code that is neither a part nor a location shows a toast and starts nothing.
		await(() -> "Location not found".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void scannedBarcodeIsSearched() throws Exception {
		signedIn();
		installScanner();
		MainBarcodeScanActivity activity = open();
		// The scanned barcode goes through the same search as typed text, with the same zero
		// padding.
		scan(activity, R.id.barcodeTypeImageView, "12347");
		assertEquals("0000012347", detailsTag(started(activity)));
		assertEquals("", field(activity).getText().toString());
	}

	@Test
	public void emptyFieldToastsAndNoSessionOpensLogin() throws Exception {
		MainBarcodeScanActivity activity = open();
		// no session: the lookups can't load, and a search opens the login screen instead
		await(() -> ShadowToast.showedToast("Unable to load lookup values"));
		field(activity).setText("12345");
		activity.findViewById(R.id.searchPartsBtn).performClick();
		// Without a session, the search starts MainActivity for a result as a re-login, with
		// firstLogIn false and INTENT_LOGIN as the request code.
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MainActivity.class.getName(), login.intent.getComponent().getClassName());
		assertFalse(login.intent.getBooleanExtra("firstLogIn", true));
		assertEquals((int) Constants.INTENT_LOGIN, login.requestCode);

		signedIn();
		// The first click left the field empty, so both buttons now show the noBarcode toast and
		// start nothing.
		activity.findViewById(R.id.searchPartsBtn).performClick();
		assertEquals(activity.getString(R.string.noBarcode), ShadowToast.getTextOfLatestToast());
		// Reset so that the second check sees a new toast and not the one from the first button.
		ShadowToast.reset();
		activity.findViewById(R.id.searchLocationsBtn).performClick();
		assertEquals(activity.getString(R.string.noBarcode), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void optionsMenuOpensLogsAndSetup() {
		MainBarcodeScanActivity activity = open();
		// No sign-in is made here, since the menu items start their screens without a session or a
		// server result.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.logs));
		assertEquals(LogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shadowOf(activity).clickMenuItem(R.id.setup));
		assertEquals(SetupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
