/*
 * Runs one step of a batch scan: the user types or scans a barcode, which is padded into a tag and
 * shown, and the screen switches from the scan fragment to the image fragment. "Next part" starts
 * a new instance of this same activity with the part number raised by one and the current tag
 * added to the tag list, then finishes, so the batch travels between instances only through intent
 * extras. "Upload" hands the current tag and the earlier tags to BatchUploadTask when no login is
 * needed. Otherwise it opens MainActivity for a result and retries the upload once that returns a
 * true "result" extra.
 */
package com.obnonia.barcodescannerpro;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.obnonia.barcodescannerpro.tasks.BatchUploadTask;
import com.obnonia.barcodescannerpro.utils.Constants;
import com.obnonia.barcodescannerpro.utils.StringUtils;
import com.obnonia.barcodescannerpro.utils.StyleUtils;
import com.obnonia.barcodescannerpro.utils.ViewUtils;
import com.obnonia.proutils.servlet.ServletCaller;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Screen for scanning a batch of parts one after another and uploading them.
 */
@SuppressWarnings({"SpellCheckingInspection"})
public class BatchUploadActivity extends HisActivity {
	// Bundle keys for the two fragment flags and the tag; values are stored as strings.
	public final static String BUNDLE_IMAGE_FRAG_HIDDEN = "imageFragHidden";
	public final static String BUNDLE_SCAN_FRAG_HIDDEN = "scanFragHidden";
	public final static String BUNDLE_TAG = "tag";

	// Shows the padded tag once a barcode is accepted.
	private TextView tagTextView = null;
	// Read from the "PartNumber" extra, and 0 when the extra is absent; shown as "#n" and raised
	// by one for the next part.
	private Integer partNumber = null;
	private EditText barcodeEditText = null;
	private Button nextPart = null;
	private Button uploadExitBtn = null;
	// Padded tag of the current part; stays "" until showImageFragment runs.
	private String tag = "";
	// Tags of earlier parts in the batch, not including the current one; never null after
	// initActivity.
	private ArrayList<String> tagList = null;
	private ImageButton barcodeTypeImageView = null;

	// Mirror which fragment is shown, so it can be saved and restored; null until onCreate's
	// fresh-start branch or a restore sets them.
	private Boolean imageFragHidden = null;
	private Boolean scanFragHidden = null;

