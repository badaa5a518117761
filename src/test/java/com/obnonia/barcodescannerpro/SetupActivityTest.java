/*
 * Checks the Setup preference screen. An IP entry reaches the stored preference, ServletCaller and
 * LicenseUtils, while an invalid entry is reset with a toast. The style choice changes the theme
 * of the screens built afterwards, and closing starts the screen that Setup was opened from.
 * openFrom sets the calling activity before the lifecycle runs, so Setup can read it when deciding
 * where to return.
 */
package com.obnonia.barcodescannerpro;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.obnonia.proutils.commonutils.Preferences;
import com.obnonia.proutils.license.LicenseUtils;
import com.obnonia.proutils.servlet.ServletCaller;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetupActivityTest extends YardTest {

	/** Setup as the options menu of the given screen opens it (startActivityForResult). */
	private SetupActivity openFrom(Class<?> caller, Intent intent) {
		ActivityController<SetupActivity> controller = Robolectric.buildActivity(SetupActivity.class, intent);
		// The calling activity is set on the shadow before setup(), so it is already in place
		// whenever Setup reads it.
		shadowOf(controller.get()).setCallingActivity(new ComponentName(context, caller));
		return controller.setup().get();
	}

	@Test
	public void ipAndStyleSettingsTakeEffectAndClosingReturnsToTheLoginScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.setup);
		// Reusing the intent that the menu item started opens Setup exactly as the sign-in screen
		// opens it.
		SetupActivity setup = openFrom(MainActivity.class, shadowOf(main).getNextStartedActivity());
		EditTextPreference ipPref = (EditTextPreference) setup.findPreference("IP");
		// The summary shows the IP that YardTest stored for this test's server.
		assertEquals(ip, ipPref.getSummary());

		// An address with a port passes the format check, and one setText updates the summary, the
		// stored preference and both singletons.
		ipPref.setText("127.0.0.1:9");
		assertEquals("127.0.0.1:9", ipPref.getSummary());
		assertEquals("127.0.0.1:9", Preferences.getIp(context));
		assertEquals("127.0.0.1:9", ServletCaller.getInstance().getIp());
		assertEquals("127.0.0.1:9", LicenseUtils.getInstance().getIp());

		ListPreference style = (ListPreference) setup.findPreference("Style");
		// Value 2 selects the Dark style, and the summary shows its name.
		style.setValue("2");
		assertEquals("Dark", style.getSummary());
		// every screen takes the chosen theme
		for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, LogActivity.class)) {
			TypedValue primary = new TypedValue();
			// create() alone applies the chosen theme, so colorPrimary resolves to the dark
			// palette's primary color.
			Robolectric.buildActivity(screen).create().get().getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
			assertEquals(ContextCompat.getColor(context, R.color.darkPrimary), primary.data);
		}

		// closing (Back; Robolectric's shadow of onBackPressed skips the activity's own finish)
		setup.finish();
		assertTrue(setup.isFinishing());
		// Opened from the sign-in screen, Setup starts that screen again when it closes.
		assertEquals(MainActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void invalidIpIsResetAndClosingReturnsToTheScanScreen() {
		SetupActivity setup = openFrom(MainBarcodeScanActivity.class, new Intent(context, SetupActivity.class));
		EditTextPreference ipPref = (EditTextPreference) setup.findPreference("IP");
		// A host name fails the format check, so the entry is refused with a toast, and the text,
		// preference and ServletCaller fall back to 127.0.0.1.
		ipPref.setText("yard-server:80");
		assertEquals("Please enter a valid ip address format", ShadowToast.getTextOfLatestToast());
		assertEquals("127.0.0.1", ipPref.getText());
		assertEquals("127.0.0.1", Preferences.getIp(context));
		assertEquals("127.0.0.1", ServletCaller.getInstance().getIp());
		// After the reset, the summary asks for an IP instead of showing the reset value.
		assertEquals(setup.getString(R.string.provide_ip), ipPref.getSummary());

		setup.finish();
		// Opened from the scan screen, Setup returns there when it closes.
		assertEquals(MainBarcodeScanActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
	}
}
