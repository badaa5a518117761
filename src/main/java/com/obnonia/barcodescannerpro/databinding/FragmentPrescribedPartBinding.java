/*
 * Declares the widget fields and the bindable Part variable for the prescribed-part form, and
 * supplies static factories that inflate or bind R.layout.fragment_prescribed_part. A subclass
 * passes the widget references into the constructor and implements setPart. getPart returns
 * whatever was last stored in mPart. The overloads without a component argument use
 * DataBindingUtil's default component.
 */
package com.obnonia.barcodescannerpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnonia.barcodescannerpro.R;
import com.obnonia.barcodescannerpro.vos.Part;

/**
 * Abstract, so callers get a concrete subclass from the inflate and bind factories rather than
 * constructing one directly.
 */
public abstract class FragmentPrescribedPartBinding extends ViewDataBinding {

    /**
     * Each widget field is final and set exactly once in the constructor, so the references stay
     * fixed for the life of the binding.
     */
    public final TextView VinChassisNoTextView;
    public final EditText acquiredFromEditText;
    public final TextView acquiredFromTextView;
    public final EditText acquisitionDateEditText;
    public final TextView acquisitionDateTextView;
    public final EditText bodyTypeEditText;
    public final TextView bodyTypeTextView;
    public final EditText engineNoEditText;
    public final TextView engineNoTextView;
    public final EditText entryNoEditText;
    public final TextView entryNoTextView;
    public final EditText howAcquiredEditText;
    public final TextView howAcquiredTextView;
    public final EditText invoiceRefEditText;
    public final TextView invoiceRefTextView;
    public final EditText licenceNoEditText;
    public final TextView licenceNoTextView;
    public final EditText licenceTypeEditText;
    public final TextView licenceTypeTextView;
    public final EditText makeAndModelEditText;
    public final TextView makeAndModelTextView;
    public final EditText manufactureDateEditText;
    public final TextView manufactureDateTextView;
    public final EditText odometerEditText;
    public final TextView odometerTextView;
    public final TableLayout prescribedPartTable;
    public final EditText registrationNoEditText;
    public final TextView registrationNoTextView;
    public final ScrollView scrollView;
    public final EditText stockNoEditText;
    public final TextView stockNoTextView;
    public final EditText vinChassisNoEditText;
    /**
     * Read through getPart, which makes it the bindable part property; only a subclass's setPart
     * assigns it, and it is null until then.
     */
    @Bindable
    protected Part mPart;

    /**
     * The parameters are positional, so a subclass must pass widgets in exactly this order.
     * _localFieldCount goes straight to ViewDataBinding and sizes the observable-field tracking.
     */
    protected FragmentPrescribedPartBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView VinChassisNoTextView
        , EditText acquiredFromEditText
        , TextView acquiredFromTextView
        , EditText acquisitionDateEditText
        , TextView acquisitionDateTextView
        , EditText bodyTypeEditText
        , TextView bodyTypeTextView
        , EditText engineNoEditText
        , TextView engineNoTextView
        , EditText entryNoEditText
        , TextView entryNoTextView
        , EditText howAcquiredEditText
        , TextView howAcquiredTextView
        , EditText invoiceRefEditText
        , TextView invoiceRefTextView
        , EditText licenceNoEditText
        , TextView licenceNoTextView
        , EditText licenceTypeEditText
        , TextView licenceTypeTextView
        , EditText makeAndModelEditText
        , TextView makeAndModelTextView
        , EditText manufactureDateEditText
        , TextView manufactureDateTextView
        , EditText odometerEditText
        , TextView odometerTextView
        , TableLayout prescribedPartTable
        , EditText registrationNoEditText
        , TextView registrationNoTextView
        , ScrollView scrollView
        , EditText stockNoEditText
        , TextView stockNoTextView
        , EditText vinChassisNoEditText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.VinChassisNoTextView = VinChassisNoTextView;
        this.acquiredFromEditText = acquiredFromEditText;
        this.acquiredFromTextView = acquiredFromTextView;
        this.acquisitionDateEditText = acquisitionDateEditText;
        this.acquisitionDateTextView = acquisitionDateTextView;
        this.bodyTypeEditText = bodyTypeEditText;
        this.bodyTypeTextView = bodyTypeTextView;
        this.engineNoEditText = engineNoEditText;
        this.engineNoTextView = engineNoTextView;
        this.entryNoEditText = entryNoEditText;
        this.entryNoTextView = entryNoTextView;
        this.howAcquiredEditText = howAcquiredEditText;
        this.howAcquiredTextView = howAcquiredTextView;
        this.invoiceRefEditText = invoiceRefEditText;
        this.invoiceRefTextView = invoiceRefTextView;
        this.licenceNoEditText = licenceNoEditText;
        this.licenceNoTextView = licenceNoTextView;
        this.licenceTypeEditText = licenceTypeEditText;
        this.licenceTypeTextView = licenceTypeTextView;
        this.makeAndModelEditText = makeAndModelEditText;
        this.makeAndModelTextView = makeAndModelTextView;
        this.manufactureDateEditText = manufactureDateEditText;
        this.manufactureDateTextView = manufactureDateTextView;
        this.odometerEditText = odometerEditText;
        this.odometerTextView = odometerTextView;
        this.prescribedPartTable = prescribedPartTable;
        this.registrationNoEditText = registrationNoEditText;
        this.registrationNoTextView = registrationNoTextView;
        this.scrollView = scrollView;
        this.stockNoEditText = stockNoEditText;
        this.stockNoTextView = stockNoTextView;
        this.vinChassisNoEditText = vinChassisNoEditText;
    }

    /**
     * A subclass decides how setting the Part marks the view for rebinding.
     */
    public abstract void setPart(@Nullable Part part);
    @Nullable
    public Part getPart() {
        return mPart;
    }

    /**
     * Inflates with the default component; when attachToRoot is true, the new view is added to
     * root.
     */
    @NonNull
    public static FragmentPrescribedPartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentPrescribedPartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The result type holds only while R.layout.fragment_prescribed_part generates this binding
        // class. Other layout variants could map to a different subclass.
        return ViewDataBinding.<FragmentPrescribedPartBinding>inflateInternal(inflater, R.layout.fragment_prescribed_part, root, attachToRoot, component);
    }
    /**
     * No parent is passed, so the layout is inflated detached and the root element's layout
     * parameters are not resolved against any parent.
     */
    @NonNull
    public static FragmentPrescribedPartBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentPrescribedPartBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FragmentPrescribedPartBinding>inflateInternal(inflater, R.layout.fragment_prescribed_part, null, false, component);
    }
    /**
     * The view must be the root of an already-inflated fragment_prescribed_part layout; the
     * default component is used.
     */
    public static FragmentPrescribedPartBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentPrescribedPartBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up or creates the binding for that layout id on the given view and casts it to
        // this type.
        return (FragmentPrescribedPartBinding)bind(component, view, R.layout.fragment_prescribed_part);
    }
}
