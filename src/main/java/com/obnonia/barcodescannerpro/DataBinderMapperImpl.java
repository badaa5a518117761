/*
 * Maps layout resource ids to the binding classes of three fragment layouts. getDataBinder first
 * turns the layout id into a local constant; unknown layouts give 0 and return null. It then
 * checks that the root view's tag is "layout/<name>_0" before creating the binding, and throws on
 * a missing or wrong tag. getLayoutId and convertBrIdToString do the reverse lookups from tag to
 * layout id and from BR id to name. collectDependencies adds the base adapters mapper so its
 * layouts resolve as well.
 */
package com.obnonia.barcodescannerpro;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obnonia.barcodescannerpro.databinding.FragmentNotesBindingImpl;
import com.obnonia.barcodescannerpro.databinding.FragmentPartBindingImpl;
import com.obnonia.barcodescannerpro.databinding.FragmentPrescribedPartBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the layout is not handled here.
   */
  private static final int LAYOUT_FRAGMENTNOTES = 1;

  private static final int LAYOUT_FRAGMENTPART = 2;

  private static final int LAYOUT_FRAGMENTPRESCRIBEDPART = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_notes, LAYOUT_FRAGMENTNOTES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_part, LAYOUT_FRAGMENTPART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_prescribed_part, LAYOUT_FRAGMENTPRESCRIBEDPART);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Example: R.layout.fragment_part maps to 2 and builds FragmentPartBindingImpl if the tag is
    // "layout/fragment_part_0"; any other layout id maps to 0 and falls through to null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTNOTES: {
          if ("layout/fragment_notes_0".equals(tag)) {
            return new FragmentNotesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notes is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPART: {
          if ("layout/fragment_part_0".equals(tag)) {
            return new FragmentPartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_part is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRESCRIBEDPART: {
          if ("layout/fragment_prescribed_part_0".equals(tag)) {
            return new FragmentPrescribedPartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_prescribed_part is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here has several root views, so the switch has no cases; a known layout still
    // needs a tagged first view, otherwise it throws, and null is returned in every other case.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Gives 0 for a tag that is null or not one of the three layout tags.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Returns null for ids other than the two BR constants.
    String tmpVal = InnerBrLookup.sKeys.get(id);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Adds the library's base adapters mapper so bindings it defines are found too.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "part");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/fragment_notes_0", com.obnonia.barcodescannerpro.R.layout.fragment_notes);
      sKeys.put("layout/fragment_part_0", com.obnonia.barcodescannerpro.R.layout.fragment_part);
      sKeys.put("layout/fragment_prescribed_part_0", com.obnonia.barcodescannerpro.R.layout.fragment_prescribed_part);
    }
  }
}
