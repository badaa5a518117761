/*
 * Holds typed references to the views of the fragment_notes layout and the Part shown in them,
 * plus static factories that produce a binding either by inflating that layout or by attaching to
 * a view already inflated from it. Every factory ends in ViewDataBinding.inflateInternal or bind
 * with R.layout.fragment_notes, and the binding component decides which concrete subclass is
 * built. That subclass fills the view fields through the protected constructor and must implement
 * setPart, which writes mPart; getPart only reads it back.
 */
package com.obnonia.barcodescannerpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnonia.barcodescannerpro.R;
import com.obnonia.barcodescannerpro.vos.Part;

public abstract class FragmentNotesBinding extends ViewDataBinding {
  @NonNull
  public final EditText commentsEditText;

  @NonNull
  public final ListView logListView;

  @NonNull
  public final EditText privateNotesEditText;

  @NonNull
  public final ScrollView scrollView2;

  @NonNull
  public final CheckBox showVehicleHistoryCheckBox;

  @NonNull
  public final TextView textView29;

  @NonNull
  public final TextView textView30;

  @NonNull
  public final TextView textView31;

  @Bindable
  protected Part mPart;

  /**
   * Views are assigned exactly once here and the fields are final, so a binding never points at a
   * different view later. _localFieldCount tells ViewDataBinding how many observable fields the
   * subclass watches.
   */
  protected FragmentNotesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText commentsEditText, ListView logListView, EditText privateNotesEditText,
      ScrollView scrollView2, CheckBox showVehicleHistoryCheckBox, TextView textView29,
      TextView textView30, TextView textView31) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commentsEditText = commentsEditText;
    this.logListView = logListView;
    this.privateNotesEditText = privateNotesEditText;
    this.scrollView2 = scrollView2;
    this.showVehicleHistoryCheckBox = showVehicleHistoryCheckBox;
    this.textView29 = textView29;
    this.textView30 = textView30;
    this.textView31 = textView31;
  }

  /**
   * Implementations store the Part and schedule a rebind, so the views change later, not during
   * this call.
   */
  public abstract void setPart(@Nullable Part part);

  @Nullable
  public Part getPart() {
    return mPart;
  }

  @NonNull
  public static FragmentNotesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and gets no layout params from a container;
    // the caller must add it to a hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Pass attachToRoot false when a fragment or adapter adds the view itself, or the root is
    // added twice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentNotesBinding>inflateInternal(inflater, R.layout.fragment_notes, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false means the same detached inflation as the one-argument overload.
    return ViewDataBinding.<FragmentNotesBinding>inflateInternal(inflater, R.layout.fragment_notes, null, false, component);
  }

  @NonNull
  public static FragmentNotesBinding bind(@NonNull View view) {
    // The view must come from fragment_notes; bind uses the layout id to find the matching binding
    // class.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNotesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because the layout id passed in selects a FragmentNotesBinding subclass.
    return (FragmentNotesBinding)bind(component, view, R.layout.fragment_notes);
  }
}
