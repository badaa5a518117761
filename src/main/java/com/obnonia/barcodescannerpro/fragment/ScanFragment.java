package com.obnonia.barcodescannerpro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obnonia.barcodescannerpro.R;

/**
 * The tag field and scan button of the batch upload screen. BatchUploadActivity finds both views
 * and wires them itself, so this fragment only shows them.
 */
public class ScanFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here would add it twice.
        return inflater.inflate(R.layout.fragment_scan, container, false);
    }
}
