/*
 * Immutable pair of nullable year bounds. The constructor takes the maximum before the minimum, so
 * passing low then high swaps them.
 */
package com.obnonia.barcodescannerpro.vos;

public class YearRange {

    private final Integer maximumYear;
    private final Integer minimumYear;

    public YearRange(Integer maximumYear, Integer minimumYear) {
        this.maximumYear = maximumYear;
        this.minimumYear = minimumYear;
    }

    public Integer getMaximumYear() {
        return maximumYear;
    }

    public Integer getMinimumYear() {
        return minimumYear;
    }
}
