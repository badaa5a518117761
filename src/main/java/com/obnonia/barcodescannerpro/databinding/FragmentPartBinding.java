/*
 * Holds typed references to the views of the fragment_part layout, the form for one Part's
 * details, plus the bound Part itself. Like the notes binding, it offers static factories that
 * inflate R.layout.fragment_part or attach to an existing view, all ending in
 * ViewDataBinding.inflateInternal or bind. The subclass picked by the binding component supplies
 * the views through the protected constructor and implements setPart. Nothing here attaches
 * listeners or reads values. Code holding the binding wires the buttons, spinners and autocomplete
 * fields and gets the Part through getPart.
 */
package com.obnonia.barcodescannerpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnonia.barcodescannerpro.R;
import com.obnonia.barcodescannerpro.uicomponents.HisAutoCompleteTextView;
import com.obnonia.barcodescannerpro.view.LookupValueSpinner;
import com.obnonia.barcodescannerpro.vos.Part;

public abstract class FragmentPartBinding extends ViewDataBinding {
  @NonNull
  public final HisAutoCompleteTextView alternateIndexesAutoComplete;

  @NonNull
  public final CheckBox assemblyCheckBox;

  /**
   * A plain Spinner, unlike conditionUserSpinner, which is a LookupValueSpinner. The two need
   * different handling by the code that fills them.
   */
  @NonNull
  public final Spinner conditionCalculaterSpinner;

  @NonNull
  public final LookupValueSpinner conditionUserSpinner;

  @NonNull
  public final CheckBox corePriceCheckBox;

  @NonNull
  public final EditText costEditText;

  @NonNull
  public final EditText engineCodeEditText;

  /**
   * No click handler is set here. The owner of the binding must attach one, or the button does
   * nothing.
   */
  @NonNull
  public final Button getPriceButton;

  @NonNull
  public final Spinner interchangeSpinner;

  @NonNull
  public final EditText inventoryDateEditText;

  @NonNull
  public final EditText locationEditText;

  @NonNull
  public final HisAutoCompleteTextView modelAutoComplete;

  @NonNull
  public final TextView modelTextView;

  @NonNull
  public final CheckBox newPartCheckBox;

  @NonNull
  public final EditText odometerEditText;

  @NonNull
  public final CheckBox onCarCheckBox;

  @NonNull
  public final EditText partTypeEditText;

  @NonNull
  public final EditText priceEditText;

  /**
   * Like getPriceButton, this only exposes the view; any scan action is wired elsewhere.
   */
  @NonNull
  public final ImageButton scanLocationBtn;

  /**
   * The root of this layout; the subclass passes it both here and as _root.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * statusCurrentSpinner and statusFinalSpinner share the LookupValueSpinner type, so they are
   * easy to swap by mistake when filling them.
   */
  @NonNull
  public final LookupValueSpinner statusCurrentSpinner;

  @NonNull
  public final LookupValueSpinner statusFinalSpinner;

  @NonNull
  public final EditText stockNumberEditText;

  @NonNull
  public final EditText tagEditText;

  /**
   * The numbered TextView fields take their names from the view ids in the layout. Renaming an id
   * renames the field and breaks every caller that uses it.
   */
  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textView14;

  @NonNull
  public final TextView textView15;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final TextView textView18;

  @NonNull
  public final TextView textView19;

  @NonNull
  public final TextView textView21;

  @NonNull
  public final TextView textView22;

  @NonNull
  public final TextView textView23;

  @NonNull
  public final TextView textView24;

  @NonNull
  public final TextView textView25;

  @NonNull
  public final TextView textView27;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final TextView textViewEngineCode;

  @NonNull
  public final TextView textViewVehicle;

  @NonNull
  public final CheckBox useMvrDetailsCheckBox;

  @NonNull
  public final EditText visibleDateEditText;

  @NonNull
  public final Spinner yearSpinner;

  /**
   * The Part this form shows. It is null until setPart runs, so code reading it through getPart
   * must check for null.
   */
  @Bindable
  protected Part mPart;

