package com.obnonia.barcodescannerpro;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends YardTest {

	@Test
	public void launcherShowsSignInFormWithTheServersSites() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Spinner sites = activity.findViewById(R.id.siteSpinner);
		await(() -> sites.getAdapter() != null);
		assertEquals(2, sites.getAdapter().getCount());
		assertEquals("North Yard (NTH)", sites.getAdapter().getItem(0));
		assertTrue(((TextView) activity.findViewById(R.id.txtVersion)).getText().length() > 0);
	}
}
