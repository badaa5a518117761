/*
 * Keeps the comments and private-note fields of the notes screen in step with a Part in both
 * directions. setPart stores the Part and sets a dirty bit, then asks for a rebind;
 * executeBindings later copies getComments and getPrivateNote into the two EditTexts. Two
 * InverseBindingListeners, attached only on a full invalidation, copy typed text back through
 * setComments and setPrivateNote. mDirtyFlags is shared between the setters and executeBindings
 * and is only touched inside synchronized(this).
 */
package com.obnonia.barcodescannerpro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.obnonia.barcodescannerpro.BR;
import com.obnonia.barcodescannerpro.R;

public class FragmentNotesBindingImpl extends FragmentNotesBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static  {
    sIncludes = null;
    // Views without a binding tag are found by id and placed in slots 3 to 7 of the bindings
    // array. Slots 0 to 2 hold the tagged views: the root ScrollView, then comments, then private
    // notes.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.textView29, 3);
    sViewsWithIds.put(R.id.textView30, 4);
    sViewsWithIds.put(R.id.showVehicleHistoryCheckBox, 5);
    sViewsWithIds.put(R.id.textView31, 6);
    sViewsWithIds.put(R.id.logListView, 7);
  }
  // Inverse Binding Event Handlers
  private InverseBindingListener commentsEditTextandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of part.comments
      //         is part.setComments((java.lang.String) callbackArg_0)
      String callbackArg_0 = TextViewBindingAdapter.getTextString(commentsEditText);
      // localize variables for thread safety
      // part
      com.obnonia.barcodescannerpro.vos.Part part = mPart;
      // part != null
      boolean partJavaLangObjectNull = false;

      partJavaLangObjectNull = (part) != (null);
      if (partJavaLangObjectNull) {
        part.setComments(((java.lang.String) (callbackArg_0)));
      }
    }
  };
  /**
   * Same path as the comments listener, but writes to setPrivateNote; edits made before any Part
   * is bound are lost.
   */
  private InverseBindingListener privateNotesEditTextandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of part.privateNote
      //         is part.setPrivateNote((java.lang.String) callbackArg_0)
      String callbackArg_0 = TextViewBindingAdapter.getTextString(privateNotesEditText);
      // localize variables for thread safety
      // part
      com.obnonia.barcodescannerpro.vos.Part part = mPart;
      // part != null
      boolean partJavaLangObjectNull = false;

      partJavaLangObjectNull = (part) != (null);
      if (partJavaLangObjectNull) {
        part.setPrivateNote(((java.lang.String) (callbackArg_0)));
      }
    }
  };
  /**
   * Starts with every bit set; the constructor's invalidateAll then narrows it to 0x2 before the
   * first bind.
   */
  private long mDirtyFlags = -1;
  public FragmentNotesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 8 is the size of the bindings array, slots 0 through 7, and must cover every index used in
    // sIncludes-free mapping above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private FragmentNotesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.EditText) bindings[1]
        , (android.widget.ListView) bindings[7]
        , (android.widget.EditText) bindings[2]
        , (android.widget.ScrollView) bindings[0]
        , (android.widget.CheckBox) bindings[5]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[6]
        );
    // Clears the binding tags left on the tagged views once they are mapped, so later lookups do
    // not mistake them for unbound views.
    this.commentsEditText.setTag(null);
    this.privateNotesEditText.setTag(null);
    this.scrollView2.setTag(null);
    setRootTag(root);
    // Forces the first pass with flag 0x2, which fills the texts and attaches the text watchers
    // even if setPart is never called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces rather than ORs, so any pending 0x1 is absorbed; 0x2 alone still passes the 0x3
        // mask and refreshes the texts.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit, either part changed or full invalidation, means executeBindings still has
      // work to do.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only the part variable is known; any other id returns false so the caller can tell the value
    // was ignored.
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
    // The field is written before the bit is set, so an executeBindings that sees 0x1 also sees
    // the new Part.
    this.mPart = Part;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Lets observers of this binding's own part property react, separate from the view update that
    // requestRebind schedules.
    notifyPropertyChanged(BR.part);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered (the local field count is 0), so no field change ever
    // triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing under the lock means a setPart arriving during this pass sets a fresh
      // bit and gets its own pass, rather than being wiped.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // localize variables for thread safety
    // part != null
    boolean partJavaLangObjectNull = false;
    // part
    com.obnonia.barcodescannerpro.vos.Part part = mPart;
    // part.privateNote
    java.lang.String partPrivateNote = null;
    // part.comments
    java.lang.String partComments = null;

    // Example: after construction the flags are 0x2, and 0x2 & 0x3 is nonzero, so this block runs;
    // with a null Part both strings stay null and the fields are cleared.
    if ((dirtyFlags & 0x3L) != 0) {

        // part != null
        partJavaLangObjectNull = (part) != (null);
        if (partJavaLangObjectNull) {

            partPrivateNote = part.getPrivateNote();
            partComments = part.getComments();
        }
    }
    // TextViewBindingAdapter.setText leaves a view alone when its text already matches, so text
    // just copied back by a listener is not reset here.
    if ((dirtyFlags & 0x3L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.commentsEditText, partComments);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.privateNotesEditText, partPrivateNote);
    }
    // Watchers are attached only on a full invalidation, so a setPart (flag 0x1 only) updates the
    // text without re-registering the listeners.
    if ((dirtyFlags & 0x2L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.commentsEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, commentsEditTextandroidTextAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.privateNotesEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, privateNotesEditTextandroidTextAttrChanged);
    }
  }
  /* flag mapping
      flag 0 (0x1L): part
      flag 1 (0x2L): null
    flag mapping end*/
}
