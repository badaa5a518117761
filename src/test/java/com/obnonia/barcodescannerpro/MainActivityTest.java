/*
 * Drives the sign-in screen under Robolectric against the YardServer that YardTest starts for each
 * test. Each test builds the activity and uses await to run the main looper until a background
 * result lands, such as the site spinner getting an adapter, a dialog closing or a toast. It then
 * checks what the screen started, returned or stored. startWithSites wraps the common start of
 * building and waiting for the site list, so clicks and selections act on a filled spinner. Some
 * tests call signedIn first so the screen finds a session, and one stops the server to see the
 * failure toasts.
 */
package com.obnonia.barcodescannerpro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obnonia.barcodescannerpro.db.BarcodeScannerDBHelper;
import com.obnonia.barcodescannerpro.utils.Constants;
import com.obnonia.barcodescannerpro.vos.ModelAlias;
import com.obnonia.proutils.servlet.ServletCaller;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends YardTest {

	/**
	 * Builds the screen with the given intent and returns only after the site list has loaded,
	 * because the sign-in and menu steps need a filled spinner; await fails the test after 15
	 * seconds if the sites never arrive.
	 */
	private MainActivity startWithSites(Intent intent) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		Spinner sites = activity.findViewById(R.id.siteSpinner);
		await(() -> sites.getAdapter() != null);
		return activity;
	}

	@Test
	public void launcherShowsSignInFormWithTheServersSites() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Spinner sites = activity.findViewById(R.id.siteSpinner);
		await(() -> sites.getAdapter() != null);
		// The server answers with two sites, and each item's text joins the site name with its
		// code in brackets.
		assertEquals(2, sites.getAdapter().getCount());
		assertEquals("North Yard (NTH)", sites.getAdapter().getItem(0));
		assertTrue(((TextView) activity.findViewById(R.id.txtVersion)).getText().length() > 0);
	}

	@Test
	public void signInSavesTheChosenSiteAndShowsTheLicenceRefusalThenBehindTheCheckCachesModelsAndOpensTheScanner() {
		MainActivity activity = startWithSites(new Intent());
		((EditText) activity.findViewById(R.id.signInUsernameText)).setText("yard");
		((EditText) activity.findViewById(R.id.signInPasswordText)).setText("wrong");
		activity.findViewById(R.id.signInBtn).performClick();
		// the sign-in runs off the main thread: the click returns with its dialog still up
		Dialog pd = ShadowDialog.getLatestDialog();
		assertTrue(pd instanceof ProgressDialog && pd.isShowing());
		// Waiting for the progress dialog to close, rather than sleeping a fixed time, is what
		// lets the alert that follows be read.
		await(() -> !pd.isShowing());
		// A wrong password ends in an alert carrying the login error, and the screen stays open
		// for another try.
		assertEquals("Username/Password combination is incorrect",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		((EditText) activity.findViewById(R.id.signInPasswordText)).setText("yard");
		((Spinner) activity.findViewById(R.id.siteSpinner)).setSelection(1);
		activity.findViewById(R.id.signInBtn).performClick();
		Dialog pd2 = ShadowDialog.getLatestDialog();
		await(() -> !pd2.isShowing());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		// The right password passes the login, but the licence check refuses, so the alert names
		// the app and the user.
		assertEquals("No licence seat is available for BARCODEREADER_PRO: the app is not licensed for user yard on this device.",
				shadowOf(alert).getMessage().toString());
		BarcodeScannerDBHelper db = BarcodeScannerDBHelper.getInstance(context);
		// The chosen site is saved before the licence check refuses, so spinner position 1 is
		// stored as active site id 2.
		assertEquals(Integer.valueOf(2), db.getSiteIdActive());
		// No session is kept after the refusal, so a later call still needs a login.
		assertTrue(ServletCaller.getInstance().checkIfLoginNeeded());
		assertFalse(activity.isFinishing());

		// where a granted licence would go on: the listener's signInPressed
		activity.signInPressed();
		// signInPressed loads the car models in the background and finishes the screen only after
		// they arrive.
		await(activity::isFinishing);
		assertEquals(MainBarcodeScanActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		List<String> models = new ArrayList<>();
		// Only models whose year range covers 2012 come back; each line joins the alias text,
		// short name and range, for example Honda Accord ACC 2008-2012.
		for (ModelAlias alias : db.getModelAliasByYear(2012)) {
			models.add(alias + " " + alias.getShortName() + " " + alias.getStartYear() + "-" + alias.getEndYear());
		}
		assertEquals("[Honda Accord ACC 2008-2012, Toyota Corolla COR 2007-2013]", models.toString());
	}

	@Test
	public void sitesArrivingAfterTheScreenIsGoneAreDropped() {
		// the site list task queues behind a held task on AsyncTask's serial executor, so it ends
		// only after the screen is destroyed; a marker task after it shows its result was handled
		CountDownLatch hold = new CountDownLatch(1);
		// This task blocks the serial executor until the latch is released, so the screen's site
		// task cannot run before destroy.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Spinner sites = controller.get().findViewById(R.id.siteSpinner);
		controller.destroy();
		// Releasing only after destroy makes the site result reach a screen that is already gone.
		hold.countDown();
		AtomicBoolean handled = new AtomicBoolean();
		// This empty task queues behind the site task on the same serial executor, so its flag
		// being set shows that the site result has been delivered.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				handled.set(true);
			}
		}.execute();
		await(handled::get);
		// The spinner taken before destroy never got an adapter, which shows the late sites were
		// dropped.
		assertEquals(null, sites.getAdapter());
	}

	@Test
	public void signedInGoesStraightToTheScanner() throws Exception {
		signedIn();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With a session already set, the sign-in screen finishes during setup and starts the
		// scanner, so no await is needed.
		assertTrue(activity.isFinishing());
		assertEquals(MainBarcodeScanActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void reLoginReturnsResultTrueAndCancelCloses() {
		// firstLogIn false marks a re-login: signing in then returns INTENT_LOGIN with result=true
		// to the caller instead of starting the scanner.
		MainActivity activity = startWithSites(new Intent().putExtra("firstLogIn", false));
		activity.signInPressed();
		assertTrue(activity.isFinishing());
		assertEquals(Constants.INTENT_LOGIN.intValue(), shadowOf(activity).getResultCode());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("result", false));

		MainActivity other = startWithSites(new Intent());
		// Cancel finishes the screen on a first login as well.
		other.findViewById(R.id.cancelLoginBtn).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void serverDownToastsForTheSitesAndForTheModels() {
		// Stopping the server before the build makes the site request fail.
		server.stop();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> activity.getString(R.string.errorConnectionServer).equals(ShadowToast.getTextOfLatestToast()));
		// After the failed load the spinner has no adapter.
		assertEquals(null, ((Spinner) activity.findViewById(R.id.siteSpinner)).getAdapter());

		activity.signInPressed();
		// The model load fails in the same way, and the screen stays open rather than moving on.
		await(() -> "Failed to contact server (loading models)".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void optionsMenuOpensLogsAndSetup() {
		MainActivity activity = startWithSites(new Intent());
		assertTrue(shadowOf(activity).clickMenuItem(R.id.logs));
		assertEquals(LogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Logs opens on top and keeps this screen, while Setup below finishes it;
		// SetupActivityTest shows that closing Setup starts this screen again.
		assertFalse(activity.isFinishing());
		assertTrue(shadowOf(activity).clickMenuItem(R.id.setup));
		assertEquals(SetupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
