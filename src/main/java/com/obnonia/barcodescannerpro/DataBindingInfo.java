/*
 * Declares an empty class with no fields or methods.
 */
package com.obnonia.barcodescannerpro;

public class DataBindingInfo {
}
