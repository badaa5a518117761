/*
 * Keeps one Part and a scrolling form in step. Nine Part properties are shown in edit fields and
 * lookup spinners, and eight of those widgets write user edits back into the Part through inverse
 * listeners; the stock number is display-only. setPart and invalidateAll record what changed in a
 * two-bit dirty mask under the object's lock and then request a rebind. executeBindings later
 * takes and clears that mask, reads the Part once and pushes its values into the widgets. It
 * attaches the text watchers and spinner listeners only when the full-refresh bit is set.
 */
package com.obnonia.barcodescannerpro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obnonia.barcodescannerpro.BR;
import com.obnonia.barcodescannerpro.R;
import com.obnonia.barcodescannerpro.vos.Part;

/**
 * Holds no observable fields, so a rebind starts only from setPart or invalidateAll; changes made
 * inside the Part afterwards never reach the form on their own.
 */
public class FragmentPartBindingImpl extends FragmentPartBinding  {

    /**
     * Null because the layout includes no other bound layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps layout ids of views that carry no binding expression to their slots in the array
        // from mapBindings. Numbering starts at 10 because slots 0 to 9 hold the root ScrollView
        // and the nine bound widgets whose tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textView13, 10);
        sViewsWithIds.put(R.id.textView6, 11);
        sViewsWithIds.put(R.id.textView8, 12);
        sViewsWithIds.put(R.id.textView11, 13);
        sViewsWithIds.put(R.id.textView12, 14);
        sViewsWithIds.put(R.id.textView14, 15);
        sViewsWithIds.put(R.id.textView25, 16);
        sViewsWithIds.put(R.id.modelTextView, 17);
        sViewsWithIds.put(R.id.partTypeEditText, 18);
        sViewsWithIds.put(R.id.scanLocationBtn, 19);
        sViewsWithIds.put(R.id.tagEditText, 20);
        sViewsWithIds.put(R.id.inventoryDateEditText, 21);
        sViewsWithIds.put(R.id.visibleDateEditText, 22);
        sViewsWithIds.put(R.id.yearSpinner, 23);
        sViewsWithIds.put(R.id.modelAutoComplete, 24);
        sViewsWithIds.put(R.id.textView7, 25);
        sViewsWithIds.put(R.id.interchangeSpinner, 26);
        sViewsWithIds.put(R.id.textView16, 27);
        sViewsWithIds.put(R.id.alternateIndexesAutoComplete, 28);
        sViewsWithIds.put(R.id.textView9, 29);
        sViewsWithIds.put(R.id.textView15, 30);
        sViewsWithIds.put(R.id.conditionCalculaterSpinner, 31);
        sViewsWithIds.put(R.id.textView17, 32);
        sViewsWithIds.put(R.id.textView18, 33);
        sViewsWithIds.put(R.id.textView19, 34);
        sViewsWithIds.put(R.id.textView21, 35);
        sViewsWithIds.put(R.id.textView22, 36);
        sViewsWithIds.put(R.id.textView23, 37);
        sViewsWithIds.put(R.id.getPriceButton, 38);
        sViewsWithIds.put(R.id.textViewVehicle, 39);
        sViewsWithIds.put(R.id.textView24, 40);
        sViewsWithIds.put(R.id.textView27, 41);
        sViewsWithIds.put(R.id.textViewEngineCode, 42);
        sViewsWithIds.put(R.id.useMvrDetailsCheckBox, 43);
        sViewsWithIds.put(R.id.corePriceCheckBox, 44);
        sViewsWithIds.put(R.id.onCarCheckBox, 45);
        sViewsWithIds.put(R.id.assemblyCheckBox, 46);
        // The highest slot is 47, so mapBindings is asked for 48 entries (0 to 47); adding a view
        // here means raising that count.
        sViewsWithIds.put(R.id.newPartCheckBox, 47);
    }
    // listeners
    private androidx.databinding.InverseBindingListener conditionUserSpinnerlookupValueIdAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the user picks another entry in the user-condition spinner; the lookup id from
        // getSelectedValue becomes the Part's userConditionId.
        @Override
        public void onChange() {
            // Inverse of part.userConditionId
            //         is part.setUserConditionId(((Integer) callbackArg_0))
            Integer callbackArg_0 = com.obnonia.barcodescannerpro.view.LookupValueSpinner.BindingAdapters.getSelectedValue(conditionUserSpinner);
            // localize variables for thread safety
            // part != null
            boolean partJavaLangObjectNull = false;
            // part
            Part part = mPart;



            partJavaLangObjectNull = (part) != (null);
            // With no Part bound, the user's choice is not stored anywhere; edits reach a model
            // only once setPart has supplied one.
            if (partJavaLangObjectNull) {




                part.setUserConditionId(callbackArg_0);
            }
        }
    };
    /**
     * Turns the cost field's text into a BigDecimal through Part.getText. The price listener uses
     * the same Part.getText/Part.setText pair, so both money fields are converted the same way in
     * each direction.
     */
    private androidx.databinding.InverseBindingListener costEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of part.cost
            //         is part.setCost(Part.getText(costEditText))
            java.math.BigDecimal part$BigDecimal0 = Part.getText(costEditText);
            // localize variables for thread safety
            // part != null
            boolean partJavaLangObjectNull = false;
            // part
            Part part = mPart;



