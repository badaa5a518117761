package com.obnonia.barcodescannerpro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obnonia.barcodescannerpro.DetailsActivity;
import com.obnonia.barcodescannerpro.R;
import com.obnonia.barcodescannerpro.adapter.LogAdapter;
import com.obnonia.barcodescannerpro.databinding.FragmentNotesBinding;
import com.obnonia.barcodescannerpro.vos.History;
import com.obnonia.barcodescannerpro.vos.Part;

import java.util.ArrayList;

/**
 * Notes/Log tab: the part's comments and private note, bound to the part held by DetailsActivity,
 * and its history.
 */
public class NotesFragment extends Fragment implements HisFragment {

    private FragmentNotesBinding binding;
    private boolean editable = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentNotesBinding.inflate(inflater, container, false);
        refresh();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so refresh and setEditable skip while there is no view.
        binding = null;
    }

    @Override
    public void refresh() {
        // Called for every tab, also before this one has a view
        if (binding == null) {
            return;
        }
        Part part = ((DetailsActivity) getActivity()).getPartDetail().getPart();
        binding.setPart(part);
        // Applies the part now rather than on the next frame, so the views hold it before the edit
        // mode is set on them.
        binding.executePendingBindings();
        // The adapter gets a copy of the history, not the part's own list.
        binding.logListView.setAdapter(new LogAdapter(getContext(), R.layout.vehicle_history_layout,
                new ArrayList<History>(part.getHistory())));

        // Re-applies the stored mode to a view made after setEditable was called.
        setEditable(editable);
    }

    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (binding != null) {
            // Only the notes are edited; the history list stays enabled so it scrolls
            binding.commentsEditText.setEnabled(editable);
            binding.privateNotesEditText.setEnabled(editable);
        }
    }
}
