/*
 * Lists the parts held at one location and lets the user move more parts there by typing or
 * scanning a part tag. The starting list and the location text arrive as intent extras, live in
 * partInfoList and currentLocation, and are saved to and restored from the instance-state bundle
 * so the screen can be rebuilt. initActivity must run before initListeners, because the listeners
 * are attached to views that initActivity looks up. Each accepted tag goes to the part service
 * with the current location and active site, and the returned part is added to the adapter; a part
 * already listed also gets an inventory log entry.
 */
package com.obnonia.barcodescannerpro;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.obnonia.barcodescannerpro.adapter.LocationAdapter;
import com.obnonia.barcodescannerpro.db.BarcodeScannerDBHelper;
import com.obnonia.barcodescannerpro.rest.LogService;
import com.obnonia.barcodescannerpro.rest.PartService;
import com.obnonia.barcodescannerpro.utils.Constants;
import com.obnonia.barcodescannerpro.utils.PartInfoComparator;
import com.obnonia.barcodescannerpro.utils.StringUtils;
import com.obnonia.barcodescannerpro.utils.StyleUtils;
import com.obnonia.barcodescannerpro.vos.EditPartDTO;
import com.obnonia.barcodescannerpro.vos.LogDTO;
import com.obnonia.barcodescannerpro.vos.Part;
import com.obnonia.barcodescannerpro.vos.PartInfo;
import com.obnonia.rest.RestClient;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationActivity extends HisActivity {

	/**
	 * Intent extra key for the serialized list of PartInfo; it has the same value as
	 * BUNDLE_LOCATION.
	 */
	public final static String INTENT_LOCATION = "location";

	public static final String BUNDLE_LOCATION = "location";
	/**
	 * Also the intent extra key from which onCreate reads the location text.
	 */
	public static final String BUNDLE_BARCODE = "barcode";

	private EditText addPartEditText = null;
	private Button closeBtn = null;
	private Button addPartBtn = null;
	private Spinner sortSpinner;

	private String currentLocation = null;

	private LocationAdapter adapter;

	private ImageButton barcodeTypeImageView = null;

	/**
	 * Kept as a LinkedList so the saved bundle holds that concrete type and onRestoreInstanceState
	 * can cast it back.
	 */
	private LinkedList<PartInfo> partInfoList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StyleUtils.setActivityStyle(this, this.getApplicationContext());

		setContentView(R.layout.activity_location);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		try {
			// On a fresh start the state comes from the intent; after recreation
			// onRestoreInstanceState reloads it from the bundle and rebuilds the views.
			if (savedInstanceState == null) {
				Intent intent = getIntent();
				// The extra is read as any List and copied into a new LinkedList, the type that
				// onRestoreInstanceState later casts the saved value to.
				partInfoList = new LinkedList<>((List<PartInfo>)intent.getSerializableExtra(INTENT_LOCATION));
				currentLocation = intent.getStringExtra(BUNDLE_BARCODE);
				initActivity();
			}
			initListeners();
		} catch (Exception ex) {
			Log.e("LocationActivity", "Exception : " + ex.getMessage());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putSerializable(BUNDLE_LOCATION, partInfoList);
		outState.putString(BUNDLE_BARCODE, currentLocation);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		partInfoList =  (LinkedList<PartInfo>) savedInstanceState.getSerializable(BUNDLE_LOCATION);
		currentLocation = savedInstanceState.getString(BUNDLE_BARCODE);
		// The recreated views carry no adapter or listeners, so both are set up again from the
		// restored fields.
		initActivity();
		initListeners();
	}

	private void initActivity() {
		// Create toolbar
		Toolbar toolbar = findViewById(R.id.toolbar);

		// Set toolbar
		setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_back));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		ListView locationList = this.findViewById(R.id.locationListView);
		TextView locationTagTextView = findViewById(R.id.locationTagTextView);
		addPartEditText = findViewById(R.id.addPartEditText);
		closeBtn = findViewById(R.id.locationCloseBtn);
		addPartBtn = findViewById(R.id.addPartBtn);
		barcodeTypeImageView = findViewById(R.id.barcodeTypeImageView);

		adapter = new LocationAdapter(this, R.layout.activity_location, partInfoList);
		locationList.setAdapter(adapter);

		locationTagTextView.setText(currentLocation);

		// Show the spinner with the sort options
		sortSpinner = findViewById(R.id.sortSpinner);
		ArrayAdapter<CharSequence> dropAdapter =
			ArrayAdapter.createFromResource(this, R.array.sortOptions, R.layout.spinner);
		sortSpinner.setAdapter(dropAdapter);
		sortSpinner.setPrompt(getString(R.string.sortPrompt));
		sortSpinner.setSelection(-1);
	}

	private void initListeners() {
		barcodeTypeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starts the ZXing scanner; the scanned code comes back through onActivityResult.
				new IntentIntegrator(LocationActivity.this).initiateScan();
			}
		});

		addPartBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addPartToLocation();
			}
		});

		addPartEditText.requestFocus();
		addPartEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String barcode = addPartEditText.getText().toString();
				// Returns true in every case, consuming the editor action. A part tag is sent, a
				// location tag is cleared, and any other text stays in the field untouched.
				if(StringUtils.isPartTag(barcode)) {
					addPartToLocation();
				} else if(StringUtils.isLocationTag(barcode)){
					// Location tags are discarded here
					addPartEditText.setText("");
				}
				return true;
			}
		});

		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> sorter, View view, int position, long id)
			{
				setUpSort(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> sorter) {
			}
		});

	}

	/**
	 * Maps spinner positions to comparators: 1 sorts by tag, 2 by getVstockNo(), and any other
	 * position passes null to adapter.sort. Both comparators put entries with a null key after
	 * those with one; e.g. a null tag against "A" returns 1, so the null-tag part sorts later, and
	 * two nulls compare as equal.
	 */
	private void setUpSort(int sortIndex)
	{
		PartInfoComparator comparator;
		switch (sortIndex)
		{
			case 1:
				comparator = new PartInfoComparator(PartInfoComparator.Type.TAG) 
				{
					@Override
					protected int comparing(PartInfo first, PartInfo second) 
					{
						if(first.getTag() == null) {
							return (second.getTag() == null) ? 0 : 1;
						}
						if(second.getTag() == null) {
							return -1;
						}
						// Non-null tags use String.compareTo, so ordering is lexicographic and
						// case-sensitive: "B10" sorts before "B9" because '1' is less than '9'.
						return first.getTag().compareTo(second.getTag());
					}
				};
				break;
			case 2:
				comparator = new PartInfoComparator(PartInfoComparator.Type.V_STOCK) 
				{
					@Override
					protected int comparing(PartInfo first, PartInfo second) 
					{
						if(first.getVstockNo() == null) {
							return (second.getVstockNo() == null) ? 0 : 1;
						}
						if(second.getVstockNo() == null) {
							return -1;
						}
						return first.getVstockNo().compareTo(second.getVstockNo());
					}
				};
				break;
			default:
				comparator = null;
				break;
		}

		adapter.sort(comparator);
	}

	/**
	 * Asks the part service to set the location of the part in the input field to currentLocation
	 * for the active site. The request is asynchronous: the field is cleared right after
	 * enqueueing, and the tag survives only inside msg for logging.
	 */
	private void addPartToLocation() {
		// The tag is normalized with the common-utils padTag, not the local StringUtils; an empty
		// result leaves nothing to send.
		String tag = com.obnonia.proutils.commonutils.StringUtils.padTag(addPartEditText.getText().toString());
		
		// Avoid adding empty tags to the location
		if("".equals(tag)) return;
		
		PartService partService = RestClient.getInstance().create(PartService.class);
		
		// Only the location text is set on the outgoing part; the tag travels as the separate
		// first argument of editPart.
		Part part = new Part();
		part.setLocationText(currentLocation);

		BarcodeScannerDBHelper db = BarcodeScannerDBHelper.getInstance(this);
		Integer siteId = db.getSiteIdActive();

		EditPartDTO dto = new EditPartDTO(part, siteId);

		final String msg = "Adding part " + tag + " to Location " + currentLocation;

		final ProgressBar progress = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.VISIBLE);

		partService.editPart(tag, dto).enqueue(new Callback<EditPartDTO>() {
			@Override
			public void onResponse(Call<EditPartDTO> call, Response<EditPartDTO> response) {
				progress.setVisibility(View.INVISIBLE);
				Log.d("LocationActivity", msg);
				// A successful status with no body is handled like an error.
				if(response.isSuccessful() && response.body() != null){

					Part editPart = response.body().getPart();
					PartInfo info = new PartInfo(editPart);
					info.setSelected(true);

					// A deleted part is still added but labelled with the missing text. A part
					// already in the list, found through PartInfo.equals, gets an inventory log
					// entry. In every successful case the part is added as selected.
					if (info.getDeleted())
						info.setItemType(getResources().getString(R.string.part_missing));
					else if (partInfoList.contains(info))
						createLog(info);

					adapter.addSelectedPartInfo(info);
				}
				else {
					Log.e("editPart", msg);
					Toast.makeText(LocationActivity.this, "Error: Could not update part location", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Call<EditPartDTO> call, Throwable t) {
				progress.setVisibility(View.INVISIBLE);
				Log.e("editPart", msg);
				Toast.makeText(LocationActivity.this, "Failure: Could not update part location", Toast.LENGTH_LONG).show();
			}
		});
		addPartEditText.setText("");
	}

	/**
	 * Posts an inventory log for the part's inventory number with the location-input log type and
	 * the active site id; only failures are shown to the user, as a toast.
	 */
	private void createLog(PartInfo partInfo) {
		LogService service = RestClient.getInstance().create(LogService.class);
		LogDTO logDTO = new LogDTO(null, partInfo.getInvNumber(), Constants.INVENTORYLOG_LOC_INPUT, "[LocaleResources:INVENTORYLOG_LOC_INPUT]", BarcodeScannerDBHelper.getInstance(this).getSiteIdActive());
		service.createLog(logDTO).enqueue(new Callback<Void>() {
			@Override
			public void onResponse(Call<Void> call, Response<Void> response) {
				if (!response.isSuccessful()){
					Toast.makeText(LocationActivity.this, "Could not make part as present", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onFailure(Call<Void> call, Throwable t) {
				Toast.makeText(LocationActivity.this, "Could not make part as present: " + t.getMessage(), Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled scans are ignored, and parseActivityResult returns null for results that did
		// not come from the IntentIntegrator.
		if (resultCode == RESULT_OK) {
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
			if (scanResult != null) {
				String barcode = scanResult.getContents();
				// The scanned text is always shown in the field; only a part tag is sent at once,
				// so any other code stays there for the user to see.
				addPartEditText.setText(barcode);
				if(StringUtils.isPartTag(barcode))
					addPartToLocation();
			}

		}
	}
}