  /**
   * All views are passed by position, and many share a type (EditText, TextView, CheckBox). A
   * subclass that passes two of them in the wrong order still compiles but binds the wrong views.
   */
  protected FragmentPartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HisAutoCompleteTextView alternateIndexesAutoComplete, CheckBox assemblyCheckBox,
      Spinner conditionCalculaterSpinner, LookupValueSpinner conditionUserSpinner,
      CheckBox corePriceCheckBox, EditText costEditText, EditText engineCodeEditText,
      Button getPriceButton, Spinner interchangeSpinner, EditText inventoryDateEditText,
      EditText locationEditText, HisAutoCompleteTextView modelAutoComplete, TextView modelTextView,
      CheckBox newPartCheckBox, EditText odometerEditText, CheckBox onCarCheckBox,
      EditText partTypeEditText, EditText priceEditText, ImageButton scanLocationBtn,
      ScrollView scrollView, LookupValueSpinner statusCurrentSpinner,
      LookupValueSpinner statusFinalSpinner, EditText stockNumberEditText, EditText tagEditText,
      TextView textView11, TextView textView12, TextView textView13, TextView textView14,
      TextView textView15, TextView textView16, TextView textView17, TextView textView18,
      TextView textView19, TextView textView21, TextView textView22, TextView textView23,
      TextView textView24, TextView textView25, TextView textView27, TextView textView6,
      TextView textView7, TextView textView8, TextView textView9, TextView textViewEngineCode,
      TextView textViewVehicle, CheckBox useMvrDetailsCheckBox, EditText visibleDateEditText,
      Spinner yearSpinner) {
    // The superclass is set up before any view field is assigned, so the root and component are in
    // place first.
    super(_bindingComponent, _root, _localFieldCount);
    this.alternateIndexesAutoComplete = alternateIndexesAutoComplete;
    this.assemblyCheckBox = assemblyCheckBox;
    this.conditionCalculaterSpinner = conditionCalculaterSpinner;
    this.conditionUserSpinner = conditionUserSpinner;
    this.corePriceCheckBox = corePriceCheckBox;
    this.costEditText = costEditText;
    this.engineCodeEditText = engineCodeEditText;
    this.getPriceButton = getPriceButton;
    this.interchangeSpinner = interchangeSpinner;
    this.inventoryDateEditText = inventoryDateEditText;
    this.locationEditText = locationEditText;
    this.modelAutoComplete = modelAutoComplete;
    this.modelTextView = modelTextView;
    this.newPartCheckBox = newPartCheckBox;
    this.odometerEditText = odometerEditText;
    this.onCarCheckBox = onCarCheckBox;
    this.partTypeEditText = partTypeEditText;
    this.priceEditText = priceEditText;
    this.scanLocationBtn = scanLocationBtn;
    this.scrollView = scrollView;
    this.statusCurrentSpinner = statusCurrentSpinner;
    this.statusFinalSpinner = statusFinalSpinner;
    this.stockNumberEditText = stockNumberEditText;
    this.tagEditText = tagEditText;
    this.textView11 = textView11;
    this.textView12 = textView12;
    this.textView13 = textView13;
    this.textView14 = textView14;
    this.textView15 = textView15;
    this.textView16 = textView16;
    this.textView17 = textView17;
    this.textView18 = textView18;
    this.textView19 = textView19;
    this.textView21 = textView21;
    this.textView22 = textView22;
    this.textView23 = textView23;
    this.textView24 = textView24;
    this.textView25 = textView25;
    this.textView27 = textView27;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
    this.textViewEngineCode = textViewEngineCode;
    this.textViewVehicle = textViewVehicle;
    this.useMvrDetailsCheckBox = useMvrDetailsCheckBox;
    this.visibleDateEditText = visibleDateEditText;
    this.yearSpinner = yearSpinner;
  }

  /**
   * How and when the views show the new Part is up to the implementing subclass.
   */
  public abstract void setPart(@Nullable Part part);

  @Nullable
  public Part getPart() {
    return mPart;
  }

  @NonNull
  public static FragmentPartBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with the default component, so the caller must add the root view to a
    // container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentPartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the root is added to the given parent right away; pass false when a
    // fragment or adapter adds it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id passed here decides which binding class inflateInternal builds, so the cast
    // target matches fragment_part.
    return ViewDataBinding.<FragmentPartBinding>inflateInternal(inflater, R.layout.fragment_part, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentPartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false give the same detached result as the one-argument inflate.
    return ViewDataBinding.<FragmentPartBinding>inflateInternal(inflater, R.layout.fragment_part, null, false, component);
  }

  @NonNull
  public static FragmentPartBinding bind(@NonNull View view) {
    // The view must have been inflated from fragment_part, or the lookup finds no binding of this
    // type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPartBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the layout id choosing a FragmentPartBinding subclass for this view.
    return (FragmentPartBinding)bind(component, view, R.layout.fragment_part);
  }
}
