/*
 * Tests the location screen end to end. Each test searches a location from the scan screen, opens
 * the LocationActivity that search starts, and reads the list back as text rows of item type, tag,
 * stock number and present mark. Parts are added by typing, by the keyboard's action or by a scan.
 * They are marked present by real touch and key events on the checkbox, and deleted or moved
 * through the row's list dialogs, with the server's stored parts and history checked after each
 * step. Some tests hold the server's lock so its answers arrive after the list has changed, and
 * the list must still act on the part each action was made for.
 */
package com.obnonia.barcodescannerpro;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.obnonia.proutils.commonutils.StringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen gives the list room to lay out the expected rows as children, which rows() reads
 * through getChildCount.
 */
@Config(qualifiers = "h800dp")
public class LocationActivityTest extends YardTest {

	/** Signs in, searches the location from the scan screen and opens the screen it starts. */
	private LocationActivity open(String location) throws Exception {
		signedIn();
		MainBarcodeScanActivity scan = Robolectric.buildActivity(MainBarcodeScanActivity.class).setup().get();
		((EditText) scan.findViewById(R.id.barcodeEditText)).setText(location);
		scan.findViewById(R.id.searchLocationsBtn).performClick();
		return Robolectric.buildActivity(LocationActivity.class, MainBarcodeScanActivityTest.started(scan)).setup().get();
	}

	/** The rows on screen as "item type|tag|stock no.|present". */
	private static List<String> rows(LocationActivity activity) {
		// Idling first lets pending list updates land before the children are read; rows that are
		// not laid out are not listed.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.findViewById(R.id.locationListView);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(text(row, R.id.locItemTypeTextView) + "|" + text(row, R.id.locationTagTextView) + "|"
					+ text(row, R.id.locVstockTextView) + "|" + ((CheckBox) row.findViewById(R.id.locationCB)).isChecked());
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static List<String> tags(LocationActivity activity) {
		List<String> tags = new ArrayList<>();
		// split takes a regex, so the pipe is escaped; field 1 is the tag.
		for (String row : rows(activity)) tags.add(row.split("\\|")[1]);
		return tags;
	}

	private static View row(LocationActivity activity, String tag) {
		ListView list = activity.findViewById(R.id.locationListView);
		// The position in tags() matches the child index because both read the same laid-out
		// children.
		return list.getChildAt(tags(activity).indexOf(tag));
	}

	/** Types the tag, clicks Add and waits for the part at the top of the list. */
	private static void add(LocationActivity activity, String tag) {
		((EditText) activity.findViewById(R.id.addPartEditText)).setText(tag);
		activity.findViewById(R.id.addPartBtn).performClick();
		// padTag gives the listed form of the tag; the expected rows show "12353" listed as
		// "0000012353".
		await(() -> tags(activity).get(0).equals(StringUtils.padTag(tag)));
	}

	/** Taps the item with this text in the open list dialog. */
	private static void pick(String item) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = dialog.getListView();
		ListAdapter items = list.getAdapter();
		for (int i = 0; i < items.getCount(); i++)
			if (item.equals(items.getItem(i).toString())) {
				list.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError(item + " not offered");
	}

	private static List<String> history(JsonArray history) {
		List<String> lines = new ArrayList<>();
		// Each history entry becomes "type: details", for example "Location check: Present at
		// A01".
		history.forEach(e -> lines.add(e.getAsJsonObject().get("type").getAsString() + ": " + e.getAsJsonObject().get("details").getAsString()));
		return lines;
	}

