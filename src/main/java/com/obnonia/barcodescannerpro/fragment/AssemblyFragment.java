package com.obnonia.barcodescannerpro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.obnonia.barcodescannerpro.DetailsActivity;
import com.obnonia.barcodescannerpro.R;
import com.obnonia.barcodescannerpro.adapter.AssemblyAdapter;
import com.obnonia.barcodescannerpro.vos.Part;

/**
 * Assembly tab: the part's sub-parts. When editable, a sub-part can be detached; the adapter then
 * removes it from the part's list.
 */
public class AssemblyFragment extends Fragment implements HisFragment {

    private ListView assemblyListView;
    private boolean editable = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View assemblyView = inflater.inflate(R.layout.fragment_assembly, container, false);
        assemblyListView = assemblyView.findViewById(R.id.assemblyListView);
        refresh();

        return assemblyView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared with the view, so a refresh between views returns early and does not touch a
        // detached list.
        assemblyListView = null;
    }

    @Override
    public void refresh() {
        // Called for every tab, also before this one has a view
        if (assemblyListView == null) {
            return;
        }
        // The cast means this tab works only inside DetailsActivity.
        Part part = ((DetailsActivity) getActivity()).getPartDetail().getPart();
        // A new adapter each time, as AssemblyAdapter reads editable only when it inflates a row
        AssemblyAdapter adapter = new AssemblyAdapter(getContext(), R.layout.assembly_layout, part.getAssemblyParts());
        // Set before the list gets the adapter, so the first rows are inflated in the right mode.
        adapter.setEditable(editable);
        assemblyListView.setAdapter(adapter);
    }

    @Override
    public void setEditable(boolean editable) {
        // Shown on the next refresh, which DetailsActivity runs after every change of it
        this.editable = editable;
    }
}
