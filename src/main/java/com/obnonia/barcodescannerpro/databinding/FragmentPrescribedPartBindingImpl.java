/*
 * Holds the views of the prescribed-part fragment layout and a Part variable, but writes no data
 * into them. The static table gives each view id a slot in the array that mapBindings fills from
 * the inflated layout. The private constructor hands those slots, cast to their widget types, to
 * the superclass, and invalidateAll then schedules a pass. The only state is mDirtyFlags, guarded
 * by this object's lock: invalidateAll sets it, hasPendingBindings reads it and executeBindings
 * clears it.
 */
package com.obnonia.barcodescannerpro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obnonia.barcodescannerpro.BR;
import com.obnonia.barcodescannerpro.R;

@SuppressWarnings("unchecked")
public class FragmentPrescribedPartBindingImpl extends FragmentPrescribedPartBinding  {

    /**
     * There are no included layouts, so mapBindings has none to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers here must match the indices the private constructor reads: entryNoEditText
        // is put at 2, and bindings[2] is the value cast to EditText there. Slot 0 is kept for the
        // root view, which is why 31 ids need an array of 32.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.entryNoTextView, 1);
        sViewsWithIds.put(R.id.entryNoEditText, 2);
        sViewsWithIds.put(R.id.stockNoTextView, 3);
        sViewsWithIds.put(R.id.stockNoEditText, 4);
        sViewsWithIds.put(R.id.acquisitionDateTextView, 5);
        sViewsWithIds.put(R.id.acquisitionDateEditText, 6);
        sViewsWithIds.put(R.id.odometerTextView, 7);
        sViewsWithIds.put(R.id.odometerEditText, 8);
        sViewsWithIds.put(R.id.makeAndModelTextView, 9);
        sViewsWithIds.put(R.id.makeAndModelEditText, 10);
        sViewsWithIds.put(R.id.bodyTypeTextView, 11);
        sViewsWithIds.put(R.id.bodyTypeEditText, 12);
        sViewsWithIds.put(R.id.engineNoTextView, 13);
        sViewsWithIds.put(R.id.engineNoEditText, 14);
        sViewsWithIds.put(R.id.manufactureDateTextView, 15);
        sViewsWithIds.put(R.id.manufactureDateEditText, 16);
        sViewsWithIds.put(R.id.VinChassisNoTextView, 17);
        sViewsWithIds.put(R.id.vinChassisNoEditText, 18);
        sViewsWithIds.put(R.id.registrationNoTextView, 19);
        sViewsWithIds.put(R.id.registrationNoEditText, 20);
        sViewsWithIds.put(R.id.acquiredFromTextView, 21);
        sViewsWithIds.put(R.id.acquiredFromEditText, 22);
        sViewsWithIds.put(R.id.invoiceRefTextView, 23);
        sViewsWithIds.put(R.id.invoiceRefEditText, 24);
        sViewsWithIds.put(R.id.licenceNoTextView, 25);
        sViewsWithIds.put(R.id.licenceNoEditText, 26);
        sViewsWithIds.put(R.id.licenceTypeTextView, 27);
        sViewsWithIds.put(R.id.licenceTypeEditText, 28);
        sViewsWithIds.put(R.id.howAcquiredTextView, 29);
        sViewsWithIds.put(R.id.howAcquiredEditText, 30);
        sViewsWithIds.put(R.id.prescribedPartTable, 31);
    }

    /**
     * Starts with all bits set, so the object counts as dirty before the constructor's
     * invalidateAll narrows the value to 0x2.
     */
    private long mDirtyFlags = -1L;

    public FragmentPrescribedPartBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 32 is the slot count: index 0 for the root plus the 31 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private FragmentPrescribedPartBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields watched, which matches onFieldChange never
        // reporting a change. Each cast assumes the id belongs to a view of that type in the
        // layout; a mismatch fails with ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[17]
            , (android.widget.EditText) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (android.widget.EditText) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.EditText) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.EditText) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.EditText) bindings[30]
            , (android.widget.TextView) bindings[29]
            , (android.widget.EditText) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (android.widget.EditText) bindings[26]
            , (android.widget.TextView) bindings[25]
            , (android.widget.EditText) bindings[28]
            , (android.widget.TextView) bindings[27]
            , (android.widget.EditText) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.EditText) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.EditText) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TableLayout) bindings[31]
            , (android.widget.EditText) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ScrollView) bindings[0]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.EditText) bindings[18]
            );
        // Clears whatever tag the layout gave the ScrollView at slot 0, before setRootTag attaches
        // this object to the root.
        scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x2 is ever set, so any nonzero value simply means a pass is due.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock as the writers, so a flag set on another thread is seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the part variable id is accepted; any other id leaves the value unused and returns
        // false.
        if (BR.part == variableId) {
            setPart((com.obnonia.barcodescannerpro.vos.Part) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPart(@Nullable com.obnonia.barcodescannerpro.vos.Part Part) {
        // Only stores the reference: mDirtyFlags is left as is, no rebind is requested, and
        // executeBindings does not read mPart.
        this.mPart = Part;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Writes nothing to the views, so a pass only resets the flags, after which
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
}
