package com.obnonia.barcodescannerpro.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obnonia.barcodescannerpro.fragment.AssemblyFragment;
import com.obnonia.barcodescannerpro.fragment.NotesFragment;
import com.obnonia.barcodescannerpro.fragment.PartFragment;
import com.obnonia.barcodescannerpro.fragment.PrescribedPartsFragment;

/**
 * Tab adapter for the part edit/view tabs
 */
public class DetailTabAdapter extends FragmentStatePagerAdapter {
    // number of tabs
    private int mNumOfTabs;
    //current tab open
    private int currentTab;

    //fragment instances
    private PartFragment partFragment;
    /**
     * Each tab keeps one instance; getItem returns it again instead of creating a new one.
     */
    private PrescribedPartsFragment prescribedFragment;
    private AssemblyFragment assemblyFragment;
    private NotesFragment notesFragment;
    //indicates if the page is editable or not, passed on to the tabs
    private boolean editable = false;

    /**
     * Fragments currently instantiated, by position
     */
    private SparseArray<Fragment> registeredFragments = new SparseArray<>();

    //return the fragment, keeping the same instance per tab
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            //Part tab
            case 0:
                //first time instantiate
                if (partFragment == null){
                    partFragment = new PartFragment();
                }
                // Editable is pushed on every getItem call, so the fragment takes the value
                // current at that moment.
                partFragment.setEditable(editable);
                return partFragment;
            //Notes tab
            case 1:

                if (notesFragment == null){
                    notesFragment = new NotesFragment();
                }
                notesFragment.setEditable(editable);
                return notesFragment;

            //Assembly tab
            case 2:

                if (assemblyFragment == null){
                    assemblyFragment = new AssemblyFragment();
                }
                //editable only when the other tabs are not
                assemblyFragment.setEditable(!editable);
                return assemblyFragment;

            case 3:
                if (prescribedFragment == null){
                    prescribedFragment = new PrescribedPartsFragment();
                }
                // The prescribed parts tab gets no editable flag.
                return prescribedFragment;
        }
        // Positions beyond 3 yield no fragment, so mNumOfTabs must not exceed 4.
        return null;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    public DetailTabAdapter(FragmentManager fm, int mNumOfTabs) {
        super(fm);
        this.mNumOfTabs = mNumOfTabs;

    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager may return a restored fragment rather than one from getItem, so this records
        // what is actually shown.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }


    //return number of tabs this adapter is containing
    public int getNumberOfTabs(){
        return mNumOfTabs;
    }

    //set the current tab
    public void setCurrentTab(int position){
        currentTab = position;
    }

    //return current tab
    public int getCurrentTab(){
        return currentTab;
    }

    //sets the tab is editable or not
    public void setEditable(boolean editable){
        this.editable = editable;
    }
    //return true if fragment is editable
    public boolean isEditable(){
        return this.editable;
    }

}
