/*
 * Shows the parts at a location as rows with item type, tag, vstock number, a checkbox and an
 * action icon, and sends each row action to the server through asynchronous REST calls. The
 * constructor keeps the given list as the row data, and getView binds rows and attaches listeners
 * that read the row position from view tags. Ticking a checkbox posts an inventory log through
 * createLog, which then moves the part to the front with addSelectedPartInfo. The icon opens a
 * Delete or Move choice that leads to deletePart or movePart, each removing the row on success. A
 * long press fetches the part and opens the details screen, and the sort methods store the
 * comparator so later additions are re-sorted the same way.
 */
package com.obnonia.barcodescannerpro.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.obnonia.barcodescannerpro.DetailsActivity;
import com.obnonia.barcodescannerpro.R;
import com.obnonia.barcodescannerpro.db.BarcodeScannerDBHelper;
import com.obnonia.barcodescannerpro.lookUp.Lookup;
import com.obnonia.barcodescannerpro.lookUp.LookupValue;
import com.obnonia.barcodescannerpro.rest.LogService;
import com.obnonia.barcodescannerpro.rest.PartService;
import com.obnonia.barcodescannerpro.utils.Constants;
import com.obnonia.barcodescannerpro.utils.PartInfoComparator;
import com.obnonia.barcodescannerpro.vos.EditPartDTO;
import com.obnonia.barcodescannerpro.vos.LogDTO;
import com.obnonia.barcodescannerpro.vos.Part;
import com.obnonia.barcodescannerpro.vos.PartInfo;
import com.obnonia.proutils.commonutils.SimpleServiceResponse;
import com.obnonia.proutils.commonutils.StringUtils;
import com.obnonia.rest.RestClient;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows are taken from filteredData rather than from the superclass, so getCount, getItem and
 * getView all index that list.
 */
