/*
 * Shows and edits the general fields of the part held by DetailsActivity: data-bound fields, date
 * texts, spinners for year, condition and statuses, autocompletes for model and alternate index,
 * an interchange spinner and flag check boxes. refresh binds the part and fills each view from it,
 * muting the date watchers and check box listeners while it sets them so that showing a value does
 * not write it back. Choosing a year or a model asks the server for new interchanges, and changing
 * the final status or the on car flag asks it for the current status. Each reply writes into the
 * part it was started for and touches the views only if that part is still bound. A broadcast
 * receiver, registered with the view and unregistered when the view is destroyed, fills the
 * location from a scan.
 */
package com.obnonia.barcodescannerpro.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obnonia.barcodescannerpro.DetailsActivity;
import com.obnonia.barcodescannerpro.R;
import com.obnonia.barcodescannerpro.adapter.AutoCompleteArrayAdapter;
import com.obnonia.barcodescannerpro.adapter.IcAdapter;
import com.obnonia.barcodescannerpro.databinding.FragmentPartBinding;
import com.obnonia.barcodescannerpro.db.BarcodeScannerDBHelper;
import com.obnonia.barcodescannerpro.lookUp.Lookup;
import com.obnonia.barcodescannerpro.lookUp.LookupValue;
import com.obnonia.barcodescannerpro.rest.IcService;
import com.obnonia.barcodescannerpro.rest.ModelService;
import com.obnonia.barcodescannerpro.rest.PartService;
import com.obnonia.barcodescannerpro.utils.Constants;
import com.obnonia.barcodescannerpro.utils.StringUtils;
import com.obnonia.barcodescannerpro.utils.ViewUtils;
import com.obnonia.barcodescannerpro.vos.AltIndexNumber;
import com.obnonia.barcodescannerpro.vos.EditPartDTO;
import com.obnonia.barcodescannerpro.vos.Ic;
import com.obnonia.barcodescannerpro.vos.ModelAlias;
import com.obnonia.barcodescannerpro.vos.Part;
import com.obnonia.barcodescannerpro.vos.StatusDTO;
import com.obnonia.barcodescannerpro.vos.YearRange;
import com.obnonia.proutils.commonutils.CommonUtils;
import com.obnonia.rest.RestClient;
import com.google.zxing.integration.android.IntentIntegrator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Part tab. The bound fields of FragmentPartBinding write their edits straight into the part held
 * by DetailsActivity; the other views write theirs through the listeners set here. Save sends that
 * same part, so nothing has to be handed back.
 */
public class PartFragment extends Fragment implements HisFragment {

    /**
     * Format of the text in the inventory date and visible date fields.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private FragmentPartBinding binding;
    /**
     * The part detail from DetailsActivity, kept for its lists of possible interchanges and
     * alternate index numbers; loadIcs stores new interchanges into it.
     */
    private EditPartDTO editPartDTO;
    /**
     * Remembered so that refresh can apply it again to the views it has just filled.
     */
    private boolean editable = false;

    //years from the server, newest first; empty until they arrive
    private List<String> years = new ArrayList<>();
    /**
     * Rebuilt with each new list. The item listeners look up the chosen entry in these adapters by
     * position, so each must be the adapter currently set on its view.
     */
    private AutoCompleteArrayAdapter<ModelAlias> modelAdapter;
    private AutoCompleteArrayAdapter<AltIndexNumber> altIndexAdapter;
    private IcAdapter icAdapter;
    // The final status last shown, so only a change of it asks the server for the current status
    private Integer shownFinalStatusId;

