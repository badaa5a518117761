/*
 * Base activity for DetailsActivity and ImageActivity. It rechecks the license on every resume and
 * finishes with a "Not Licensed" toast only when LicenseUtils throws AppNotLicensedException.
 */
package com.obnonia.barcodescannerpro;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obnonia.proutils.exception.AppNotLicensedException;
import com.obnonia.proutils.license.LicenseUtils;

public abstract class HisActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        try {
            LicenseUtils.getInstance().isAppLicensed();
        } catch (AppNotLicensedException e) {
            Toast.makeText(this, "Not Licensed", Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