	/**
	 * Starting point.  Shows the scan fragment on a fresh start.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StyleUtils.setActivityStyle(this, getApplicationContext());

		setContentView(R.layout.activity_batch_upload);
		// Keeps the keyboard hidden on open even though the barcode field requests focus in
		// initActivity.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Views must be looked up here before initListeners attaches handlers to them.
		initActivity();

		// Only on a fresh start; after recreation onRestoreInstanceState sets the fragments and
		// buttons from the saved flags.
		if (savedInstanceState == null) {
			ViewUtils.hideFragment(true, R.id.imageFragment, getSupportFragmentManager());
			ViewUtils.hideFragment(false, R.id.scanFragment, getSupportFragmentManager());
			imageFragHidden = true;
			scanFragHidden = false;
			nextPart.setVisibility(View.INVISIBLE);
			uploadExitBtn.setVisibility(View.INVISIBLE);
		}
		initListeners();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		try {
			// String concatenation turns each Boolean into "true", "false" or "null", which
			// StringUtils.getBoolean reads back on restore.
			savedInstanceState.putString(BUNDLE_IMAGE_FRAG_HIDDEN, "" + imageFragHidden);
			savedInstanceState.putString(BUNDLE_SCAN_FRAG_HIDDEN, "" + scanFragHidden);
			savedInstanceState.putString(BUNDLE_TAG, tag);

		} catch (Exception e) {
			Log.e("BatchUploadActivity", "Exception : " + e.getMessage());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Values were stored with putString; reading them as CharSequence works because String
		// implements CharSequence.
		CharSequence chImageFragHidden = savedInstanceState.getCharSequence(BUNDLE_IMAGE_FRAG_HIDDEN);
		CharSequence chScanFragHidden = savedInstanceState.getCharSequence(BUNDLE_SCAN_FRAG_HIDDEN);
		CharSequence savedTag = savedInstanceState.getCharSequence(BUNDLE_TAG);
		if (savedTag != null) {
			String savedTagText = savedTag.toString();
			if (!savedTagText.equals("")) {
				tagTextView.setText(savedTagText);
			}
		}
		if (chImageFragHidden != null) {
			imageFragHidden = StringUtils.getBoolean(chImageFragHidden.toString());
		}
		if (chScanFragHidden != null) {
			scanFragHidden = StringUtils.getBoolean(chScanFragHidden.toString());
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		// If the image fragment was showing, showImageFragment is run again, which recomputes the
		// tag from the barcode field's current text and hides the input views.
		if (!imageFragHidden) {
			ViewUtils.hideFragment(true, R.id.scanFragment, fragmentManager);
			showImageFragment();
		} else {
			ViewUtils.hideFragment(true, R.id.imageFragment, fragmentManager);
			nextPart.setVisibility(View.INVISIBLE);
			uploadExitBtn.setVisibility(View.INVISIBLE);
		}
	}



	/*
	 * Sets up the toolbar and views, and reads the part number and the tags
	 * scanned so far from the launching intent.
	 */
	private void initActivity() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_back));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView partNumberTextView = findViewById(R.id.partNumberTextView);
		tagTextView = findViewById(R.id.batchTagTextView);
		nextPart = findViewById(R.id.nextPartBtn);
		uploadExitBtn = findViewById(R.id.uploadExitBtn);
		barcodeEditText = findViewById(R.id.barcodeEditText);
		barcodeTypeImageView = findViewById(R.id.barcodeTypeImageView);
		barcodeEditText.requestFocus();

		Intent intent = getIntent();

		// A missing extra gives part 0, so the first launch is expected to pass the starting
		// number.
		partNumber = intent.getIntExtra("PartNumber", 0);
		tagList = intent.getStringArrayListExtra("tagList");
		if (tagList == null) {
			tagList = new ArrayList<>();
		}

		partNumberTextView.setText(String.format(Locale.getDefault(), "#%d", partNumber));
	}
	private void initListeners() {
		// Any editor action, such as the keyboard's done or enter, accepts the typed barcode;
		// returning true consumes the event.
		barcodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				showImageFragment();
				return true;
			}
		});
		// Example: on part #2 with tagList [A] and tag B, the new instance gets PartNumber 3 and
		// tagList [A, B], and this one finishes so the back stack does not grow per part.
		nextPart.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Log.d("BatchUploadActivity","Calling next part");
				Intent intent = new Intent(getApplicationContext(), BatchUploadActivity.class);
				partNumber++;
				intent.putExtra("PartNumber", partNumber);
				tagList.add(tag);
				intent.putStringArrayListExtra("tagList", tagList);
				startActivity(intent);
				finish();
			}
		});
		uploadExitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startUploadParts();
			}
		});

		barcodeTypeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Launches the ZXing scanner; its result arrives in onActivityResult.
				IntentIntegrator intentIntegrator = new IntentIntegrator(BatchUploadActivity.this);
				intentIntegrator.initiateScan();
			}
		});
	}


	// Uploads the current tag separately from tagList, which holds only earlier parts. The task
	// gets the application context, so it can keep running after finish() closes this screen.
	private void startUploadParts() {
		Log.d("BatchUploadActivity", "Uploading Parts");
		ServletCaller servletCaller = ServletCaller.getInstance();
		Boolean loginNeeded = servletCaller.checkIfLoginNeeded();
		if (!loginNeeded) {
			BatchUploadTask uploadTask = new BatchUploadTask(getApplicationContext(), tag, tagList);
			uploadTask.execute();
			finish();
		} else {
			Log.d("BatchUploadActivity", "Login is needed");
			// The session is dropped before login; onActivityResult calls back into this method
			// when MainActivity reports success.
			servletCaller.invalidateSession();
			// Need to start the main activity
			Intent loginIntent = new Intent(getApplicationContext(), MainActivity.class);
			loginIntent.putExtra("firstLogIn", false);
			startActivityForResult(loginIntent, Constants.INTENT_LOGIN);
		}
	}

	/**
	 * Shows the image fragment and the scanned tag, hiding the scan input.
	 */
	private void showImageFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// The flags are set before the hideFragment calls so the saved state matches what is
		// shown.
		imageFragHidden = false;
		scanFragHidden = true;
		ViewUtils.hideFragment(imageFragHidden, R.id.imageFragment, fragmentManager);
		ViewUtils.hideFragment(scanFragHidden, R.id.scanFragment, fragmentManager);

		nextPart.setVisibility(View.VISIBLE);
		uploadExitBtn.setVisibility(View.VISIBLE);
		// The tag is taken from the edit text, which is filled either by typing or by the scan
		// result in onActivityResult.
		tag = com.obnonia.proutils.commonutils.StringUtils.padTag(barcodeEditText.getText().toString());
		tagTextView.setText(tag);
		// Hiding the input and scan button stops the tag from changing once it is shown.
		barcodeEditText.setVisibility(View.GONE);
		barcodeTypeImageView.setVisibility(View.GONE);
	}

	/*
	 * Handles the barcode scan result and the return from the MainActivity
	 * being invoked to take care of a login
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {

			// parseActivityResult returns null for request codes other than the scanner's, so a
			// login result does not go down this branch.
			IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			// if the intentResult is not null we'll set
			// the content of the scan
			if (result != null) {
				String barcode = result.getContents();
				barcodeEditText.setText(barcode);
				showImageFragment();
			}
		}
		// Checked regardless of resultCode; only a true "result" extra from MainActivity retries
		// the upload.
		if (requestCode == Constants.INTENT_LOGIN) {
			Bundle bundle = data != null ? data.getExtras() : null;
			if ((bundle != null) && bundle.getBoolean("result")) {
				startUploadParts();
			}
		}
	}

	// Returns the padded tag of the current part, or "" before a barcode is accepted.
	public String getTag() {
		return tag;
	}
}