            // mPart is read once into the local, so the null test and the setter call use the same
            // reference even if setPart swaps the Part in between.
            partJavaLangObjectNull = (part) != (null);
            if (partJavaLangObjectNull) {




                part.setCost(part$BigDecimal0);
            }
        }
    };
    /**
     * Copies the engine-code text unchanged into the Part as a String via getTextString.
     */
    private androidx.databinding.InverseBindingListener engineCodeEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of part.engineCode
            //         is part.setEngineCode((java.lang.String) callbackArg_0)
            // TextViewBindingAdapter::getTextString -> engineCodeEditText::getText
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(engineCodeEditText);
            // localize variables for thread safety
            // part != null
            boolean partJavaLangObjectNull = false;
            // part
            Part part = mPart;



            partJavaLangObjectNull = (part) != (null);
            if (partJavaLangObjectNull) {





                part.setEngineCode(callbackArg_0);
            }
        }
    };
    /**
     * Copies the location text unchanged into the Part; it is the reverse of the setText call in
     * executeBindings.
     */
    private androidx.databinding.InverseBindingListener locationEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of part.locationText
            //         is part.setLocationText((java.lang.String) callbackArg_0)
            // TextViewBindingAdapter::getTextString -> locationEditText::getText
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(locationEditText);
            // localize variables for thread safety
            // part != null
            boolean partJavaLangObjectNull = false;
            // part
            Part part = mPart;



            partJavaLangObjectNull = (part) != (null);
            if (partJavaLangObjectNull) {




                part.setLocationText(callbackArg_0);
            }
        }
    };
    /**
     * Reverse of the odometer display, which shows the Integer reading as text through
     * String.valueOf; here the typed text is turned back into a reading before it is stored.
     */
    private androidx.databinding.InverseBindingListener odometerEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of part.odoReading
            //         is part.setOdoReading(FragmentPartBindingImpl.parse((java.lang.String) callbackArg_0, part.odoReading))
            // TextViewBindingAdapter::getTextString -> odometerEditText::getText
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(odometerEditText);
            // localize variables for thread safety
            // part != null
            boolean partJavaLangObjectNull = false;
            // part
            Part part = mPart;



            partJavaLangObjectNull = (part) != (null);
            if (partJavaLangObjectNull) {




                // The second argument to parse is the current odometer value, passed as the
                // fallback. safeUnbox reads a null odometer reading as 0.
                part.setOdoReading(FragmentPartBindingImpl.parse(callbackArg_0, androidx.databinding.ViewDataBinding.safeUnbox(part.getOdoReading())));
            }
        }
    };
    /**
     * Same path as the cost listener, but reads the price field and writes price.
     */
    private androidx.databinding.InverseBindingListener priceEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of part.price
            //         is part.setPrice(Part.getText(priceEditText))
            java.math.BigDecimal part$BigDecimal0 = Part.getText(priceEditText);
            // localize variables for thread safety
            // part != null
            boolean partJavaLangObjectNull = false;
            // part
            Part part = mPart;



            partJavaLangObjectNull = (part) != (null);
            if (partJavaLangObjectNull) {




                part.setPrice(part$BigDecimal0);
            }
        }
    };
    /**
     * Stores the current-status spinner's selected lookup id as currentStatus. Declaring the
     * locals in a different order from the sibling listeners has no effect.
     */
    private androidx.databinding.InverseBindingListener statusCurrentSpinnerlookupValueIdAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of part.currentStatus
            //         is part.setCurrentStatus(((Integer) callbackArg_0))
            Integer callbackArg_0 = com.obnonia.barcodescannerpro.view.LookupValueSpinner.BindingAdapters.getSelectedValue(statusCurrentSpinner);
            // localize variables for thread safety
            // part
            Part part = mPart;
            // part != null
            boolean partJavaLangObjectNull = false;



            partJavaLangObjectNull = (part) != (null);
            if (partJavaLangObjectNull) {




                part.setCurrentStatus(callbackArg_0);
            }
        }
    };
    /**
     * Stores the final-status spinner's selected lookup id as finalStatusId.
     */
    private androidx.databinding.InverseBindingListener statusFinalSpinnerlookupValueIdAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of part.finalStatusId
            //         is part.setFinalStatusId(((Integer) callbackArg_0))
            Integer callbackArg_0 = com.obnonia.barcodescannerpro.view.LookupValueSpinner.BindingAdapters.getSelectedValue(statusFinalSpinner);
            // localize variables for thread safety
            // part != null
            boolean partJavaLangObjectNull = false;
            // part
            Part part = mPart;



            partJavaLangObjectNull = (part) != (null);
            if (partJavaLangObjectNull) {




                part.setFinalStatusId(callbackArg_0);
            }
        }
    };

    /**
     * mapBindings walks the view tree under root and fills a 48-slot array. Bound views are found
     * through their layout binding tags, and the rest through the ids in sViewsWithIds.
     */
    public FragmentPartBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 48, sIncludes, sViewsWithIds));
    }
    /**
     * Passes a local field count of 0 because no observable is tracked. Each slot is cast to its
     * widget type, and the argument order must match the parameter order of FragmentPartBinding's
     * constructor, or widgets land in the wrong fields or fail the cast.
     */
    private FragmentPartBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.obnonia.barcodescannerpro.uicomponents.HisAutoCompleteTextView) bindings[28]
            , (android.widget.CheckBox) bindings[46]
            , (android.widget.Spinner) bindings[31]
            , (com.obnonia.barcodescannerpro.view.LookupValueSpinner) bindings[2]
            , (android.widget.CheckBox) bindings[44]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[9]
            , (android.widget.Button) bindings[38]
            , (android.widget.Spinner) bindings[26]
            , (android.widget.EditText) bindings[21]
            , (android.widget.EditText) bindings[1]
            , (com.obnonia.barcodescannerpro.uicomponents.HisAutoCompleteTextView) bindings[24]
            , (android.widget.TextView) bindings[17]
            , (android.widget.CheckBox) bindings[47]
            , (android.widget.EditText) bindings[8]
            , (android.widget.CheckBox) bindings[45]
            , (android.widget.EditText) bindings[18]
            , (android.widget.EditText) bindings[5]
            , (android.widget.ImageButton) bindings[19]
            , (android.widget.ScrollView) bindings[0]
            , (com.obnonia.barcodescannerpro.view.LookupValueSpinner) bindings[3]
            , (com.obnonia.barcodescannerpro.view.LookupValueSpinner) bindings[4]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[20]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[39]
            , (android.widget.CheckBox) bindings[43]
            , (android.widget.EditText) bindings[22]
            , (android.widget.Spinner) bindings[23]
            );
        // Once mapping is done, the binding tags on the ten bound views are cleared, so nothing in
        // those views' tags still refers to the layout markers.
        this.conditionUserSpinner.setTag(null);
        this.costEditText.setTag(null);
        this.engineCodeEditText.setTag(null);
        this.locationEditText.setTag(null);
        this.odometerEditText.setTag(null);
        this.priceEditText.setTag(null);
        this.scrollView.setTag(null);
        this.statusCurrentSpinner.setTag(null);
        this.statusFinalSpinner.setTag(null);
        this.stockNumberEditText.setTag(null);
        // Attaches this binding to the root view, so looking up the binding from that view returns
        // this instance.
        setRootTag(root);
        // The field initializer set every bit of mDirtyFlags. This call replaces them with 0x2, so
        // the first executeBindings both pushes the Part's values and attaches every listener.
        invalidateAll();
    }

    /**
     * Assigns 0x2 rather than OR-ing it in, which drops a pending 0x1. Nothing is lost: 0x2 alone
     * passes the 0x3 test, so the Part is still read and pushed.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set; no child bindings exist, so there is nothing else to ask.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.part is known to this layout. Any other id leaves the binding untouched and returns
     * false, so a caller can tell the variable does not belong here.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.part == variableId) {
            setPart((Part) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * mPart is assigned outside the lock; only the dirty-flag update is synchronized.
     * notifyPropertyChanged(BR.part) informs observers of the Bindable part property before the
     * rebind is scheduled.
     */
    @Override
    public void setPart(@Nullable Part Part) {
        this.mPart = Part;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.part);
        super.requestRebind();
    }

    /**
     * Always false, because no field is registered for observation; a Part that changes internally
     * must be passed to setPart again, or invalidateAll must be called, for the form to refresh.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The mask is copied and cleared under the lock before any widget is touched. A setPart
     * arriving during the push therefore sets a fresh bit and schedules another pass instead of
     * being wiped.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.math.BigDecimal costPartCost = null;
        java.lang.Integer partCurrentStatus = null;
        java.lang.String partEngineCode = null;
        java.lang.Integer partFinalStatusId = null;
        java.lang.String locationTextPartLocationText = null;
        java.lang.Integer partUserConditionId = null;
        java.lang.String partVStockNo = null;
        java.lang.Integer partOdoReading = null;
        java.math.BigDecimal price = null;

        com.obnonia.barcodescannerpro.vos.Part part = mPart;
        java.lang.String partOdoReadingPartStringValueOfPartOdoReading = null;

        // The mask 0x3 passes when the Part changed (0x1) or a full refresh was asked for (0x2).
        // For example, setPart right after construction gives 0x3 and both blocks below run, while
        // a later setPart alone gives 0x1 and only the values are pushed.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null Part every local stays null, and those nulls are what the widgets
                // receive below.
                if (part != null) {
                    // read part.userConditionId
                    partUserConditionId = part.getUserConditionId();
                    // read part.locationText
                    locationTextPartLocationText = part.getLocationText();
                    // read part.odoReading
                    partOdoReading = part.getOdoReading();
                    // read part.price
                    price = part.getPrice();
                    // read part.finalStatusId
                    partFinalStatusId = part.getFinalStatusId();
                    // read part.cost
                    costPartCost = part.getCost();
                    // read part.engineCode
                    partEngineCode = part.getEngineCode();
                    // read part.vStockNo
                    partVStockNo = part.getVStockNo();
                    // read part.currentStatus
                    partCurrentStatus = part.getCurrentStatus();
                }


                // read String.valueOf(part.odoReading)
                partOdoReadingPartStringValueOfPartOdoReading = String.valueOf(partOdoReading);
        }

        // Pushes the values read above into the widgets. Text fields go through
        // TextViewBindingAdapter.setText, money fields through Part.setText, and spinners through
        // setLookupValue, which selects by lookup id.
        if ((dirtyFlags & 0x3L) != 0) {

                com.obnonia.barcodescannerpro.view.LookupValueSpinner.BindingAdapters.setLookupValue(this.conditionUserSpinner, partUserConditionId);
                com.obnonia.barcodescannerpro.vos.Part.setText(this.costEditText, costPartCost);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.engineCodeEditText, partEngineCode);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationEditText, locationTextPartLocationText);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.odometerEditText, partOdoReadingPartStringValueOfPartOdoReading);
                com.obnonia.barcodescannerpro.vos.Part.setText(this.priceEditText, price);
                com.obnonia.barcodescannerpro.view.LookupValueSpinner.BindingAdapters.setLookupValue(this.statusCurrentSpinner, partCurrentStatus);
                com.obnonia.barcodescannerpro.view.LookupValueSpinner.BindingAdapters.setLookupValue(this.statusFinalSpinner, partFinalStatusId);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.stockNumberEditText, partVStockNo);
        }
        // Runs only on a full refresh (bit 0x2), normally the first pass after construction, so
        // setPart does not attach listeners again. The null before, on and after callbacks leave
        // the inverse listener as the only hook on each field.
        if ((dirtyFlags & 0x2L) != 0) {

                com.obnonia.barcodescannerpro.view.LookupValueSpinner.BindingAdapters.setListeners(this.conditionUserSpinner, (com.obnonia.barcodescannerpro.view.LookupValueSpinner.OnLookupValueIdChangeListener)null, conditionUserSpinnerlookupValueIdAttrChanged);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.costEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, costEditTextandroidTextAttrChanged);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.engineCodeEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, engineCodeEditTextandroidTextAttrChanged);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.locationEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, locationEditTextandroidTextAttrChanged);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.odometerEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, odometerEditTextandroidTextAttrChanged);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.priceEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, priceEditTextandroidTextAttrChanged);
                com.obnonia.barcodescannerpro.view.LookupValueSpinner.BindingAdapters.setListeners(this.statusCurrentSpinner, (com.obnonia.barcodescannerpro.view.LookupValueSpinner.OnLookupValueIdChangeListener)null, statusCurrentSpinnerlookupValueIdAttrChanged);
                com.obnonia.barcodescannerpro.view.LookupValueSpinner.BindingAdapters.setListeners(this.statusFinalSpinner, (com.obnonia.barcodescannerpro.view.LookupValueSpinner.OnLookupValueIdChangeListener)null, statusFinalSpinnerlookupValueIdAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): part
        flag 1 (0x2L): null
    flag mapping end*/
}