    // Puts a scanned location, broadcast by DetailsActivity, into the location field
    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null once the view is destroyed.
            if (binding != null) {
                binding.locationEditText.setText(intent.getStringExtra("result"));
            }
        }
    };

    private final CompoundButton.OnCheckedChangeListener checkBoxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Each box maps to one flag of the bound part. Only on car also asks the server for
            // the current status, and it sends the final status already in the part.
            Part part = binding.getPart();
            if (buttonView == binding.useMvrDetailsCheckBox) {
                part.setUseMvrDetails(isChecked);
            } else if (buttonView == binding.corePriceCheckBox) {
                part.setCorePart(isChecked);
            } else if (buttonView == binding.assemblyCheckBox) {
                part.setSubAssembly(isChecked);
            } else if (buttonView == binding.newPartCheckBox) {
                part.setNewPart(isChecked);
            } else if (buttonView == binding.onCarCheckBox) {
                part.setOnCar(isChecked);
                updateStatus(part.getFinalStatusId(), isChecked);
            }
        }
    };

    // Text that is not a yyyy-MM-dd date clears the date
    private abstract static class DateWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, so the part follows the text as it is typed.
            store(CommonUtils.getDate(s.toString()));
        }

        /**
         * Each subclass writes the parsed date into one field of the bound part.
         */
        abstract void store(Date date);
    }

    /**
     * Kept as fields so that setDate can remove and re-add the very same watcher instance.
     */
    private final TextWatcher inventoryDateWatcher = new DateWatcher() {
        @Override
        void store(Date date) {
            binding.getPart().setInvDate(date);
        }
    };

    private final TextWatcher visibleDateWatcher = new DateWatcher() {
        @Override
        void store(Date date) {
            binding.getPart().setVisibleDate(date);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentPartBinding.inflate(inflater, container, false);
        // Needs the binding; the refresh inside it fills the views before the root is returned.
        initFragment();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initFragment: each view creation registers the receiver
        // once, and each view destruction unregisters it once.
        getActivity().unregisterReceiver(scanReceiver);
        binding = null;
    }

    @Override
    public void refresh() {
        // Called for every tab, also before this one has a view
        if (binding == null) {
            return;
        }
        // Read again on each refresh, so the tab follows whatever part detail DetailsActivity
        // holds now.
        editPartDTO = ((DetailsActivity) getActivity()).getPartDetail();
        Part part = editPartDTO.getPart();

        // The spinners must have their lookups before the part is bound. Showing the part's own
        // final status is no change of it, whether the spinner reports it at once or on layout.
        shownFinalStatusId = part.getFinalStatusId();
        binding.setPart(part);
        binding.executePendingBindings();
        // Reads back what the spinner actually selected, so its own later selection callback
        // compares as equal and sends no status request.
        shownFinalStatusId = binding.statusFinalSpinner.getLookupValueId();

        // Tag and part type are written here on each refresh, and setEditable keeps both disabled.
        binding.tagEditText.setText(part.getTag());
        binding.partTypeEditText.setText(part.getItemName());
        setDate(binding.inventoryDateEditText, inventoryDateWatcher, part.getInvDate());
        setDate(binding.visibleDateEditText, visibleDateWatcher, part.getVisibleDate());
        // years may still be empty at this point, and loadYears refills the spinner when they
        // arrive. Until then the list holds only the part's year, for example "2015", or a blank
        // entry.
        setSpinnerItems(binding.yearSpinner, years, StringUtils.objectToString(part.getInvYear(), ""));
        setModels(part);
        setIcs(editPartDTO.getPossibleIcs(), part);

        altIndexAdapter = new AutoCompleteArrayAdapter<AltIndexNumber>(getContext(),
                android.R.layout.simple_dropdown_item_1line,
                new ArrayList<AltIndexNumber>(editPartDTO.getPossibleAltIndexNumbers()));
        binding.alternateIndexesAutoComplete.setAdapter(altIndexAdapter);
        AltIndexNumber altIndexNumber = part.getAltIndexNumber();
        // Selects by id; a part without an alternate index selects nothing.
        binding.alternateIndexesAutoComplete.setSelectedItem(altIndexNumber == null ? null : altIndexNumber.getId());

        // The condition calculator works in short codes, so the part's code is the selected text,
        // and the text is blank when the part has none.
        setSpinnerItems(binding.conditionCalculaterSpinner,
                Lookup.getShortCodeById(Constants.LOOKUP_CONDITION), part.getCalcConditionId());

        // Set after binding with the listener muted, so only the user's taps reach the part and
        // trigger the on car request.
        setCheckBox(binding.useMvrDetailsCheckBox, part.getUseMvrDetails());
        setCheckBox(binding.corePriceCheckBox, part.getCorePart());
        setCheckBox(binding.onCarCheckBox, part.getOnCar());
        setCheckBox(binding.assemblyCheckBox, part.getSubAssembly());
        setCheckBox(binding.newPartCheckBox, part.getNewPart());

        // Applies the stored flag to the views that were just filled.
        setEditable(editable);
    }

    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (binding != null) {
            // Enables or disables every view of the tab first; the three below are then forced off
            // whatever editable is.
            ViewUtils.toggleViewComponents(binding.getRoot(), editable);
            // The tag identifies the part, and the part type and stock number are only shown
            binding.tagEditText.setEnabled(false);
            binding.partTypeEditText.setEnabled(false);
            binding.stockNumberEditText.setEnabled(false);
        }
    }

    /**
     * initializes members of this fragment
     */
    private void initFragment() {
        Context context = getContext();
        // Done before refresh, which binds the part into these lookup spinners.
        binding.conditionUserSpinner.init(context, Constants.LOOKUP_CONDITION);
        binding.statusCurrentSpinner.init(context, Constants.LOOKUP_STATUS);
        binding.statusFinalSpinner.init(context, Constants.LOOKUP_FINAL_STATUS);

        // Listeners go on before refresh, which relies on setCheckBox, setDate and the equality
        // checks in the listeners to keep its own filling from counting as an edit.
        initListeners();
        // The receiver lives with the view: the scan result arrives while this tab is paused.
        // From Android 13 it has to say it takes no broadcasts from other apps (target 34 needs it).
        IntentFilter scanFilter = new IntentFilter(Constants.INTENT_BARCODE_SCANNER_RESULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(scanReceiver, scanFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(scanReceiver, scanFilter);
        }

        // refresh fills the year spinner with whatever years it has; loadYears then fetches the
        // range and refills the spinner when the reply arrives.
        refresh();
        loadYears();
    }

    private void initListeners() {
        binding.scanLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result goes to DetailsActivity, which broadcasts it
                new IntentIntegrator(getActivity()).initiateScan();
            }
        });

        binding.getPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculatePrice();
            }
        });

        binding.yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Part part = binding.getPart();
                // A selection that matches the part's year, as when the spinner reports the value
                // refresh just set, changes nothing. Only a new year resets the model choices and
                // reloads the interchanges.
                Integer year = StringUtils.getInteger((String) parent.getItemAtPosition(position));
                if (!Objects.equals(year, part.getInvYear())) {
                    part.setInvYear(year);
                    setModels(part);
                    loadIcs();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        binding.modelAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the entry from the adapter currently set and stores both the alias and the
                // model it belongs to.
                ModelAlias modelAlias = modelAdapter.getItem(position);
                binding.modelAutoComplete.setSelectedItem(modelAlias.getId());
                Part part = binding.getPart();
                part.setModelAliasId(modelAlias.getModAliasId());
                part.setModelId(modelAlias.getModelId());
                // A new model changes which interchanges the server offers.
                loadIcs();
            }
        });

        binding.interchangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Ic ic = icAdapter.getItem(position);
                // the unresolved entry stands for no interchange
                binding.getPart().setCurrentIc(ic.getIcId() == null ? null : ic);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        binding.alternateIndexesAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AltIndexNumber altIndexNumber = altIndexAdapter.getItem(position);
                binding.alternateIndexesAutoComplete.setSelectedItem(altIndexNumber.getId());
                // Stores the whole alternate index object, while the model choice stores only ids.
                binding.getPart().setAltIndexNumber(altIndexNumber);
            }
        });

        binding.conditionCalculaterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String shortCode = (String) parent.getItemAtPosition(position);
                // The blank entry that setSpinnerItems adds for a part without a condition maps
                // back to null.
                binding.getPart().setCalcConditionId(shortCode.isEmpty() ? null : shortCode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        binding.statusFinalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This can come before the binding writes the final status into the part
                Integer finalStatusId = binding.statusFinalSpinner.getLookupValueId();
                // Compares with shownFinalStatusId rather than with the part. For example, a part
                // bound with status 3 reports 3 and is skipped, while a pick of 5 sends 5 together
                // with the part's on car flag.
                if (!Objects.equals(finalStatusId, shownFinalStatusId)) {
                    shownFinalStatusId = finalStatusId;
                    updateStatus(finalStatusId, binding.getPart().getOnCar());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Fills a spinner with texts and selects the given one. A text the list lacks (blank for none)
     * is put first, so the spinner shows the part's value and not another one.
     */
    private void setSpinnerItems(Spinner spinner, List<String> items, String selected) {
        // Copied, so adding the extra entry never alters the list passed in, such as the years
        // field.
        ArrayList<String> values = new ArrayList<>(items);
        String text = StringUtils.objectToString(selected, "");
        // For example, years [2020, 2019] and a part year of 2005 give [2005, 2020, 2019] with
        // 2005 selected; a part without a year gives a leading blank entry.
        if (!values.contains(text)) {
            values.add(0, text);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The text is always in values by this point, so indexOf never returns -1.
        spinner.setSelection(values.indexOf(text));
    }

    // sets the check box without passing it to the part again
    private void setCheckBox(CheckBox checkBox, Boolean checked) {
        // setChecked fires the listener, so the listener is removed first and put back afterwards.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(Boolean.TRUE.equals(checked));
        checkBox.setOnCheckedChangeListener(checkBoxListener);
    }

    // sets the date text without parsing it back into the part, which would drop its time
    private void setDate(EditText editText, TextWatcher watcher, Date date) {
        editText.removeTextChangedListener(watcher);
        editText.setText(CommonUtils.formatDate(date, DATE_PATTERN));
        editText.addTextChangedListener(watcher);
    }

    /**
     * Offers the models of the part's year, from the models saved at sign in
     */
    private void setModels(Part part) {
        // No year means no models; otherwise the models come from the local database, not from the
        // server.
        List<ModelAlias> models = part.getInvYear() == null ? new ArrayList<ModelAlias>()
                : BarcodeScannerDBHelper.getInstance(getContext()).getModelAliasByYear(part.getInvYear());
        modelAdapter = new AutoCompleteArrayAdapter<ModelAlias>(getContext(),
                android.R.layout.simple_dropdown_item_1line, models);
        binding.modelAutoComplete.setAdapter(modelAdapter);
        // Selects again by the part's alias id, so the chosen model still shows after the adapter
        // is replaced.
        binding.modelAutoComplete.setSelectedItem(part.getModelAliasId());
    }

    /**
     * Offers the given interchanges and selects the part's. A part without one shows the
     * unresolved entry.
     */
    private void setIcs(List<Ic> possibleIcs, Part part) {
        // Copied, so the extra entry is never added to the part detail's own list.
        ArrayList<Ic> ics = new ArrayList<>(possibleIcs);
        // Ic.unResolved represents "no interchange"; the interchange listener turns it back into
        // null because its ic id is null.
        Ic currentIc = part.getCurrentIc() == null ? Ic.unResolved("") : part.getCurrentIc();
        // contains uses Ic's equals, so a matching interchange from the server list is selected
        // rather than added a second time.
        if (!ics.contains(currentIc)) {
            ics.add(0, currentIc);
        }
        icAdapter = new IcAdapter(getContext(), ics);
        binding.interchangeSpinner.setAdapter(icAdapter);
        binding.interchangeSpinner.setSelection(ics.indexOf(currentIc));
    }

    /**
     * Loads the range of years to choose from
     */
    private void loadYears() {
        ModelService modelService = RestClient.getInstance().create(ModelService.class);
        modelService.getYears().enqueue(new Callback<YearRange>() {
            @Override
            public void onResponse(Call<YearRange> call, Response<YearRange> response) {
                YearRange yearRange = response.body();
                // A failed reply, an empty body or a missing bound leaves years as they were.
                if (response.isSuccessful() && yearRange != null
                        && yearRange.getMaximumYear() != null && yearRange.getMinimumYear() != null) {
                    years = new ArrayList<>();
                    // Newest first with both bounds included: a range of 2018 to 2020 gives 2020,
                    // 2019, 2018.
                    for (int year = yearRange.getMaximumYear(); year >= yearRange.getMinimumYear(); year--) {
                        years.add(String.valueOf(year));
                    }
                    // The reply can arrive after the view is gone.
                    if (binding != null) {
                        setSpinnerItems(binding.yearSpinner, years,
                                StringUtils.objectToString(binding.getPart().getInvYear(), ""));
                    }
                }
            }

            @Override
            public void onFailure(Call<YearRange> call, Throwable t) {
                Log.e("PartFragment", "Error getting model years", t);
            }
        });
    }

    /**
     * Loads the interchanges possible for the part's item type, model, year and stock number
     */
    private void loadIcs() {
        // Captured now, so the reply goes to the part and the detail it was asked for, even if the
        // tab has since been refreshed with another part.
        final Part part = binding.getPart();
        final EditPartDTO partDTO = editPartDTO;
        IcService icService = RestClient.getInstance().create(IcService.class);
        icService.getIcs(part.getItemTypeId(), part.getModelId(), part.getInvYear(), part.getStockNumberId())
                .enqueue(new Callback<List<Ic>>() {
                    @Override
                    public void onResponse(Call<List<Ic>> call, Response<List<Ic>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // kept in the part detail, so a refresh shows them too
                            partDTO.setPossibleIcs(response.body());
                            // The spinner is refilled only if that same part is still bound;
                            // otherwise only the detail is updated.
                            if (binding != null && binding.getPart() == part) {
                                setIcs(response.body(), part);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Ic>> call, Throwable t) {
                        Log.e("PartFragment", "Error getting interchanges", t);
                    }
                });
    }

    /**
     * Asks the server to calculate the part's price and puts it in the price field
     */
    private void calculatePrice() {
        // Sends the part as it stands, with every edit made so far, because the views write into
        // it directly.
        final Part part = binding.getPart();
        // Captured so the toasts still have a context after the view is gone.
        final Context context = getActivity();
        PartService partService = RestClient.getInstance().create(PartService.class);
        partService.getCalculatedPrice(getIdentifier(part), part).enqueue(new Callback<BigDecimal>() {
            @Override
            public void onResponse(Call<BigDecimal> call, Response<BigDecimal> response) {
                BigDecimal price = response.body();
                if (response.isSuccessful() && price != null) {
                    // Stored in the part even if the tab no longer shows it, so a later save sends
                    // it.
                    part.setPrice(price);
                    if (binding != null && binding.getPart() == part) {
                        Part.setText(binding.priceEditText, price);
                    }
                } else {
                    Toast.makeText(context, "Could not calculate the price", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<BigDecimal> call, Throwable t) {
                Toast.makeText(context, R.string.could_not_communicate_with_server, Toast.LENGTH_LONG).show();
                Log.e("PartFragment", "Error calculating price", t);
            }
        });
    }

    /**
     * Sends the final status and on car flag; the server answers with the current status
     */
    private void updateStatus(Integer finalStatusId, Boolean onCar) {
        // The values to send come from the caller: the final status listener passes the spinner's
        // id, and the check box listener passes the new on car flag.
        final Part part = binding.getPart();
        final Context context = getActivity();
        PartService partService = RestClient.getInstance().create(PartService.class);
        partService.getPartStatus(getIdentifier(part), new StatusDTO(finalStatusId, onCar))
                .enqueue(new Callback<LookupValue>() {
                    @Override
                    public void onResponse(Call<LookupValue> call, Response<LookupValue> response) {
                        LookupValue status = response.body();
                        if (response.isSuccessful() && status != null) {
                            // Kept in the part even if another part is now bound; only the spinner
                            // update waits on the check below.
                            part.setCurrentStatus(status.getLookupValueId());
                            if (binding != null && binding.getPart() == part) {
                                binding.statusCurrentSpinner.setLookupValueId(status.getLookupValueId());
                            }
                        } else {
                            Toast.makeText(context, "Could not get the part status", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<LookupValue> call, Throwable t) {
                        Toast.makeText(context, R.string.could_not_communicate_with_server, Toast.LENGTH_LONG).show();
                        Log.e("PartFragment", "Error getting part status", t);
                    }
                });
    }

    // the part's tag, or its inventory number when it has none, as DetailsActivity does
    private String getIdentifier(Part part) {
        // For example, a part with no tag and inventory number 42 is identified as "42".
        return part.getTag() == null ? String.valueOf(part.getInvnumber()) : part.getTag();
    }
}
