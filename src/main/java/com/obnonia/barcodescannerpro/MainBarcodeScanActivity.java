/*
 * Runs the scan screen. A barcode that is typed, entered with the enter key, or captured through
 * the ZXing scan intent is sent to a REST part lookup, and a 400 or 404 answer retries the same
 * text as a location tag. A part hit opens DetailsActivity with the returned DTO, and a location
 * hit opens LocationActivity with the parts stored at that location for the active site. Both
 * entry points, showPart and showLocation, first ask ServletCaller whether a login is needed and
 * send the user to MainActivity instead. One progress dialog field is shared by both searches: it
 * is replaced on each show and dismissed in their callbacks.
 */
package com.obnonia.barcodescannerpro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.obnonia.barcodescannerpro.db.BarcodeScannerDBHelper;
import com.obnonia.barcodescannerpro.lookUp.Lookup;
import com.obnonia.barcodescannerpro.lookUp.LookupValue;
import com.obnonia.barcodescannerpro.rest.LocationService;
import com.obnonia.barcodescannerpro.rest.LookupService;
import com.obnonia.barcodescannerpro.rest.PartService;
import com.obnonia.barcodescannerpro.utils.Constants;
import com.obnonia.barcodescannerpro.utils.StyleUtils;
import com.obnonia.barcodescannerpro.vos.EditPartDTO;
import com.obnonia.barcodescannerpro.vos.PartInfo;
import com.obnonia.proutils.commonutils.CommonUtils;
import com.obnonia.proutils.commonutils.GUIUtils;
import com.obnonia.proutils.commonutils.StringUtils;
import com.obnonia.proutils.servlet.ServletCaller;
import com.obnonia.rest.RestClient;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainBarcodeScanActivity extends HisActivity {

	/**
	 * Log tag used when the part request fails in searchPart.
	 */
	public  final static String MAIN_BARCODE_SCAN_ACTIVITY = "MainBarcodeScanActivity";
	
	private Button searchPartsBtn = null;
	private Button searchLocationBtn = null;
	private Button partImageModeBtn = null;
	
	private EditText barcodeEditText = null;
	private ImageButton barcodeTypeImageView = null;
	
	/**
	 * Replaced by every showProgressDialog call; closeProgressDialog reads it without a null
	 * check, so a close must follow at least one show.
	 */
	private ProgressDialog progressSpinner = null;
	/**
	 * Session singleton fetched in initActivity; every search entry point asks it whether a login
	 * is needed.
	 */
	ServletCaller servletCaller = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StyleUtils.setActivityStyle(this, getApplicationContext());
		setContentView(R.layout.activity_main_barcode_scan);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initActivity();
		// Each type loads in the background and is added on the main thread when it comes back; a
		// failed one shows its toast and the others still load.
		loadLookUpValues(Constants.LOOKUP_DAMAGE);
		loadLookUpValues(Constants.LOOKUP_CONDITION);
		loadLookUpValues(Constants.LOOKUP_STATUS);
		loadLookUpValues(Constants.LOOKUP_FINAL_STATUS);
		TextView txtVersion = findViewById(R.id.txtVersion);
		txtVersion.setText(GUIUtils.getVersion(this));
	}
	
	/**
	 * Fetches one lookup type asynchronously and appends each returned value not already in the
	 * shared Lookup list, with contains relying on LookupValue.equals, so loading a type twice
	 * (e.g. on a second onCreate) adds no duplicates. A non-2xx status or empty body shows a toast
	 * and adds nothing.
	 */
	private void loadLookUpValues(Integer type) {
		// The singleton list is captured here and changed later inside the callback.
		final ArrayList<LookupValue> lookups = Lookup.getInstance();
		RestClient.getInstance().create(LookupService.class)
				.getLookupValues(type).enqueue(new Callback<List<LookupValue>>() {
			@Override
			public void onResponse(Call<List<LookupValue>> call, Response<List<LookupValue>> response) {
				List<LookupValue> lookupValues = null;
				if (response.isSuccessful() && response.body() != null) {
					lookupValues = response.body();
				} else {
					Toast.makeText(MainBarcodeScanActivity.this, "Unable to load lookup values", Toast.LENGTH_LONG).show();
					return;
				}

				for (LookupValue lv : lookupValues) {
					if (!lookups.contains(lv))
						lookups.add(lv);
				}
			}

			@Override
			public void onFailure(Call<List<LookupValue>> call, Throwable t) {
				Toast.makeText(MainBarcodeScanActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
			}
		});
	}
		
	/**
	 * Logs and setup both open with request code 1, so their results pass through
	 * onActivityResult, which clears the barcode field.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.logs:
			Intent logIntent = new Intent(MainBarcodeScanActivity.this, LogActivity.class);
			startActivityForResult(logIntent, 1);
			return true;
		case R.id.setup:
			Intent setupIntent = new Intent(MainBarcodeScanActivity.this, SetupActivity.class);
			startActivityForResult(setupIntent, 1);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	private void initActivity() {
		Toolbar myToolbar = findViewById(R.id.toolbar);
		setSupportActionBar(myToolbar);

		// initialize the fields
		barcodeEditText = findViewById(R.id.barcodeEditText);
		searchPartsBtn = findViewById(R.id.searchPartsBtn);
		searchLocationBtn = findViewById(R.id.searchLocationsBtn);
		this.partImageModeBtn = findViewById(R.id.partImageModeBtn);
		barcodeTypeImageView = findViewById(R.id.barcodeTypeImageView);

		// Focus starts in the barcode field so that typed or entered input lands there.
		barcodeEditText.requestFocus();
		servletCaller = ServletCaller.getInstance();		
		initListeners();
	}

	private void initListeners() {		
		searchPartsBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing happens after showPart has read the text; searchPart keeps its own
				// padded copy for the location fallback.
				showPart();
				barcodeEditText.setText("");
			}
		});

		searchLocationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLocation();
				barcodeEditText.setText("");
			}
		});

		this.partImageModeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent recordIntent = new Intent(getApplicationContext(), BatchUploadActivity.class);
				recordIntent.putExtra("PartNumber", 1);
				startActivityForResult(recordIntent, 1);
			}
		});

		this.barcodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// key down event trigger scan
				if (StringUtils.isNullOrEmpty(barcodeEditText.getText().toString())) {
					return false;
				}

				// The soft keyboard sends actions with a null event, while hardware keys fire both
				// down and up. Acting only on down or null stops one enter press from searching
				// twice; the up event falls through to false.
				if (null == event || event.getAction() == KeyEvent.ACTION_DOWN) {
					// -1 marks "no key" so that a null event cannot match KEYCODE_ENTER.
					int eventKey = (null == event ? -1 : event.getKeyCode());

					// if enter pressed, trigger search part
					if (actionId == EditorInfo.IME_NULL || KeyEvent.KEYCODE_ENTER == eventKey
							|| EditorInfo.IME_ACTION_SEARCH == actionId) {
						showPart();
					}
					barcodeEditText.setText("");
					return true;
				}
				return false;
			}
		});
		
		barcodeTypeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starts the ZXing scanner; its result comes back through onActivityResult.
				new IntentIntegrator(MainBarcodeScanActivity.this).initiateScan();
			}
		});
	}

	/**
	 * Pads the text with StringUtils.padTag before searching, and a null or empty result shows the
	 * noBarcode toast. When a login is needed, the session is dropped and MainActivity starts with
	 * firstLogIn=false under INTENT_LOGIN.
	 */
	private void showPart() {
		if (!servletCaller.checkIfLoginNeeded()) {
			String partBarcode = barcodeEditText.getText().toString();
			partBarcode = StringUtils.padTag(partBarcode);
			if (partBarcode == null || "".equals(partBarcode)) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.noBarcode), Toast.LENGTH_SHORT)
						.show();
			} else
				searchPart(partBarcode);
		} else {
			servletCaller.invalidateSession();
			Intent loginIntent = new Intent(getApplicationContext(), MainActivity.class);
			loginIntent.putExtra("firstLogIn", false);
			startActivityForResult(loginIntent, Constants.INTENT_LOGIN);
		}
	}

    /**
     * Unlike showPart, the text is upper-cased rather than padded, and only an exactly empty
     * string is rejected, so whitespace-only input is still searched.
     */
    private void showLocation() {
        if (!servletCaller.checkIfLoginNeeded()) {
            String locationBarcode = barcodeEditText.getText().toString();

            locationBarcode = locationBarcode.toUpperCase();
            if ("".equals(locationBarcode)) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.noBarcode),
                        Toast.LENGTH_SHORT).show();
            } else {
                searchLocation(locationBarcode);
            }

        } else {
            servletCaller.invalidateSession();
            Intent loginIntent = new Intent(getApplicationContext(),
                    MainActivity.class);
            loginIntent.putExtra("firstLogIn", false);
            startActivityForResult(loginIntent, Constants.INTENT_LOGIN);
        }

    }

	/**
	 * Shows the spinner, then asks PartService for the tag. A 2xx body opens DetailsActivity; a
	 * 400 or 404 calls searchLocation with the padded tag, which shows its own fresh spinner; any
	 * other code only toasts. The catch covers exceptions thrown while building or enqueueing the
	 * call, not errors reported to the callback.
	 */
	private void searchPart(final String partBarcode) {
		this.showProgressDialog();
		
		PartService partService = RestClient.getInstance().create(PartService.class);
		try {
			partService.getPart(partBarcode).enqueue(new Callback<EditPartDTO>() {
				@Override
				public void onResponse(Call<EditPartDTO> call, Response<EditPartDTO> response) {
					closeProgressDialog();
					if (response.isSuccessful() && response.body() != null) {
						Intent detailsIntent = new Intent(getApplicationContext(), DetailsActivity.class);
						detailsIntent.putExtra("editpartdto", response.body());
						startActivityForResult(detailsIntent, 1);
						barcodeEditText.requestFocus();
					} else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST || response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
						// Repeating the close is a no-op because closeProgressDialog checks
						// isShowing first.
						closeProgressDialog();
						Toast.makeText(MainBarcodeScanActivity.this, "Could not find part, now searching as location tag", Toast.LENGTH_LONG).show();
						searchLocation(partBarcode);
					} else {
						Toast.makeText(MainBarcodeScanActivity.this, "Could not find Part",
							Toast.LENGTH_LONG).show();
					}
				}
				@Override
				public void onFailure(Call<EditPartDTO> call, Throwable t) {
					closeProgressDialog();
					Toast.makeText(MainBarcodeScanActivity.this, "Error getting part", Toast.LENGTH_LONG)
							.show();
					Log.e(MAIN_BARCODE_SCAN_ACTIVITY, "Error getting part", t);
				}
			});
		} catch (Throwable t) {
			closeProgressDialog();
			Log.e("Rest Call", "Error getting editPartDTO by tag: ", t);
		}
    }

	/**
	 * Lists the parts at a location for the site marked active in the local database. A 2xx body
	 * is copied into a LinkedList, the type startLocationActivity takes; a 400 or 404 means the
	 * location is unknown; other codes count as a server failure. The spinner is closed only after
	 * the response has been handled.
	 */
	private void searchLocation(final String loc) {
        showProgressDialog();

        LocationService locationService = RestClient.getInstance().create(LocationService.class);
        Integer siteId = BarcodeScannerDBHelper.getInstance(this).getSiteIdActive();

        locationService.getParts(siteId, loc).enqueue(new Callback<List<PartInfo>>() {
            @Override
            public void onResponse(Call<List<PartInfo>> call, Response<List<PartInfo>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    LinkedList<PartInfo> parts = new LinkedList<PartInfo>(response.body());
                    Log.d("Location", parts.toString());
                    startLocationActivity(parts, loc);
                } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST || response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                    Toast.makeText(MainBarcodeScanActivity.this, "Location not found",
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MainBarcodeScanActivity.this, "Failed to contact server",
                            Toast.LENGTH_LONG).show();
                }
                closeProgressDialog();
            }
            @Override
            public void onFailure(Call<List<PartInfo>> call, Throwable t) {
                closeProgressDialog();
                Toast.makeText(MainBarcodeScanActivity.this, "Failed to contact server",
                        Toast.LENGTH_LONG).show();
                Log.e("Location Rest Service",
                        "unable to contact server " + call.request().body(), t);
            }
        });
    }
	
	/**
	 * close the progress spinner
	 */
	private void closeProgressDialog() {
		// Only a dialog that is still showing is dismissed, so repeated calls are harmless.
		if (this.progressSpinner.isShowing()) {
			progressSpinner.dismiss();
		}
	}

	/*
	 * Quick little spinner
	 */
	private void showProgressDialog() {
		// A new dialog is built on every call and the field then refers only to it; because it is
		// not cancellable, it stays up until a callback closes it.
		progressSpinner = new ProgressDialog(this);
		progressSpinner.setTitle(getString(R.string.please_wait));
		progressSpinner.setMessage(getString(R.string.searching));
		progressSpinner.setCancelable(false);
		progressSpinner.show();
	}
	
	private void startLocationActivity(LinkedList<PartInfo> parts, String locationBarcode) {
		Intent intent = new Intent(getApplicationContext(), LocationActivity.class);
		// The raw barcode is passed through CommonUtils.parseBarcode, and the part list travels as
		// the INTENT_LOCATION extra.
		intent.putExtra(LocationActivity.BUNDLE_BARCODE, CommonUtils.parseBarcode(locationBarcode));
		intent.putExtra(LocationActivity.INTENT_LOCATION, parts);
		startActivityForResult(intent, 1);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.option_menu, menu);
		return true;
	}

	/**
	 * Runs for every screen that returns, not only the scanner.
	 * IntentIntegrator.parseActivityResult returns null when the request code is not the
	 * scanner's, so results from request-code-1 screens skip the search. A scan result fills the
	 * field and calls showPart, which reads it; the field is then cleared whatever the outcome.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		barcodeEditText.requestFocus();
		
		// A cancelled scan, or any non-OK result, only refocuses and clears the field.
		if (resultCode == RESULT_OK) {
			IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
			
			if (scanningResult != null) {
				//we have a result
				String scanContent = scanningResult.getContents();
				barcodeEditText.setText(scanContent);
				showPart();
			}
		}
		barcodeEditText.setText("");
	}
	
}
