/*
 * Pairs an item id and key with a numeric vector and its Euclidean length, and can render itself
 * as a CSV row. The magnitude is computed once, at construction. The array is kept by reference,
 * so changing its values later leaves the stored magnitude out of date.
 */
package net.pelronex.aiassembler.util.recipe;

public class VectorizedItem {
    private int itemId;
    private String itemKey;
    private double[] vector;
    private double magnitude;

    // Constructor
    public VectorizedItem(int itemId, String itemKey, double[] vector) {
        this(itemId, itemKey, vector, calculateMagnitude(vector));
    }

    /**
     * The given magnitude is stored without checking it against the vector.
     */
    public VectorizedItem(int itemId, String itemKey, double[] vector, double magnitude) {
        this.itemId = itemId;
        this.itemKey = itemKey;
        this.vector = vector;
        this.magnitude = magnitude;
    }

    // Getters
    public int getItemId() {
        return itemId;
    }

    public double getMagnitude() {
        return magnitude;
    }

    public String getItemKey() {
        return itemKey;
    }

    public double[] getVector() {
        return vector;
    }

    // Utility method to calculate magnitude
    private static double calculateMagnitude(double[] vector) {
        // Example: {3, 4} gives sqrt(9 + 16) = 5, and an empty vector gives 0.
        double sumOfSquares = 0;
        for (double value : vector) {
            sumOfSquares += value * value;
        }
        return Math.sqrt(sumOfSquares);
    }

    // Convert to CSV format
    public String toCSV() {
        StringBuilder sb = new StringBuilder();
        // Produces a row such as "5,minecraft:stone,3.0,4.0"; the magnitude is not written.
        sb.append(itemId).append(",").append(itemKey);
        for (double value : vector) {
            sb.append(",").append(value);
        }
        return sb.toString();
    }
}
