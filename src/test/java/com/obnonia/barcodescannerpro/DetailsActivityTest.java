/*
 * Robolectric tests of the part details screen against the test server. Parts are fetched as the
 * scan screen fetches them, opened through a parcelled intent and checked tab by tab. Edit takes a
 * server lock, refetches the part and enables the views. The lock is renewed on a schedule and
 * released by a second Edit or by Close, and it is refused when another account holds it or the
 * part is sold or deleted. Other tests cover saving every field, detaching sub-parts, pricing,
 * status rules, location scans and the image screen.
 */
package com.obnonia.barcodescannerpro;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obnonia.barcodescannerpro.adapter.AutoCompleteArrayAdapter;
import com.obnonia.barcodescannerpro.db.BarcodeScannerDBHelper;
import com.obnonia.barcodescannerpro.fragment.AssemblyFragment;
import com.obnonia.barcodescannerpro.fragment.NotesFragment;
import com.obnonia.barcodescannerpro.fragment.PartFragment;
import com.obnonia.barcodescannerpro.fragment.PrescribedPartsFragment;
import com.obnonia.barcodescannerpro.lookUp.Lookup;
import com.obnonia.barcodescannerpro.lookUp.LookupValue;
import com.obnonia.barcodescannerpro.rest.LockService;
import com.obnonia.barcodescannerpro.rest.LookupService;
import com.obnonia.barcodescannerpro.rest.ModelService;
import com.obnonia.barcodescannerpro.rest.PartService;
import com.obnonia.barcodescannerpro.uicomponents.HisAutoCompleteTextView;
import com.obnonia.barcodescannerpro.vos.AssemblyPart;
import com.obnonia.barcodescannerpro.vos.EditPartDTO;
import com.obnonia.barcodescannerpro.vos.History;
import com.obnonia.barcodescannerpro.vos.LockDTO;
import com.obnonia.barcodescannerpro.vos.StatusDTO;
import com.obnonia.proutils.commonutils.SimpleServiceResponse;
import com.obnonia.rest.RestClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailsActivityTest extends YardTest {

	/** Where the scan screen is after sign-in: lookups loaded, models cached. */
	@Before
	public void signInAndLoadLookups() throws Exception {
		signedIn();
		// Values the shared Lookup instance already holds are skipped, so running this before each
		// test does not list them twice.
		for (int id : new int[]{18, 34, 35, 36}) {
			for (LookupValue value : RestClient.getInstance().create(LookupService.class).getLookupValues(id).execute().body()) {
				if (!Lookup.getInstance().contains(value)) {
					Lookup.getInstance().add(value);
				}
			}
		}
		BarcodeScannerDBHelper.saveModalias(context, RestClient.getInstance().create(ModelService.class).getModelAlias().execute().body());
	}

	/** The part as the scan screen fetches it. */
	private EditPartDTO fetch(String identifier) throws Exception {
		return RestClient.getInstance().create(PartService.class).getPart(identifier).execute().body();
	}

	/** Opens the details as the scan screen does; the extra travels serialized, as between activities. */
	private DetailsActivity open(EditPartDTO dto) {
		Intent intent = new Intent(context, DetailsActivity.class).putExtra("editpartdto", dto);
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Writing the intent to a parcel and reading it back from position zero puts the part
		// through the same serialization as between activities. Without the reset the read would
		// start past the written data.
		parcel.setDataPosition(0);
		DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
		// Half a second of main looper time lets the startup work posted by the activity finish
		// before the views are read.
		idle();
		// the licence check on resume refused ("Not Licensed"): the views are driven behind it
		ShadowToast.reset();
		return activity;
	}

	private static void idle() {
		// idleFor moves the paused main looper's clock ahead by 500 ms and runs every task that
		// falls due, delayed posts included.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The view of the tab whose fragment is of this class (null while the pager has not made it). */
	private static View tab(DetailsActivity activity, Class<?> type) {
		// Returns the view of the first fragment of the class that the manager holds. The pager
		// holds only tabs near the selected one.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return fragment.getView();
			}
		}
		return null;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String selected(View root, int id) {
		// String.valueOf turns a spinner with no selection into the text null instead of throwing.
		return String.valueOf(((AdapterView<?>) root.findViewById(id)).getSelectedItem());
	}

	private static String midnight(String date) {
		// Converts a yyyy-MM-dd date to the ISO instant of its midnight in the system zone, the
		// form the saved date fields are expected in. The resulting text depends on that zone.
		return LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).toInstant().toString();
	}

	private static String items(Adapter adapter) {
		// Lists the adapter's items in order and prints them as [a, b], so a spinner's whole
		// contents compare as one string.
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i));
		}
		return items.toString();
	}

	/** Picks an entry of the type-ahead list as a tap on it does. */
	private static void choose(HisAutoCompleteTextView view, String entry) {
		// the tap clears the field, which offers the whole list again
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Waits until the full initial list is offered again, so the index found below points into
		// the whole list and not into a filtered part of it.
		await(() -> view.getAdapter().getCount() == ((AutoCompleteArrayAdapter<?>) view.getAdapter()).getInitialList().size());
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			if (entry.equals(String.valueOf(view.getAdapter().getItem(i)))) {
				// Calls the click listener as a tap on row i would. Every row whose text equals
				// the entry is clicked, and the assertion below fails if none is.
				view.getOnItemClickListener().onItemClick(null, null, i, i);
			}
		}
		assertEquals(entry, view.getText().toString());
	}

	@Test
	public void tabsShowThePartReadOnly() throws Exception {
		EditPartDTO dto = fetch("0000012345");
		// An extra history entry with empty details is added to check how the log shows it: its
		// row must read N/A.
		dto.getPart().addHistory(new Gson().fromJson("{\"type\":\"Checked\",\"details\":\"\"}", History.class));
		DetailsActivity activity = open(dto);
		View part = tab(activity, PartFragment.class);
		// The year spinner fills after the view does. Waiting for both the expected selection and
		// more than one entry keeps the checks off a half-filled spinner.
		await(() -> selected(part, R.id.yearSpinner).equals("2010") && ((AdapterView<?>) part.findViewById(R.id.yearSpinner)).getCount() > 1);
		assertEquals("Door front left", text(part, R.id.partTypeEditText));
		assertEquals("A01", text(part, R.id.locationEditText));
		assertEquals("0000012345", text(part, R.id.tagEditText));
		assertEquals("2023-03-14", text(part, R.id.inventoryDateEditText));
		assertEquals("2023-03-15", text(part, R.id.visibleDateEditText));
		assertEquals(9, ((AdapterView<?>) part.findViewById(R.id.yearSpinner)).getCount());
		assertEquals("Honda Accord", text(part, R.id.modelAutoComplete));
		assertEquals("2008 - 2012, Door front left, Accord", selected(part, R.id.interchangeSpinner));
		assertEquals("ACC-DFL", text(part, R.id.alternateIndexesAutoComplete));
		assertEquals("B", selected(part, R.id.conditionCalculaterSpinner));
		assertEquals("Good", selected(part, R.id.conditionUserSpinner));
		assertEquals("Available", selected(part, R.id.statusCurrentSpinner));
		assertEquals("Stock", selected(part, R.id.statusFinalSpinner));
		assertEquals("150.00", text(part, R.id.priceEditText));
		assertEquals("60.00", text(part, R.id.costEditText));
		assertEquals("V1001", text(part, R.id.stockNumberEditText));
		assertEquals("152000", text(part, R.id.odometerEditText));
		assertEquals("K24A", text(part, R.id.engineCodeEditText));
		assertTrue(((CheckBox) part.findViewById(R.id.useMvrDetailsCheckBox)).isChecked());
		assertFalse(((CheckBox) part.findViewById(R.id.corePriceCheckBox)).isChecked());
		// Disabled fields show the part is read-only until Edit succeeds.
		assertFalse(part.findViewById(R.id.locationEditText).isEnabled());

		View notes = tab(activity, NotesFragment.class);
		assertEquals("Small dent on lower edge", text(notes, R.id.commentsEditText));
		assertEquals("Bought with V1001", text(notes, R.id.privateNotesEditText));
		assertFalse(notes.findViewById(R.id.commentsEditText).isEnabled());
		ListView log = notes.findViewById(R.id.logListView);
		// Three rows: the fetched history plus the entry added above, which comes last.
		assertEquals(3, log.getAdapter().getCount());
		View row = log.getAdapter().getView(2, null, log);
		assertEquals("Checked", text(row, R.id.historyTypeTextView));
		assertEquals("N/A", text(row, R.id.historyDetailsTextView));

		TabLayout tabs = activity.findViewById(R.id.tab_layout);
		// Tab 3 holds the prescribed parts, whose data comes from a separate call. The wait is
		// therefore on the entry number being filled, not only on the fragment existing.
		tabs.getTabAt(3).select();
		idle();
		await(() -> tab(activity, PrescribedPartsFragment.class) != null
				&& text(tab(activity, PrescribedPartsFragment.class), R.id.entryNoEditText).length() > 0);
		View prescribed = tab(activity, PrescribedPartsFragment.class);
		assertEquals("PR-2023-0042", text(prescribed, R.id.entryNoEditText));
		assertEquals("Honda Accord", text(prescribed, R.id.makeAndModelEditText));
		assertEquals("152000", text(prescribed, R.id.odometerEditText));
		TableLayout table = prescribed.findViewById(R.id.prescribedPartTable);
		assertEquals(10, table.getChildCount());

		// the pager drops the tabs out of reach and makes them again on the way back
		tabs.getTabAt(0).select();
		idle();
		assertEquals("A01", text(tab(activity, PartFragment.class), R.id.locationEditText));
		// With tab 0 selected the prescribed tab is out of the pager's reach and gone. Going back
		// must fill its table again to the same ten rows.
		assertEquals(null, tab(activity, PrescribedPartsFragment.class));
		tabs.getTabAt(3).select();
		idle();
		await(() -> tab(activity, PrescribedPartsFragment.class) != null
				&& ((TableLayout) tab(activity, PrescribedPartsFragment.class).findViewById(R.id.prescribedPartTable)).getChildCount() > 0);
		assertEquals(10, ((TableLayout) tab(activity, PrescribedPartsFragment.class).findViewById(R.id.prescribedPartTable)).getChildCount());
	}

	/** Renewals run every 100 ms instead of their seconds; the seconds asked for are kept, the runs counted. */
	private final List<Long> renewalPeriods = new ArrayList<>();
	/**
	 * Atomic because the runs are counted on the executor's thread and read on the test thread.
	 */
	private final AtomicInteger renewals = new AtomicInteger();

	private void fastRenewals(DetailsActivity activity) throws Exception {
		// setField replaces the activity's private executor by reflection. It has to run before
		// Edit, or the renewals would be scheduled on the old executor and no period would be
		// recorded.
		setField(DetailsActivity.class, activity, "renewLeaseService", new ScheduledThreadPoolExecutor(1) {
			@Override
			public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
				// The requested period is recorded in seconds. The real schedule then runs every
				// 100 ms after a 100 ms delay, counting each run before calling the activity's
				// task.
				renewalPeriods.add(unit.toSeconds(period));
				return super.scheduleAtFixedRate(() -> {
					renewals.incrementAndGet();
					command.run();
				}, 100, 100, TimeUnit.MILLISECONDS);
			}
		});
	}

	/** Mike's try to lock the part on his own device: the server's message, or null when he gets the lock. */
	private String lockAsMike(String tag) throws Exception {
		// Bypasses RestClient with its own client and basic credentials, so the lock is tried as
		// an account other than the signed-in one. The body is the tag as a JSON string.
		okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url("http://" + ip + "/pinpro/locks/")
				.header("Authorization", Credentials.basic("mike", "parts"))
				.put(RequestBody.create(MediaType.get("application/json"), "\"" + tag + "\"")).build()).execute();
		// A refused lock's body is parsed as a SimpleServiceResponse to get its message.
		return response.isSuccessful() ? null : new Gson().fromJson(response.body().string(), SimpleServiceResponse.class).getMsg();
	}

	private static void click(DetailsActivity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling after each click runs the handlers' posted work before the next step.
		idle();
	}

	@Test
	public void editLocksRefetchesMakesTheTabsEditableAndRenewsTheLock() throws Exception {
		DetailsActivity activity = open(fetch("0000012347"));
		fastRenewals(activity);
		// meanwhile the part was marked for crushing
		RestClient.getInstance().create(PartService.class).getPartStatus("0000012347", new StatusDTO(3502, false)).execute();
		activity.<TabLayout>findViewById(R.id.tab_layout).getTabAt(2).select();
		idle();
		ListView assembly = tab(activity, AssemblyFragment.class).findViewById(R.id.assemblyListView);
		// Before Edit the sub-part row's delete icon has a click listener; after Edit it has none.
		assertTrue(assembly.getAdapter().getView(0, null, assembly).findViewById(R.id.assemblyDeleteImageView).hasOnClickListeners());

		click(activity, R.id.editBtn);
		View part = tab(activity, PartFragment.class);
		await(() -> part.findViewById(R.id.locationEditText).isEnabled());
		assertEquals("Scrapped", selected(part, R.id.statusCurrentSpinner));
		assertTrue(part.findViewById(R.id.getPriceButton).isEnabled());
		assertFalse(part.findViewById(R.id.tagEditText).isEnabled());
		assertTrue(tab(activity, NotesFragment.class).findViewById(R.id.privateNotesEditText).isEnabled());
		ListView editing = tab(activity, AssemblyFragment.class).findViewById(R.id.assemblyListView);
		assertFalse(editing.getAdapter().getView(0, null, editing).findViewById(R.id.assemblyDeleteImageView).hasOnClickListeners());
		// The other account's attempt is refused with the holder and expiry in the message, which
		// shows the server now holds this lock.
		assertTrue(lockAsMike("0000012347").startsWith("Part 0000012347 is being edited by yard until "));

		// every half of the server's five minutes; the server takes the renewals
		assertEquals(150, renewalPeriods.get(0), 1);
		Thread.sleep(300);
		idle();
		// After 300 ms at a 100 ms period more than one renewal has run. The latest toast stays
		// null because open cleared the toasts, so no renewal raised one.
		assertTrue(renewals.get() > 1);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// Edit again ends editing: the lock is released and no longer renewed
		long lockId = ((LockDTO) getField(DetailsActivity.class, activity, "lockDTO")).getLockId();
		click(activity, R.id.editBtn);
		assertFalse(part.findViewById(R.id.locationEditText).isEnabled());
		// The count taken right after release must not move during the next 300 ms, three periods,
		// which shows the scheduled renewal stopped.
		int renewed = renewals.get();
		Thread.sleep(300);
		assertEquals(renewed, renewals.get());
		// Renewing the released lock id directly gets 404 from the server.
		assertEquals(404, RestClient.getInstance().create(LockService.class).renewLease(lockId).execute().code());
		// and a third takes a new lock
		click(activity, R.id.editBtn);
		await(() -> part.findViewById(R.id.locationEditText).isEnabled());
		assertTrue(lockAsMike("0000012347").startsWith("Part 0000012347 is being edited by yard until "));
	}

	@Test
	public void aPartLockedElsewhereOrDeletedOrSoldStaysReadOnly() throws Exception {
		EditPartDTO dto = fetch("0000012346");
		// The other account takes the lock first; null means it got it.
		assertEquals(null, lockAsMike("0000012346"));
		DetailsActivity activity = open(dto);
		click(activity, R.id.editBtn);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		// Edit then fails with the server's message naming the other holder, and the fields stay
		// disabled.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Part 0000012346 is being edited by mike until "));
		assertFalse(tab(activity, PartFragment.class).findViewById(R.id.locationEditText).isEnabled());

		// The first tag is a deleted part and the second a sold one. Opening each shows the
		// matching dialog, and Edit is refused with a toast.
		for (String tag : new String[]{"0000012350", "0000012351"}) {
			DetailsActivity other = open(fetch(tag));
			assertEquals(other.getString(tag.endsWith("50") ? R.string.deleted_part : R.string.sold_part),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			click(other, R.id.editBtn);
			assertEquals("Cannot edit part as it is sold or deleted", ShadowToast.getTextOfLatestToast());
			assertFalse(tab(other, NotesFragment.class).findViewById(R.id.commentsEditText).isEnabled());
		}
	}

	@Test
	public void aPartWithoutSoldOrDeletedFlagOrOdometerReadingIsEditedAndSaved() throws Exception {
		// the server has no odometer reading for this part, and its answer here no flags
		EditPartDTO dto = fetch("0000012353");
		// With both flags null, Edit must still treat the part as neither sold nor deleted and let
		// it be edited.
		dto.getPart().setDeleted(null);
		dto.getPart().setSold(null);
		DetailsActivity activity = open(dto);
		click(activity, R.id.editBtn);
		View part = tab(activity, PartFragment.class);
		await(() -> part.findViewById(R.id.locationEditText).isEnabled());
		((EditText) part.findViewById(R.id.odometerEditText)).setText("64500");
		click(activity, R.id.saveBtn);
		await(() -> "Saved part successfully".equals(ShadowToast.getTextOfLatestToast()));
		// The odometer goes from no reading to 64500, read back from the server's stored part.
		assertEquals(64500, server.part("0000012353").get("odoReading").getAsInt());
	}

	@Test
	public void theDetailsClosedBeforeThePrescribedPartArrivesDropIt() throws Exception {
		ActivityController<DetailsActivity> controller = Robolectric.buildActivity(DetailsActivity.class,
				new Intent(context, DetailsActivity.class).putExtra("editpartdto", fetch("0000012345"))).setup();
		// The dispatcher of RestClient's OkHttp client counts the calls in flight. Waiting for
		// zero lets the startup calls finish, so only the prescribed parts call is pending later.
		okhttp3.Dispatcher calls = ((OkHttpClient) RestClient.getInstance().callFactory()).dispatcher();
		await(() -> calls.runningCallsCount() == 0);
		// Selecting tab 3 starts the prescribed parts call, and the activity is destroyed right
		// after, before the answer can arrive.
		controller.get().<TabLayout>findViewById(R.id.tab_layout).getTabAt(3).select();
		TableLayout table = tab(controller.get(), PrescribedPartsFragment.class).findViewById(R.id.prescribedPartTable);
		controller.pause().stop().destroy();
		// the answer lands on the main thread once the call is done
		await(() -> calls.runningCallsCount() == 0);
		idle();
		// Once the answer has been delivered on the main thread, the table must still be empty.
		assertEquals(0, table.getChildCount());
	}

	@Test
	public void saveSendsTheEditsWithLockAndSiteAFailedSaveShowsTheServersMessageAndCloseReleasesTheLock() throws Exception {
		// Signs in at a named site, so the server's refusal below names the site the save was sent
		// with.
		signedIn("yard", "yard", "South Yard (STH)");
		DetailsActivity activity = open(fetch("0000012345"));
		click(activity, R.id.editBtn);
		View part = tab(activity, PartFragment.class);
		await(() -> part.findViewById(R.id.locationEditText).isEnabled());
		EditText location = part.findViewById(R.id.locationEditText);
		location.setText("A02");
		// The first save uses an unknown location. The server's message comes up in a dialog, and
		// the fields stay editable for the edits that follow.
		click(activity, R.id.saveBtn);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Location A02 not found at site 2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// each view into the Part field it is named for
		AdapterView<?> ics = part.findViewById(R.id.interchangeSpinner);
		// The adapter object is kept so the wait below can tell when a new interchange list
		// replaces it.
		Object yearIcs = ics.getAdapter();
		((AdapterView<?>) part.findViewById(R.id.yearSpinner)).setSelection(2);
		// Picking the third year swaps in that year's interchanges, two entries here.
		idle();
		await(() -> ics.getAdapter() != yearIcs);
		assertEquals("[2008 - 2012, Door front left, Accord, 2010 - 2012, Door front left, Accord facelift]", items(ics.getAdapter()));
		ics.setSelection(1);
		idle();
		// Choosing another model narrows the interchange list to the one entry that fits it.
		Object modelIcs = ics.getAdapter();
		choose(part.findViewById(R.id.modelAutoComplete), "Honda Civic");
		await(() -> ics.getAdapter() != modelIcs);
		assertEquals("[2010 - 2012, Door front left, Accord facelift]", items(ics.getAdapter()));
		choose(part.findViewById(R.id.alternateIndexesAutoComplete), "ACC-DFL2");
		// This location is one the server accepts.
		location.setText("C01");
		((EditText) part.findViewById(R.id.inventoryDateEditText)).setText("2023-04-01");
		((EditText) part.findViewById(R.id.visibleDateEditText)).setText("2023-04-02");
		((AdapterView<?>) part.findViewById(R.id.conditionCalculaterSpinner)).setSelection(2);
		((AdapterView<?>) part.findViewById(R.id.conditionUserSpinner)).setSelection(2);
		((AdapterView<?>) part.findViewById(R.id.statusFinalSpinner)).setSelection(2);
		((EditText) part.findViewById(R.id.priceEditText)).setText("99.5");
		((EditText) part.findViewById(R.id.costEditText)).setText("40");
		((EditText) part.findViewById(R.id.odometerEditText)).setText("153000");
		((EditText) part.findViewById(R.id.engineCodeEditText)).setText("K24Z");
		((CheckBox) part.findViewById(R.id.useMvrDetailsCheckBox)).setChecked(false);
		((CheckBox) part.findViewById(R.id.corePriceCheckBox)).setChecked(true);
		((CheckBox) part.findViewById(R.id.newPartCheckBox)).setChecked(true);
		View notes = tab(activity, NotesFragment.class);
		((EditText) notes.findViewById(R.id.commentsEditText)).setText("Dent repaired");
		((EditText) notes.findViewById(R.id.privateNotesEditText)).setText("Keep for Bob");
		idle();
		// The current status follows the final status chosen above, so the save waits until it is
		// set.
		await(() -> selected(part, R.id.statusCurrentSpinner).equals("Returned"));
		click(activity, R.id.saveBtn);
		await(() -> "Saved part successfully".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject saved = server.part("0000012345");
		StringBuilder fields = new StringBuilder();
		// Each named field is read from the server's stored part. A field stored as an object is
		// reduced to the value of its first entry, so nested ids compare as plain text.
		for (String name : new String[]{"locationText", "invDate", "visibleDate", "invYear", "modelAliasId", "modelId",
				"currentIc", "altIndexNumber", "calcConditionId", "userConditionId", "finalStatusId", "currentStatus", "price",
				"cost", "odoReading", "engineCode", "useMvrDetails", "corePart", "newPart", "comments", "privateNote"}) {
			JsonElement value = saved.get(name);
			fields.append(name).append('=').append(value.isJsonObject() ? value.getAsJsonObject().entrySet().iterator().next().getValue()
					: value.getAsString()).append(' ');
		}
		// Every view's change must reach its own field, with the dates at local midnight and the
		// chosen model, interchange and index sent as ids.
		assertEquals("locationText=C01 invDate=" + midnight("2023-04-01") + " visibleDate=" + midnight("2023-04-02") + " invYear=2011 modelAliasId=12 modelId=102 "
				+ "currentIc=502 altIndexNumber=72 calcConditionId=C userConditionId=3403 finalStatusId=3503 currentStatus=3604 price=99.5 "
				+ "cost=40 odoReading=153000 engineCode=K24Z useMvrDetails=false corePart=true newPart=true comments=Dent repaired "
				+ "privateNote=Keep for Bob ", fields.toString());

		// A second part is locked by Edit, then Close finishes the screen and releases the lock,
		// so the other account can take it.
		DetailsActivity other = open(fetch("0000012346"));
		click(other, R.id.editBtn);
		await(() -> tab(other, PartFragment.class).findViewById(R.id.locationEditText).isEnabled());
		assertTrue(lockAsMike("0000012346").startsWith("Part 0000012346 is being edited by yard"));
		click(other, R.id.closeBtn);
		assertTrue(other.isFinishing());
		assertEquals(null, lockAsMike("0000012346"));
	}

	@Test
	public void detachASubPartInTheAssemblyTab() throws Exception {
		EditPartDTO dto = fetch("0000012347");
		// An empty tag on the second sub-part must show as Unknown.
		dto.getPart().getAssemblyParts().get(1).setTag("");
		DetailsActivity activity = open(dto);
		activity.<TabLayout>findViewById(R.id.tab_layout).getTabAt(2).select();
		idle();
		ListView list = tab(activity, AssemblyFragment.class).findViewById(R.id.assemblyListView);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Alternator", text(first, R.id.assemblyItemTypeTV));
		assertEquals("0000012348", text(first, R.id.assemlyTagTV));
		assertEquals("V1003", text(first, R.id.assemblyVStock));
		assertEquals("Unknown", text(list.getAdapter().getView(1, null, list), R.id.assemlyTagTV));

		first.findViewById(R.id.assemblyDeleteImageView).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the dialog detaches the first sub-part on the server. The list drops to one
		// row, and the server keeps only the other, invNumber 1005.
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals("Part detached", ShadowToast.getTextOfLatestToast());
		assertEquals("Starter motor", ((AssemblyPart) list.getAdapter().getItem(0)).getItemName());
		JsonArray left = server.part("0000012347").getAsJsonArray("assemblyParts");
		assertEquals(1, left.size());
		assertEquals("1005", left.get(0).getAsJsonObject().get("invNumber").getAsString());

		// detached meanwhile on another device: the server's message, and the row stays
		RestClient.getInstance().create(PartService.class).detachPart("1005").execute();
		list.getAdapter().getView(0, null, list).findViewById(R.id.assemblyDeleteImageView).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "Part 2-AB1005 is not part of an assembly".equals(ShadowToast.getTextOfLatestToast()));
		// The failed detach leaves the row in place.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void getPriceStatusScannedLocationAndCamera() throws Exception {
		DetailsActivity activity = open(fetch("0000012345"));
		click(activity, R.id.cameraImage);
		// The camera opens the image screen with the part's tag as an extra.
		Intent images = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), images.getComponent().getClassName());
		assertEquals("0000012345", images.getStringExtra("tag"));

		click(activity, R.id.editBtn);
		View part = tab(activity, PartFragment.class);
		await(() -> part.findViewById(R.id.locationEditText).isEnabled());
		// user condition Fair: the cost 60 x markup 2 x 0.7
		((AdapterView<?>) part.findViewById(R.id.conditionUserSpinner)).setSelection(2);
		click(activity, R.id.getPriceButton);
		// The price is shown with two decimals, so 84 becomes 84.00.
		await(() -> text(part, R.id.priceEditText).equals("84.00"));

		((AdapterView<?>) part.findViewById(R.id.statusFinalSpinner)).setSelection(1);
		// The final status sets the current status, which then follows the on-car box. The
		// server's currentStatus shows the change was saved.
		idle();
		await(() -> selected(part, R.id.statusCurrentSpinner).equals("Scrapped"));
		((CheckBox) part.findViewById(R.id.onCarCheckBox)).performClick();
		await(() -> selected(part, R.id.statusCurrentSpinner).equals("On car"));
		assertEquals(3602, server.part("0000012345").get("currentStatus").getAsInt());

		ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
		IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(scanner);
		// Registering an activity with the SCAN filter lets the scan button's intent resolve, so
		// it is started for a result.
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(scanner, filter);
		// The first barcode is a part tag, not a location, and is refused with a toast. The second
		// is accepted.
		for (String barcode : new String[]{"0000012346", "1-B01"}) {
			click(activity, R.id.scanLocationBtn);
			Intent scan = shadowOf(activity).getNextStartedActivity();
			assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
			shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", barcode));
			idle();
		}
		assertEquals("Not a location", ShadowToast.getTextOfLatestToast());
		assertEquals("1-B01", text(part, R.id.locationEditText));
		// The scanned location is written both into the field and into the part the activity
		// holds.
		assertEquals("1-B01", activity.getPartDetail().getPart().getLocationText());

		EditPartDTO untagged = fetch("0000012346");
		untagged.getPart().setTag(null);
		// A part with no tag cannot open the image screen, and the camera only shows a toast.
		click(open(untagged), R.id.cameraImage);
		assertEquals("Cannot upload image for parts with no tag", ShadowToast.getTextOfLatestToast());
	}
}
