/*
 * Shows a read-only view of one prescribed part. After the layout is inflated, the fragment binds
 * its fifteen text fields. It then asks the REST service for the part whose inventory number comes
 * from the hosting DetailsActivity, and fills the fields when the answer arrives. Each detail
 * entry in the answer adds a block of label and value rows to a table. The root view is kept in a
 * field for the table builder, so the table can only be built after onCreateView has run.
 */
package com.obnonia.barcodescannerpro.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obnonia.barcodescannerpro.DetailsActivity;
import com.obnonia.barcodescannerpro.R;
import com.obnonia.barcodescannerpro.rest.PrescribedPartService;
import com.obnonia.barcodescannerpro.utils.StringUtils;
import com.obnonia.barcodescannerpro.utils.ViewUtils;
import com.obnonia.barcodescannerpro.vos.EditPartDTO;
import com.obnonia.barcodescannerpro.vos.PresPartDetailDTO;
import com.obnonia.barcodescannerpro.vos.PrescribedPartDTO;
import com.obnonia.rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrescribedPartsFragment extends Fragment implements HisFragment {

    /**
     * Root of the inflated layout, kept so createTable can find the table after the network reply
     * arrives, long after initFragment returns.
     */
    private View view;
    /**
     * These text fields are filled once from the service reply and never read back by this class.
     */
    private EditText entryNoEditText;
    private EditText stockNo;
    private EditText acquisitionDate;
    private EditText odometerReading;
    private EditText makeAndModel;
    private EditText bodyType;
    private EditText engineNo;
    private EditText manufactureDate;
    private EditText vinChassisNo;
    private EditText registrationNo;
    private EditText acquiredFrom;
    private EditText invoiceRef;
    private EditText licenceNo;
    private EditText licenceType;
    private EditText howAcquired;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View prescribedPartView = inflater.inflate(R.layout.fragment_prescribed_part, container, false);
        initFragment(prescribedPartView);

        return prescribedPartView;
    }

    @Override
    public void refresh() {
        // Nothing to do here
    }

    @Override
    public void setEditable(boolean editable) {
        // These fields are not editable
    }

    /**
     * initializes members of this fragment
     */
    private void initFragment(View v) {
        this.entryNoEditText = v.findViewById(R.id.entryNoEditText);
        this.stockNo = v.findViewById(R.id.stockNoEditText);
        this.acquisitionDate = v.findViewById(R.id.acquisitionDateEditText);
        this.odometerReading = v.findViewById(R.id.odometerEditText);
        this.makeAndModel = v.findViewById(R.id.makeAndModelEditText);
        this.bodyType = v.findViewById(R.id.bodyTypeEditText);
        this.engineNo = v.findViewById(R.id.engineNoEditText);
        this.manufactureDate = v.findViewById(R.id.manufactureDateEditText);
        this.vinChassisNo = v.findViewById(R.id.vinChassisNoEditText);
        this.registrationNo = v.findViewById(R.id.registrationNoEditText);
        this.acquiredFrom = v.findViewById(R.id.acquiredFromEditText);
        this.invoiceRef = v.findViewById(R.id.invoiceRefEditText);
        this.licenceNo = v.findViewById(R.id.licenceNoEditText);
        this.licenceType = v.findViewById(R.id.licenceTypeEditText);
        this.howAcquired = v.findViewById(R.id.howAcquiredEditText);
        this.view = v;

        // The fields must be bound before the request goes out, since the reply handler writes
        // straight into them.
        this.initData();
        // Passes false, in line with setEditable treating these fields as not editable; this runs
        // right after the request is queued, before any reply can arrive.
        ViewUtils.toggleViewComponents(view, false);
    }

    /**
     * initializes data for this fragment
     */
    private void initData() {
        // The host must be a DetailsActivity or this cast throws ClassCastException. A null part
        // detail sends no request at all, leaving every field and the table empty.
        EditPartDTO editPart = ((DetailsActivity) getActivity()).getPartDetail();
        if (editPart != null) {
            final PrescribedPartService prescribedPartService = RestClient.getInstance().create(PrescribedPartService.class);
            // The part's inventory number is the only key sent to the service.
            Call<PrescribedPartDTO> call = prescribedPartService.getPrescribedPart(editPart.getPart().getInvnumber());
            // enqueue runs the call asynchronously, so initData returns before any field is
            // filled.
            call.enqueue(new Callback<PrescribedPartDTO>() {
                @Override
                public void onResponse(Call<PrescribedPartDTO> call, Response<PrescribedPartDTO> response) {
                    // A non-2xx response or an empty body leaves the form blank, and nothing is
                    // logged. An answer that comes after the fragment left its activity is dropped.
                    if (response.isSuccessful() && isAdded()) {
                        PrescribedPartDTO prescribedPartDTO = response.body();
                        if (prescribedPartDTO != null) {
                            setFields(prescribedPartDTO);
                        }
                    }
                }

                @Override
                public void onFailure(Call<PrescribedPartDTO> call, Throwable t) {
                    // Network and conversion failures are only logged at debug level; the form
                    // stays blank and no retry is made.
                    Log.d("Prescribed Part Rest", "onFailure: " + t.toString());
                }
            });
        }
    }

    /**
     * sets data to fields
     */
    private void setFields(final PrescribedPartDTO prescribedPartDTO) {
        // All fifteen fields are set from the reply before the detail table is built; values
        // passed through StringUtils.objectToString get "" as its second argument.
        entryNoEditText.setText(prescribedPartDTO.getEntryNumber());
        stockNo.setText(prescribedPartDTO.getvStockNo());
        acquisitionDate.setText(StringUtils.objectToString(prescribedPartDTO.getAcquiredDate(), ""));
        odometerReading.setText(StringUtils.objectToString(prescribedPartDTO.getOdometerReading(), ""));
        makeAndModel.setText(StringUtils.objectToString(prescribedPartDTO.getModelName(), ""));
        bodyType.setText(StringUtils.objectToString(prescribedPartDTO.getBodyStyle(), ""));
        engineNo.setText(prescribedPartDTO.getEngineNumber());
        manufactureDate.setText(StringUtils.objectToString(prescribedPartDTO.getManufactureDate(), ""));
        vinChassisNo.setText(prescribedPartDTO.getVinChassisNumber());
        registrationNo.setText(prescribedPartDTO.getRegistrationNumber());
        acquiredFrom.setText(StringUtils.objectToString(prescribedPartDTO.getAcquiredFrom(), ""));
        invoiceRef.setText(prescribedPartDTO.getInvoiceNumber());
        licenceNo.setText(prescribedPartDTO.getLicenceNumber());
        licenceType.setText(prescribedPartDTO.getLicenceType());
        howAcquired.setText(prescribedPartDTO.getHowAcquired());

        // Only called while the fragment is added, so getActivity() is not null here.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createTable(prescribedPartDTO);
            }
        });
    }

    /**
     * For every detail entry, appends four two-cell rows for description, salvaged flag, dispose
     * date and invoice number, then a one-pixel black line. The label sits at the start of each
     * row and the value is aligned to the end. Nothing already in the table is removed first. For
     * example, three detail entries add fifteen children: twelve rows and three lines. An empty
     * detail list adds nothing.
     */
    private void createTable(PrescribedPartDTO prescribedPartDTO) {
        TableLayout prescribedPartTable = view.findViewById(R.id.prescribedPartTable);
        for (PresPartDetailDTO presPartDetailDTO : prescribedPartDTO.getPresPartDetails()) {
            // Description row
            TableRow descriptionRow = new TableRow(getContext());
            TextView descriptionLabelText = new TextView(getContext());
            descriptionLabelText.setText(R.string.description_header);
            TextView description = new TextView(getContext());
            description.setText(presPartDetailDTO.getDescription());
            description.setGravity(Gravity.END);
            descriptionRow.addView(descriptionLabelText);
            descriptionRow.addView(description);

            // Salvaged row
            TableRow salvagedRow = new TableRow(getContext());
            TextView salvagedLabelText = new TextView(getContext());
            salvagedLabelText.setText(R.string.salvaged_header);
            TextView salvaged = new TextView(getContext());
            // The flag is shown as the literal text true or false, not as a localized string.
            salvaged.setText(Boolean.toString(presPartDetailDTO.isSalvaged()));
            salvaged.setGravity(Gravity.END);
            salvagedRow.addView(salvagedLabelText);
            salvagedRow.addView(salvaged);

            // Disposed row
            TableRow disposeDateRow = new TableRow(getContext());
            TextView disposeDateLabelText = new TextView(getContext());
            disposeDateLabelText.setText(R.string.dispose_date);
            TextView disposeDate = new TextView(getContext());
            disposeDate.setText(StringUtils.objectToString(presPartDetailDTO.getDisposableDate(), ""));
            disposeDate.setGravity(Gravity.END);
            disposeDateRow.addView(disposeDateLabelText);
            disposeDateRow.addView(disposeDate);

            // Invoice row
            TableRow invoiceRow = new TableRow(getContext());
            TextView invoiceNumberLabelText = new TextView(getContext());
            invoiceNumberLabelText.setText(R.string.invoice_number);
            TextView invoiceNumber = new TextView(getContext());
            invoiceNumber.setText(StringUtils.objectToString(presPartDetailDTO.getInvoiceNumber(), ""));
            invoiceNumber.setGravity(Gravity.END);
            invoiceRow.addView(invoiceNumberLabelText);
            invoiceRow.addView(invoiceNumber);

            // Add separator
            View viewLine = new View(getContext());
            // Height 1 is in pixels, so the line is one pixel tall whatever the screen density.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
            viewLine.setLayoutParams(params);
            viewLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));

            // Add rows to table
            prescribedPartTable.addView(descriptionRow);
            prescribedPartTable.addView(salvagedRow);
            prescribedPartTable.addView(disposeDateRow);
            prescribedPartTable.addView(invoiceRow);
            prescribedPartTable.addView(viewLine);
        }
    }
}
