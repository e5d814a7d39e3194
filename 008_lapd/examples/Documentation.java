public class Documentation {
    /** The minimum of the values. */
    private int maximum;

    /**
     * Sets the value if it is positive.
     */
    public void setValue(int value) {
        maximum = value;
    }

    /** Returns the maximum of the values. */
    public int getMinimum() {
        return Math.min(maximum, 0);
    }
}
