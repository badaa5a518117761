/*
 * Start screen that hosts the log-in fragment and, as its listener, decides where to go once the
 * user signs in. onCreate sets up the servlet and license singletons with the stored server
 * address, the app name and the device id before any view is built. On a first log-in the model
 * aliases are fetched and stored before the scanner screen opens; on a later log-in the activity
 * just reports success to its caller and closes. The options menu opens the log and setup screens.
 */
package com.obnonia.barcodescannerpro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obnonia.barcodescannerpro.db.BarcodeScannerDBHelper;
import com.obnonia.barcodescannerpro.rest.ModelService;
import com.obnonia.barcodescannerpro.utils.Constants;
import com.obnonia.barcodescannerpro.utils.StyleUtils;
import com.obnonia.barcodescannerpro.vos.ModelAlias;
import com.obnonia.proutils.commonutils.CommonUtils;
import com.obnonia.proutils.commonutils.Preferences;
import com.obnonia.proutils.database.DBHelper;
import com.obnonia.proutils.fragment.LogInFragment;
import com.obnonia.proutils.license.LicenseUtils;
import com.obnonia.proutils.servlet.ServletCaller;
import com.obnonia.rest.RestClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Start activity for barcode scanner application (main activity).
 *
 */
public class MainActivity extends AppCompatActivity implements LogInFragment.OnFragmentInteractionListener {

	/**
	 * Read from the "firstLogIn" extra with a default of true, so a plain launch counts as a first
	 * log-in; a caller that passes false gets a result back instead of the scanner screen.
	 */
	private boolean firstLogIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ServletCaller.getInstance(Preferences.getIp(this.getBaseContext()), "BARCODEREADER_PRO", CommonUtils.getDeviceId(this));
		LicenseUtils.getInstance(Preferences.getIp(this.getBaseContext()), "BARCODEREADER_PRO", CommonUtils.getDeviceId(this));
		// Fills the style map before setActivityStyle runs on the next lines.
		Constants.initStyleMap();

		StyleUtils.setActivityStyle(this, this.getApplicationContext());

		setContentView(R.layout.activity_main);

		Intent intent = getIntent();
		firstLogIn = intent.getBooleanExtra("firstLogIn", true);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
	}

	/**
	 * Hands the log-in fragment the app's database helper singleton, initialising the database on
	 * every call.
	 */
	@Override
	public DBHelper getDBHelper() {
		BarcodeScannerDBHelper db = BarcodeScannerDBHelper.getInstance(this);

		// Inicializar la BD
		db.initDataBase();
		return db;
	}

	@Override
	public void signInPressed() {

		final ProgressDialog progress = ProgressDialog.show(this, getString(R.string.please_wait), getString(R.string.loading_model_data));

		if (firstLogIn){

			ModelService modelService = RestClient.getInstance().create(ModelService.class);
			modelService.getModelAlias().enqueue(new Callback<List<ModelAlias>>() {
				@Override
				public void onResponse(Call<List<ModelAlias>> call, Response<List<ModelAlias>> response) {
					// A response without success only skips saving the aliases; the scanner screen
					// still opens. Only a network failure keeps the user here.
					if(response.isSuccessful() && response.body() != null){
						BarcodeScannerDBHelper.saveModalias(MainActivity.this, response.body());
					}
					Log.d("LOGIN", "Calling MainBarcodeScanActivity");
					// Open the main app activity (scanner activity)
					Intent intentBarcodeScanActivity = new Intent(MainActivity.this, MainBarcodeScanActivity.class);
					startActivity(intentBarcodeScanActivity);

					// Finish activity (log in activity is no longer needed)
					finish();
					progress.dismiss();
				}

				@Override
				public void onFailure(Call<List<ModelAlias>> call, Throwable t) {
					// The user stays on the log-in screen and can press sign-in again.
					progress.dismiss();
					Log.d("Model Rest Service", "Failed: rest call to " + call.request().url());
					Log.e("Model Rest Service ", "ERROR: ", t);
					Toast.makeText(MainActivity.this, "Failed to contact server (loading models)", Toast.LENGTH_LONG).show();
				}
			});
		} else {
			Intent extras = new Intent();
			extras.putExtra("result", true);
			// Constants.INTENT_LOGIN serves as the result code, and the "result" extra tells the
			// caller the log-in succeeded.
			setResult(Constants.INTENT_LOGIN, extras);
			progress.dismiss();
			finish();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.option_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		switch (item.getItemId()) {
			case R.id.logs:
				// Open the log activity
				Intent logIntent = new Intent(this, LogActivity.class);
				// This screen stays in the back stack under the log screen, unlike the setup
				// branch below.
				startActivityForResult(logIntent, 1);
				return true;
			case R.id.setup:
				// Open the setup activity
				Intent setupIntent = new Intent(this, SetupActivity.class);
				startActivityForResult(setupIntent, 1);

				// Finish and remove the current activity from the stack
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Called by the fragment to go straight on; hides the fragment view if the layout has one,
	 * then opens the scanner screen without loading models or setting a result.
	 */
	@Override
	public void continueApplication() {

		View frag = findViewById(R.id.logInFragment);
		if(frag != null) {
			frag.setVisibility(View.INVISIBLE);
		}

		// Open the main app activity
		Intent intent = new Intent(this, MainBarcodeScanActivity.class);
		startActivity(intent);

		// Finish activity
		finish();
	}
}
