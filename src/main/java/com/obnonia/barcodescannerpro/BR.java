/*
 * Integer ids for bindable names, matching the names in DataBinderMapperImpl's InnerBrLookup.
 */
package com.obnonia.barcodescannerpro;

public class BR {
  public static final int _all = 0;

  public static final int part = 1;
}
