/*
 * Empty package-private class with no members, usable only inside this package.
 */
package com.obnonia.barcodescannerpro.vos;

class Vehicle {
}