	/** A finger's tap, as the screen gets it. */
	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point 50 ms apart go through the view's touch handling rather
		// than calling performClick.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2, 2, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The confirm key of the device's keypad, as the view gets it. */
	private static void press(View view) {
		// Key down and key up go through dispatchKeyEvent, so the view's own key handling decides
		// what the key does.
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * As the expected lists show, option 1 orders the rows by tag text and option 2 by stock
	 * number.
	 */
	private static void sortBy(LocationActivity activity, int option) {
		((Spinner) activity.findViewById(R.id.sortSpinner)).setSelection(option);
	}

	@Test
	public void listsThePartsAddsByTagAndSortsEachWay() throws Exception {
		LocationActivity activity = open("A01");
		assertEquals("A01", ((TextView) activity.findViewById(R.id.locationTagTextView)).getText().toString());
		assertEquals(Arrays.asList("Door front left|0000012345|V1001|false", "Headlamp|0000012346|V1001|false"), rows(activity));

		// a part from B01 by the keyboard's action, one with no location by the Add button
		EditText field = activity.findViewById(R.id.addPartEditText);
		field.setText("2-AB1005");
		// The Done action clears the field at once, but the row comes later, so the test waits for
		// three tags.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("", field.getText().toString());
		await(() -> tags(activity).size() == 3);
		add(activity, "12353");
		// Added parts show as present at the top, newest first, and the server records A01 as
		// their location.
		assertEquals(Arrays.asList("Mirror right|0000012353|V1009|true", "Starter motor|2-AB1005|V1003|true",
				"Door front left|0000012345|V1001|false", "Headlamp|0000012346|V1001|false"), rows(activity));
		assertEquals("A01", server.part("2-AB1005").get("locationText").getAsString());
		assertEquals("A01", server.part("0000012353").get("locationText").getAsString());

		sortBy(activity, 1);
		assertEquals(Arrays.asList("0000012345", "0000012346", "0000012353", "2-AB1005"), tags(activity));
		sortBy(activity, 2);
		assertEquals(Arrays.asList("0000012345", "0000012346", "2-AB1005", "0000012353"), tags(activity));
		sortBy(activity, 0);
		assertEquals(Arrays.asList("2-AB1005", "0000012353", "0000012345", "0000012346"), tags(activity));
	}

	@Test
	public void addingDeletedListedAndLocationTagsAndScanning() throws Exception {
		MainBarcodeScanActivityTest.installScanner();
		LocationActivity activity = open("A01");

		add(activity, "12350");
		// Part 12350 is listed checked, with MISSING in the item-type column, and its server
		// location becomes A01.
		assertEquals("MISSING|0000012350|V1006|true", rows(activity).get(0));
		assertEquals("A01", server.part("0000012350").get("locationText").getAsString());

		// Adding a tag that is already listed logs a location check and moves the existing row up
		// instead of adding a second row, so the history length is read first and the list stays
		// at three.
		int history = server.part("0000012346").getAsJsonArray("history").size();
		add(activity, "12346");
		await(() -> server.part("0000012346").getAsJsonArray("history").size() > history);
		assertTrue(history(server.part("0000012346").getAsJsonArray("history")).get(history).startsWith("Location check: Present at A01"));
		assertEquals(Arrays.asList("0000012346", "0000012350", "0000012345"), tags(activity));
		assertEquals("Headlamp|0000012346|V1001|true", rows(activity).get(0));

		// a location tag typed here is discarded
		EditText field = activity.findViewById(R.id.addPartEditText);
		field.setText("1-A02");
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("", field.getText().toString());

		// a scanned part tag is added, anything else only lands in the field
		MainBarcodeScanActivityTest.scan(activity, R.id.barcodeTypeImageView, "12347");
		assertEquals("12347", field.getText().toString());
		MainBarcodeScanActivityTest.scan(activity, R.id.barcodeTypeImageView, "2-AB1005");
		await(() -> tags(activity).size() == 4);
		assertEquals("2-AB1005", tags(activity).get(0));
		assertEquals("B01", server.part("0000012347").get("locationText").getAsString());
	}

	@Test
	public void presentCheckboxLogsOnceAndMovesTheRowUp() throws Exception {
		LocationActivity activity = open("A01");
		int history = server.part("0000012346").getAsJsonArray("history").size();
		// The first tap logs one history entry and moves the row up.
		tap(row(activity, "0000012346").findViewById(R.id.locationCB));
		await(() -> tags(activity).get(0).equals("0000012346"));
		assertEquals(history + 1, server.part("0000012346").getAsJsonArray("history").size());
		assertEquals("Headlamp|0000012346|V1001|true", rows(activity).get(0));

		// A second tap on the already present part leaves it checked and logs nothing more.
		tap(row(activity, "0000012346").findViewById(R.id.locationCB));
		tap(row(activity, "0000012345").findViewById(R.id.locationCB));
		await(() -> rows(activity).equals(Arrays.asList("Door front left|0000012345|V1001|true", "Headlamp|0000012346|V1001|true")));
		assertEquals(history + 1, server.part("0000012346").getAsJsonArray("history").size());
	}

	@Test
	public void rowActionsDeleteWithReasonMoveToMissingAndLongPressOpensDetails() throws Exception {
		LocationActivity activity = open("B01");
		assertEquals(Arrays.asList("0000012347", "0000012348", "2-AB1005"), tags(activity));

		// Delete offers a choice of action and then a reason, and the reason appears in the last
		// history line.
		row(activity, "0000012348").findViewById(R.id.locationDeleteImageView).performClick();
		pick("Delete");
		pick("Broken");
		await(() -> tags(activity).size() == 2);
		assertEquals(Arrays.asList("0000012347", "2-AB1005"), tags(activity));
		assertTrue(server.part("0000012348").get("deleted").getAsBoolean());
		List<String> lines = history(server.part("0000012348").getAsJsonArray("history"));
		assertTrue(lines.get(lines.size() - 1).startsWith("Deleted: Deleted (Broken) by yard"));

		row(activity, "2-AB1005").findViewById(R.id.locationDeleteImageView).performClick();
		// Move takes no reason: the part leaves the list and its server location becomes MISSING,
		// while the other part stays undeleted.
		pick("Move");
		await(() -> tags(activity).size() == 1);
		assertEquals("Part moved to missing", ShadowToast.getTextOfLatestToast());
		assertEquals("MISSING", server.part("2-AB1005").get("locationText").getAsString());
		assertFalse(server.part("0000012347").get("deleted").getAsBoolean());

		// Nothing has been started before the long press, so the next started activity is the
		// details screen for 0000012347.
		assertNull(shadowOf(activity).getNextStartedActivity());
		row(activity, "0000012347").findViewById(R.id.locVstockTextView).performLongClick();
		assertEquals("0000012347", MainBarcodeScanActivityTest.detailsTag(MainBarcodeScanActivityTest.started(activity)));
	}

	@Test
	public void aRecycledRowsCheckboxTakesTheKeyAndAMarkThatFailedCanBeMadeAgain() throws Exception {
		LocationActivity activity = open("B01");
		// the row tapped shows the next part once the marked one has moved up
		tap(row(activity, "0000012348").findViewById(R.id.locationCB));
		await(() -> tags(activity).get(0).equals("0000012348"));
		// The view at position 1, tapped earlier for 0000012348, now shows 0000012347, and the
		// centre key on it must mark 0000012347.
		press(row(activity, "0000012347").findViewById(R.id.locationCB));
		await(() -> tags(activity).get(0).equals("0000012347"));

		// With the server stopped the mark fails: a toast says so and the checkbox goes back to
		// unchecked, so the part can be marked again.
		server.stop();
		tap(row(activity, "2-AB1005").findViewById(R.id.locationCB));
		await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Could not make part as present: "));
		assertEquals(Arrays.asList("Engine assembly|0000012347|V1003|true", "Alternator|0000012348|V1003|true",
				"Starter motor|2-AB1005|V1003|false"), rows(activity));
	}

	@Test
	public void deleteAndMoveTakeTheirOwnPartWhenTheListChangesMeanwhile() throws Exception {
		LocationActivity activity = open("B01");
		// the server holds its answers: a part marked present moves up while the damage list is open
		synchronized (server) {
			tap(row(activity, "2-AB1005").findViewById(R.id.locationCB));
			row(activity, "0000012348").findViewById(R.id.locationDeleteImageView).performClick();
			pick("Delete");
		}
		await(() -> tags(activity).get(0).equals("2-AB1005"));
		// and the list is sorted while the delete is on its way
		synchronized (server) {
			// The reason is chosen and the list re-sorted by tag before the delete is answered;
			// the delete must still remove 0000012348 from its new position.
			pick("Broken");
			sortBy(activity, 1);
			assertEquals(Arrays.asList("0000012347", "0000012348", "2-AB1005"), tags(activity));
		}
		await(() -> tags(activity).size() == 2);
		assertEquals(Arrays.asList("0000012347", "2-AB1005"), tags(activity));
		assertTrue(server.part("0000012348").get("deleted").getAsBoolean());
		assertFalse(server.part("0000012347").get("deleted").getAsBoolean());

		// sorted while the move is on its way
		synchronized (server) {
			// The same holds for a move: sort option 0 reorders the rows while the move waits, and
			// only 0000012347 goes to MISSING.
			row(activity, "0000012347").findViewById(R.id.locationDeleteImageView).performClick();
			pick("Move");
			sortBy(activity, 0);
			assertEquals(Arrays.asList("2-AB1005", "0000012347"), tags(activity));
		}
		await(() -> tags(activity).size() == 1);
		assertEquals(Arrays.asList("2-AB1005"), tags(activity));
		assertEquals("MISSING", server.part("0000012347").get("locationText").getAsString());
		assertEquals("B01", server.part("2-AB1005").get("locationText").getAsString());
	}
}
