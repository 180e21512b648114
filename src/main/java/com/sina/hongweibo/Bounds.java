/*
 * Holds a minimum and a maximum, both starting at 1000000000, and checks a width/height pair
 * against them.
 */
package com.sina.hongweibo;

class Bounds {
    private int minValue = 1000000000;
    private int maxValue = 1000000000;

    public Bounds() {
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Both comparisons are strict. With the defaults, width 1000000001 with height 5 passes, and
     * any width up to 1000000000 fails.
     */
    public boolean isInRange(int width, int height) {
        return width > minValue && height < maxValue;
    }
}
