/*
 * Presents the preference screen and keeps summaries in sync with their values, both when it opens
 * and on every change. A valid IP entry sets up the ServletCaller and LicenseUtils singletons, and
 * the Style entry shows its chosen label. Finishing always starts another screen:
 * MainBarcodeScanActivity if it launched this one for a result, MainActivity otherwise.
 */
package com.obnonia.barcodescannerpro;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.Toast;

import com.obnonia.proutils.commonutils.CommonUtils;
import com.obnonia.proutils.commonutils.Preferences;
import com.obnonia.proutils.license.LicenseUtils;
import com.obnonia.proutils.servlet.ServletCaller;

import java.util.Map;

public class SetupActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Non-null only when this screen was started with startActivityForResult; read once in
	 * onCreate and used by finish to pick the next screen.
	 */
	private ComponentName callingActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);	
		callingActivity = getCallingActivity();
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Registered here and unregistered in onDestroy, so the listener does not outlive the
		// activity.
		preferences.registerOnSharedPreferenceChangeListener(this);
		
		// The listener fires only on later changes, so these calls fill in the summaries when the
		// screen opens.
		update(preferences,"IP");
		update(preferences,"Style");
	}

	@Override
	public void finish() {
		super.finish();
		
		Class<?> cls = MainActivity.class;

		// Any other caller, or no caller at all, falls back to MainActivity.
		if (null != callingActivity && callingActivity.getClassName().equals(MainBarcodeScanActivity.class.getName())) {
			cls = MainBarcodeScanActivity.class;
		}

		Intent i = new Intent(this, cls);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		update(sharedPreferences, key);
	}
	
	/**
	 * Handles only IP and Style; any other key leaves the summary empty and changes nothing.
	 */
	private void update(SharedPreferences sharedPreferences, String key) {
		String summary = "";
		Preference preference = findPreference(key);
		
		if ("IP".equals(key)) {
			Map<String, ?> allEntries = sharedPreferences.getAll();
			summary = (String)allEntries.get(key);
			if (CommonUtils.isIpAddressValid(summary)) {
				// With a valid address, both singletons are set up again from the stored IP, the
				// app name and the device id.
				ServletCaller.getInstance(Preferences.getIp(getBaseContext()), "BARCODEREADER_PRO",
						CommonUtils.getDeviceId(this));
				LicenseUtils.getInstance(Preferences.getIp(getBaseContext()), "BARCODEREADER_PRO",
						CommonUtils.getDeviceId(this));
			} else {
				// setText comes back here with a valid IP and sets it as the summary, so the hint goes after it
				((EditTextPreference) preference).setText("127.0.0.1");
				preference.setSummary(R.string.provide_ip);
				Toast.makeText(getApplicationContext(), "Please enter a valid ip address format", Toast.LENGTH_SHORT)
						.show();
				return; // Don't bother updating summary if input is not valid
			}
		} else if ("Style".equals(key)){
			summary = (String) ((ListPreference)preference).getEntry();
		}
		// A null or blank summary is skipped, so the preference keeps its previous summary.
		if (summary != null && !"".equals(summary.trim())) {
			updateSummary(preference, summary);
		}
	}
	
	private void updateSummary(Preference preference, String summary) {
		preference.setSummary(summary);
	}
}