public class LocationAdapter extends ArrayAdapter<PartInfo> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The constructor requires the passed list to be a LinkedList, since addSelectedPartInfo uses
     * addFirst; any other List fails the cast with a ClassCastException.
     */
    private LinkedList<PartInfo> filteredData = null;
    /**
     * Last comparator passed to sort(Comparator); null means selected parts first with no re-sort
     * on later additions, and it also picks which column is drawn bold.
     */
    private PartInfoComparator comparator = null;

    public LocationAdapter(Context context, int resource, List<PartInfo> objects) {
        super(context, resource, objects);
        mContext = context;
        filteredData = (LinkedList<PartInfo>) objects;
        mInflater = LayoutInflater.from(mContext);

        // One listener is shared by all five views of every row and tells rows apart only by the
        // position each view carries as its tag, which getView refreshes on every bind.
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int position = (Integer) view.getTag();

                Long invNumber = filteredData.get(position).getInvNumber();
                String tag = filteredData.get(position).getTag();

                String tagOrInvNumber;
                // The inventory number is preferred as the lookup key and the tag is used only
                // when there is no number; e.g. invNumber 1042 gives "1042" even when a tag is
                // set.
                if (invNumber != null && !StringUtils.isNullOrEmpty(String.valueOf(invNumber))) {
                    tagOrInvNumber = String.valueOf(invNumber);
                } else {
                    tagOrInvNumber = tag;
                }
                startActivityWithPartInfo(tagOrInvNumber);
                return true;
            }
        };
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public PartInfo getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a part's id changes whenever sorting or removal
        // shifts it.
        return position;
    }

    /**
     * These values are the indexes of "Delete" and "Move" in the action dialog's item array, so
     * their order must match that array.
     */
    private static final int DELETE = 0;
    private static final int MOVE = 1;

    /**
     * Created in the constructor because getView attaches it to every row view it inflates.
     */
    private final View.OnLongClickListener longClickListener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View rowView = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = mInflater.inflate(R.layout.location_layout, null);
            holder.itemType = rowView
                    .findViewById(R.id.locItemTypeTextView);
            holder.tag = rowView.findViewById(R.id.locationTagTextView);
            holder.vstock = rowView.findViewById(R.id.locVstockTextView);
            holder.image = rowView.findViewById(R.id.locationDeleteImageView);
            holder.selected = rowView.findViewById(R.id.locationCB);

            holder.itemType.setLongClickable(true);
            holder.tag.setLongClickable(true);
            holder.vstock.setLongClickable(true);
            holder.image.setLongClickable(true);
            holder.selected.setLongClickable(true);

            holder.itemType.setOnLongClickListener(longClickListener);
            holder.tag.setOnLongClickListener(longClickListener);
            holder.vstock.setOnLongClickListener(longClickListener);
            holder.image.setOnLongClickListener(longClickListener);
            holder.selected.setOnLongClickListener(longClickListener);

            holder.selected.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    CheckBox cb = (CheckBox) v;
                    PartInfo info = filteredData.get(pos);

                    // A part can only be marked as present once
                    if (info.getSelected()) {
                        cb.setChecked(true);
                    } else {
                        // The flag is set before the server answers and the checkbox is disabled,
                        // so a second tap cannot post a second log; createLog clears the flag
                        // again if the request fails.
                        info.setSelected(true);
                        v.setClickable(false);
                        createLog(info);
                    }
                }
            });

            holder.image.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    // The part is taken when the icon is tapped, so a list changed meanwhile does
                    // not hand the action to another row.
                    final PartInfo info = filteredData.get((Integer) v.getTag());
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Select Action");

                    // The item order gives the indexes compared against DELETE and MOVE.
                    String[] types = new String[]{"Delete", "Move"};

                    builder.setItems(types, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DELETE:
                                    createAndShowDeleteReasons(info);
                                    break;
                                case MOVE:
                                    // Unlike the long press, the tag is preferred here and the
                                    // inventory number is used only when the tag is null.
                                    String tagOrInvNumber = (info.getTag() != null) ? info.getTag() : "" + info.getInvNumber();

                                    // Moving means setting the part's location to the constant for
                                    // missing parts; movePart then drops the row on success.
                                    final String location = Constants.MISSING_LOCATION_NAME;
                                    // The try covers only building and queuing the request; server
                                    // errors are reported by movePart's callback instead.
                                    try {
                                        movePart(tagOrInvNumber, location, info);
                                    } catch (Exception e) {
                                        Toast.makeText(getContext(), R.string.error_part_location, Toast.LENGTH_SHORT).show();
                                        Log.e("LocationAdapter", String.format("Error adding part: %s to location: %s", tagOrInvNumber, location));
                                    }

                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });
                    builder.show();
                }
            });
            // Keyed tags store each child view under its own id; the untagged holder set next is
            // what recycled rows read back.
            rowView.setTag(R.id.locItemTypeTextView, holder.itemType);
            rowView.setTag(R.id.locationTagTextView, holder.tag);
            rowView.setTag(R.id.locVstockTextView, holder.vstock);
            rowView.setTag(R.id.locationDeleteImageView, holder.image);
            rowView.setTag(R.id.locationCB, holder.selected);

            rowView.setTag(holder);
        } else {
            // convertView was built by this method, so its default tag is the ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }

        // Positions are rewritten on every bind because a recycled row may now show a different
        // part, and every listener reads its position from these tags.
        holder.image.setTag(position);
        holder.selected.setTag(position);
        holder.itemType.setTag(position);
        holder.tag.setTag(position);
        holder.vstock.setTag(position);

        holder.tag.setTextAppearance(getContext(), R.style.TextAppearance_AppCompat_Medium);

        holder.itemType.setTextAppearance(getContext(), R.style.TextAppearance_AppCompat_Small);
        holder.vstock.setTextAppearance(getContext(), R.style.TextAppearance_AppCompat_Small);

        // Bold the column the list is currently sorted by
        if (comparator != null && comparator.getType() == PartInfoComparator.Type.V_STOCK) {
            holder.vstock.setTypeface(null, Typeface.BOLD);
            holder.tag.setTypeface(null, Typeface.NORMAL);
        } else {
            holder.tag.setTypeface(null, Typeface.BOLD);
            holder.vstock.setTypeface(null, Typeface.NORMAL);
        }

        PartInfo partInfo = getItem(position);
        holder.itemType.setText(partInfo.getItemType());
        holder.tag.setText(partInfo.getTag());
        holder.vstock.setText(partInfo.getVstockNo());
        holder.selected.setChecked(filteredData.get(position).getSelected());
        // A row whose checkbox was tapped for another part may show this one now.
        holder.selected.setClickable(true);

        // Deleted parts are drawn in light gray across all three text columns.
        if (partInfo != null && partInfo.getDeleted()) {
            final int DESELECTED_COLOR = Color.LTGRAY;
            holder.itemType.setTextColor(DESELECTED_COLOR);
            holder.tag.setTextColor(DESELECTED_COLOR);
            holder.vstock.setTextColor(DESELECTED_COLOR);
        }
        return rowView;
    }

    /**
     * Posts an inventory log entry for the part, using its inventory number and the active site id
     * from the local database helper. Any server reply, successful or not, moves the part to the
     * front of the list; only a network failure unmarks it.
     */
    private void createLog(final PartInfo partInfo) {
        final LogService service = RestClient.getInstance().create(LogService.class);
        Call<Void> call =
                service.createLog(new LogDTO(null, partInfo.getInvNumber(),
                        Constants.INVENTORYLOG_LOC_INPUT, "[LocaleResources:INVENTORYLOG_LOC_INPUT]",
                        BarcodeScannerDBHelper.getInstance(mContext).getSiteIdActive()));

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // A non-2xx reply shows a message but still falls through to addSelectedPartInfo
                // below.
                if (!response.isSuccessful()) {
                    Toast.makeText(mContext, "Could not make part as present",
                            Toast.LENGTH_LONG).show();
                }
                addSelectedPartInfo(partInfo);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e("Create Log", t.getMessage());
                Toast.makeText(mContext, "Could not make part as present: " + t.getMessage(),
                        Toast.LENGTH_LONG).show();
                // Not logged: the part is shown unmarked again, so it can be marked once more.
                partInfo.setSelected(false);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Lists the damage lookup descriptions in lookup order, so the tapped index maps straight back
     * to the same LookupValue and its id.
     */
    private void createAndShowDeleteReasons(final PartInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Select Damage");
        final List<LookupValue> lookupValues = Lookup.getValuesById(Constants.LOOKUP_DAMAGE);
        String[] lookupValuesArray = new String[lookupValues.size()];
        for (int i = 0; i < lookupValues.size(); ++i) {
            lookupValuesArray[i] = lookupValues.get(i).getDescription();
        }
        builder.setItems(lookupValuesArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Long invNumber = info.getInvNumber();
                // which indexes lookupValues directly because the array was filled in the same
                // order; e.g. tapping the second entry sends the id of lookupValues.get(1).
                int damageId = lookupValues.get(which).getLookupValueId();
                deletePart(invNumber, damageId, info);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Sends an edit carrying only a new location text and the active site id, keyed by
     * tagOrInvNumber; only a successful reply removes the row.
     */
    private void movePart(String tagOrInvNumber, String location, final PartInfo partInfo) {
        final PartService partService = RestClient.getInstance().create(PartService.class);

        Part part = new Part();
        part.setLocationText(location);
        EditPartDTO partDTO = new EditPartDTO(part, BarcodeScannerDBHelper
                .getInstance(getContext()).getSiteIdActive());
        Call<EditPartDTO> editPartCall = partService.editPart(tagOrInvNumber, partDTO);

        editPartCall.enqueue(new Callback<EditPartDTO>() {
            // Resolved when the callback object is created, so both error paths show the same
            // string.
            private final String errorCouldNotMovePart = mContext.getString(R.string.error_moving_part);

            @Override
            public void onResponse(Call<EditPartDTO> call, Response<EditPartDTO> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(getContext(), "Part moved to missing", Toast.LENGTH_LONG).show();
                    // Removal is by object rather than position, so a list sorted or changed
                    // meanwhile still loses the right row.
                    filteredData.remove(partInfo);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(getContext(), errorCouldNotMovePart, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<EditPartDTO> call, Throwable t) {
                Toast.makeText(getContext(), errorCouldNotMovePart, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        protected TextView itemType;
        protected TextView tag;
        protected TextView vstock;
        protected ImageView image;
        protected CheckBox selected;
    }

    /**
     * Shows a progress dialog, then deletes the part by inventory number or, when that is null, by
     * tag, sending the chosen damage id and the active site id. Every response branch and the
     * failure path dismiss the dialog.
     */
    private void deletePart(Long invNumber, Integer damageId, final PartInfo partInfo) {
        final ProgressDialog progressDialog = ProgressDialog.show(getContext(), mContext.getString(R.string.please_wait),
                mContext.getString(R.string.deleting_part));

        RestClient.getInstance().create(PartService.class).deletePart(
                invNumber != null ? String.valueOf(invNumber) : partInfo.getTag(),
                damageId,
                BarcodeScannerDBHelper.getInstance(getContext()).getSiteIdActive()
        ).enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                // 404 and 400 are treated as the part already being gone
                if (response.isSuccessful() || response.code() == HttpURLConnection.HTTP_NOT_FOUND || response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    filteredData.remove(partInfo);
                    notifyDataSetChanged();
                } else  if (response.code() == HttpURLConnection.HTTP_INTERNAL_ERROR && response.errorBody() != null) {
                    try {
                        Gson gson = new Gson();
                        // Only a 500 with a body is parsed for a message; an empty or non-JSON
                        // body falls to the catch below.
                        SimpleServiceResponse errorResponse = gson.fromJson(
                                response.errorBody().string(),
                                SimpleServiceResponse.class);
                        Toast.makeText(getContext(), errorResponse.getMsg(), Toast.LENGTH_LONG).show();
                    } catch (IOException | RuntimeException e) {
                        Log.e("Deleting part", "Io exception when coveritn delete response to simple service response.");
                        Log.e("Deleting part", "Response: " + response.toString());
                        Toast.makeText(getContext(), "Could not delete item due to error on server", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getContext(), "Could not delete item due to error on server", Toast.LENGTH_LONG).show();
                }

                // Reached after every branch above, including the parse-failure catch, so the
                // dialog never stays open after a reply.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Could not delete item: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Moves the part to the head of the list, adding it if absent, so it appears only once; e.g.
     * with [A, B, C] and info B the list becomes [B, A, C]. sort() then reorders by the stored
     * comparator, or just redraws when there is none, leaving B on top.
     */
    public void addSelectedPartInfo(PartInfo info) {
        if (!filteredData.contains(info)) {
            filteredData.addFirst(info);
        } else {
            filteredData.remove(info);
            filteredData.addFirst(info);
        }
        sort();
    }

    @Override
    public void sort(Comparator<? super PartInfo> comparator) {
        this.comparator = (PartInfoComparator) comparator;
        if (comparator == null) {
            // Without a comparator, selected parts go first
            super.sort(new Comparator<PartInfo>() {
                @Override
                public int compare(PartInfo first, PartInfo second) {
                    // The reversed comparison puts selected parts first: with first unselected and
                    // second selected, true.compareTo(false) is 1, so first goes after second.
                    return second.getSelected().compareTo(first.getSelected());
                }
            });
        }
        // With a comparator this sorts by it; with none it only redraws after the selected-first
        // sort above.
        sort();
    }

    /**
     * Shared re-sort used after a comparator change and by addSelectedPartInfo; ArrayAdapter.sort
     * notifies observers by default, so only the no-comparator branch calls notifyDataSetChanged.
     */
    private void sort() {
        if (comparator != null) {
            super.sort(comparator);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Loads the part by inventory number or tag behind a progress dialog and, if the server
     * returns a body, opens DetailsActivity with the DTO under the extra key "editpartdto"; each
     * outcome dismisses the dialog.
     */
    private void startActivityWithPartInfo(final String tag) {
        final ProgressDialog dialog = ProgressDialog.show(mContext, "Getting Part Information", "Getting Part Information");
        PartService partService = RestClient.getInstance().create(PartService.class);
        try {
            Call<EditPartDTO> call = partService.getPart(tag);
            call.enqueue(new Callback<EditPartDTO>() {

                @Override
                public void onResponse(Call<EditPartDTO> call, Response<EditPartDTO> response) {
                    dialog.dismiss();
                    if (response.isSuccessful() && response.body() != null) {
                        Intent intent = new Intent(mContext.getApplicationContext(), DetailsActivity.class);
                        intent.putExtra("editpartdto", response.body());
                        mContext.startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "Could not find Part", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<EditPartDTO> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(mContext, "Error getting part", Toast.LENGTH_LONG).show();
                    Log.e("MainBarcodeScanActivity", "Error getting part", t);
                }
            });
        } catch (Throwable t) {
            dialog.dismiss();
            Log.e("Rest Call", "Error getting editPartDTO by tag: ", t);
        }
    }
}
