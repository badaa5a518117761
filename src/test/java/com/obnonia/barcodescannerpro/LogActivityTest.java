/*
 * Tests the log screen, which shows the app's log, copies it to the clipboard and, on send, asks
 * for storage permission. Once permission is granted it writes the same text to a log file in
 * external storage and offers that file through a chooser wrapped around an ACTION_SEND intent.
 * The permission answer is fed back by calling onRequestPermissionsResult with the request the
 * activity made, so the test can drive both the granted and the refused path.
 */
package com.obnonia.barcodescannerpro;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogActivityTest extends YardTest {

	@Test
	public void showsCopiesAndSendsTheAppLogs() throws Exception {
		// A line with ip in it is logged first, so the screen's text can be checked for that exact
		// line in its "I/tag: message" form.
		Log.i("LogActivityTest", "marker " + ip);
		LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
		String logs = ((TextView) activity.findViewById(R.id.logTextView)).getText().toString();
		assertTrue(logs, logs.contains("I/LogActivityTest: marker " + ip));

		activity.findViewById(R.id.clipboardBtn).performClick();
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(logs, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		activity.findViewById(R.id.sendLogsBtn).performClick();
		// the permission dialog answers the request it was given
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
		// The file and the chooser are checked straight after this call without idling, so both
		// must come from within it.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[]{PackageManager.PERMISSION_GRANTED});
		File file = new File(Environment.getExternalStorageDirectory(), "logs/BarcodeScannerPRO.log");
		// The file must hold exactly the text the screen shows.
		assertEquals(logs, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("BarcodeScanner PRO Logs", email.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri uri = email.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream is a content URI from the app's provider, and the read grant lets the
		// receiving app open it.
		assertEquals("content://com.obnonia.barcodescannerpro.provider/logs/BarcodeScannerPRO.log", uri.toString());
		assertTrue((email.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	@Test
	public void refusedStoragePermissionToastsAndSendsNothing() {
		LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
		activity.findViewById(R.id.sendLogsBtn).performClick();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[]{PackageManager.PERMISSION_DENIED});
		// A refused permission must only produce this toast.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The app was not allowed to write to your storage."));
		// the last screen started is still the permission dialog: no chooser
		assertNotEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
