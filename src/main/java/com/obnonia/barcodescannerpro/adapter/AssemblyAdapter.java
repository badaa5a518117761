/*
 * Shows the parts of a sub assembly as list rows and, when the list is editable, lets the user
 * detach a part on the server through a delete icon. getView fills each row from the shared part
 * list and, when it first inflates a row, wires the icon to a confirmation dialog. Confirming
 * calls detachPart, which queues a Retrofit request. On a success or not-found reply it removes
 * the row from that same list and refreshes the view. The constructor hands the same list to the
 * superclass, so removals change both, and setEditable must run before rows are inflated for the
 * icon to react.
 */
package com.obnonia.barcodescannerpro.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.obnonia.barcodescannerpro.R;
import com.obnonia.barcodescannerpro.lookUp.Lookup;
import com.obnonia.barcodescannerpro.lookUp.LookupValue;
import com.obnonia.barcodescannerpro.rest.PartService;
import com.obnonia.barcodescannerpro.utils.Constants;
import com.obnonia.barcodescannerpro.vos.AssemblyPart;
import com.obnonia.proutils.commonutils.SimpleServiceResponse;
import com.obnonia.rest.RestClient;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter for assembly list
 */
public class AssemblyAdapter extends ArrayAdapter<AssemblyPart> {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final ArrayList<LookupValue> lookupValues;
    //descriptions of the damage lookup values
    private final String[] types;
    //array list of the filtered data to be displayed not all of the data
    private final List<AssemblyPart> filteredData;
    //if the list is editable or not
    private boolean editable;

    public AssemblyAdapter(Context mContext, int rowLayoutResourceId, ArrayList<AssemblyPart> filteredData) {
        super(mContext, rowLayoutResourceId, filteredData);
        this.mContext = mContext ;
        this.filteredData = filteredData;
        mInflater = LayoutInflater.from(this.mContext);
        // The damage lookup values are fetched once per adapter, and their descriptions are copied
        // into types in the same order, so types[i] matches lookupValues.get(i).
        lookupValues = Lookup.getValuesById(Constants.LOOKUP_DAMAGE);
        types = new String[lookupValues.size()];
        for (int i =0; i<lookupValues.size(); i++){
            types[i] = lookupValues.get(i).getDescription();
        }
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public AssemblyPart getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids shift when a row above is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.assembly_layout, null);
            holder = new ViewHolder();
            holder.itemType = convertView.findViewById(R.id.assemblyItemTypeTV);
            holder.tag = convertView.findViewById(R.id.assemlyTagTV);
            holder.vstock = convertView.findViewById(R.id.assemblyVStock);
            holder.image = convertView.findViewById(R.id.assemblyDeleteImageView);
            // editable is read only when a row view is first inflated. A recycled row keeps the
            // listener it was built with, so a later setEditable call does not change rows already
            // created.
            if (editable){
                holder.image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // The position comes from the icon's tag, which is refreshed on every
                        // bind, not from the captured position, which goes stale once this view is
                        // recycled for another row.
                        final int pos = (int)v.getTag();
                        // The inventory number is read when the dialog opens, while pos is kept so
                        // the row can be removed after the server replies.
                        final String invNumber = filteredData.get(pos).getInvNumber();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                        alertDialog.setTitle("Are you sure?");
                        alertDialog.setMessage("Are you sure you want to detach this part from the sub assembly?");
                        alertDialog.setPositiveButton(
                                getContext().getString(R.string.OK),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        detachPart(invNumber, pos);
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.setNegativeButton(getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                });
            }
            // The holder is stored as the plain view tag, which the recycle branch reads back; the
            // keyed tags hold each child view separately.
            convertView.setTag(holder);
            convertView.setTag(R.id.assemblyItemTypeTV,holder.itemType);
            convertView.setTag(R.id.assemlyTagTV,holder.tag);
            convertView.setTag(R.id.assemblyVStock,holder.vstock);
            convertView.setTag(R.id.assemblyDeleteImageView,holder.image);
        } else {
            holder =(ViewHolder) convertView.getTag();
        }
        // Rebinding updates only this tag, which the click listener created once reads to find the
        // row it now shows.
        holder.image.setTag(position);
        AssemblyPart data = getItem(position);
        holder.itemType.setText(data.getItemName());
        String tag = data.getTag();
        // Only an empty tag is replaced with the unknown text; a null tag reaches setText
        // unchanged.
        if (tag!=null && tag.equals("")){
            tag = mContext.getResources().getString(R.string.unknown);
        }
        holder.tag.setText(tag);
        holder.vstock.setText(data.getvStockNo());
        return convertView;
    }


    //detaches the part on the server and removes its row from the list
    private void detachPart(final String invNumber, final int pos) {
        // The progress dialog is shown before the request is queued and is dismissed in both
        // callbacks, so it stays up until the server answers or the call fails.
        final ProgressDialog progressDialog = ProgressDialog.show(getContext(), mContext.getString(R.string.please_wait),
                mContext.getString(R.string.detaching_part));
        PartService service = RestClient.getInstance().create(PartService.class);
        Call<Void> callDetachPart = service.detachPart(invNumber);
        callDetachPart.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                String errorMsg = mContext.getString(R.string.could_not_detach_part);
                // successMsg differs from errorMsg only for a 2xx reply, so a 404 reply removes
                // the row but still shows the could-not-detach text.
                String successMsg = response.isSuccessful() ? mContext.getString(R.string.success_detach) : errorMsg;
                if (response.isSuccessful() || response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                    // pos is the index captured when the icon was clicked, so the removal relies
                    // on the list keeping the same order between the click and the reply.
                    filteredData.remove(pos);
                    notifyDataSetChanged();
                    Toast.makeText(getContext(), successMsg, Toast.LENGTH_LONG).show();
                } else if (response.code() == HttpURLConnection.HTTP_INTERNAL_ERROR && response.errorBody() != null) {
                    try {
                        // Malformed JSON, a missing message object or a read error falls into the
                        // catch, which logs it and shows the generic message instead.
                        SimpleServiceResponse serviceResponse = new Gson().fromJson(response.errorBody().string(), SimpleServiceResponse.class);
                        Toast.makeText(getContext(), serviceResponse.getMsg(), Toast.LENGTH_LONG).show();
                    } catch (IOException | RuntimeException e) {
                        Log.e("Detaching part", "Io exception when converting detach response to simple service response.");
                        Log.e("Detaching part", "Response: " + response.toString());
                        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
                }
                // The dialog closes after the toast in every response branch, including the one
                // that failed to parse.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // A network failure closes the dialog and says so; the row stays.
                progressDialog.dismiss();
                Toast.makeText(getContext(), mContext.getString(R.string.could_not_detach_part), Toast.LENGTH_LONG).show();
            }
        });
    }

    //indicates if the list is editable or not
    public void setEditable(boolean editable){
        // This takes effect only for rows inflated afterwards, because getView checks it only when
        // it creates a row view.
        this.editable = editable;
    }

    //holds the view elements for performance
    static class ViewHolder {
        protected TextView itemType;
        protected TextView tag;
        protected TextView vstock;
        protected ImageView image;
    }
}
