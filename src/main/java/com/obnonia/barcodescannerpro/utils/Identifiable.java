/*
 * Exposes an Integer id; the auto-complete adapter's selected item has this type.
 */
package com.obnonia.barcodescannerpro.utils;

public interface Identifiable {
    Integer getId();

}
