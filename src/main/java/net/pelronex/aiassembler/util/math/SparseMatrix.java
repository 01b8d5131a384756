package net.pelronex.aiassembler.util.math;

import it.unimi.dsi.fastutil.ints.Int2DoubleMap;
import it.unimi.dsi.fastutil.ints.Int2DoubleMaps;
import it.unimi.dsi.fastutil.ints.Int2DoubleOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMaps;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

/**
 * Only non-zero values are kept. set never stores 0.0 and drops a row's map once it empties, so
 * row and matrix emptiness can be read from key presence alone.
 */
public class SparseMatrix {
    private final int rows;
    private final int cols;

    /**
     * The outer key is the row index and the inner key is the column index. Indices are not
     * checked against rows or cols anywhere in this class.
     */
    private final Int2ObjectOpenHashMap<Int2DoubleOpenHashMap> elements;


    /**
     * Creates a new SparseMatrix object with the specified number of rows and columns.
     * @param rows The number of rows in the matrix.
     * @param cols The number of columns in the matrix.
     */
    public SparseMatrix(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
        this.elements = new Int2ObjectOpenHashMap<>();
    }

    /**
     * Sets the value at the specified row and column.
     * @param row The row index.
     * @param col The column index.
     * @param value The value to set.
     */
    public void set(int row, int col, double value) {
        // -0.0 == 0.0 is true, so setting a negative zero also clears the entry.
        if (value == 0.0) {
            Int2DoubleOpenHashMap rowElements = elements.get(row);
            if (rowElements != null) {
                rowElements.remove(col);
                // Dropping the empty row map keeps isRowEmpty and isEmpty correct.
                if (rowElements.isEmpty())
                    elements.remove(row);
            }
        } else {
            Int2DoubleOpenHashMap rowElements = elements.get(row);
            if (rowElements == null) {
                rowElements = new Int2DoubleOpenHashMap();
                elements.put(row, rowElements);
            }
            rowElements.put(col, value);
        }
    }

    /**
     * Gets the value at the specified row and column.
     * @param row The row index.
     * @param col The column index.
     * @return The value at the specified row and column, or 0.0 if the value is not set.
     */
    public double get(int row, int col) {
        Int2DoubleOpenHashMap rowElements = elements.get(row);
        // Absent columns come back as the fastutil map's default return value, which is 0.0 unless
        // changed.
        return rowElements == null ? 0.0 : rowElements.get(col);
    }

    /**
     * Checks if the row is empty.
     * @param row The row index.
     * @return true if the row is empty, false otherwise.
     */
    public boolean isRowEmpty(int row) {
        return !elements.containsKey(row);
    }

    /**
     * Checks if the matrix is empty.
     * @return true if the matrix is empty, false otherwise.
     */
    public boolean isEmpty() {
        return elements.isEmpty();
    }

    /**
     * Gets the number of rows in the matrix.
     * @return The number of rows.
     */
    public int getRowCount() {
        return rows;
    }

    /**
     * Gets the number of columns in the matrix.
     * @return The number of columns.
     */
    public int getColCount() {
        return cols;
    }

    /**
     * Converts this matrix to a dense 2D array.
     * @return A dense 2D array representing this matrix.
     */
    public Double[][] toDenseArray() {
        // Boxed Double cells are filled from get, so absent entries become 0.0, never null.
        Double[][] dense = new Double[rows][cols];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                dense[i][j] = get(i, j);
            }
        }
        return dense;
    }

    /**
     * Creates a SparseMatrix from a dense 2D array.
     * @param dense The dense 2D array to convert.
     * @return A SparseMatrix representing the dense array.
     */
    public static SparseMatrix fromDenseArray(Double[][] dense) {
        int rows = dense.length;
        // dense must have at least one row. Every row is read up to the first row's length.
        int cols = dense[0].length;
        SparseMatrix sparse = new SparseMatrix(rows, cols);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                // Unboxing a null element throws NullPointerException. Zeros are skipped, so they
                // are never stored.
                if (dense[i][j] != 0.0) {
                    sparse.set(i, j, dense[i][j]);
                }
            }
        }
        return sparse;
    }

    /**
     * Creates an identity matrix of the specified dimension.
     * @param dim The dimension of the identity matrix.
     * @return An identity SparseMatrix.
     */
    public static SparseMatrix identity(int dim) {
        SparseMatrix identity = new SparseMatrix(dim, dim);
        for (int i = 0; i < dim; i++) {
            identity.set(i, i, 1.0);
        }
        return identity;
    }

    /**
     * Removes elements with absolute value less than or equal to a specified threshold.
     * Directly modifies and returns the sparse matrix.
     */
    public SparseMatrix prune(double epsilon) {
        // Explicit iterators are needed so entries can be removed mid-iteration through
        // colIterator.remove and rowIterator.remove.
        ObjectIterator<Int2ObjectMap.Entry<Int2DoubleOpenHashMap>> rowIterator = elements.int2ObjectEntrySet().iterator();
        while (rowIterator.hasNext()) {
            Int2ObjectMap.Entry<Int2DoubleOpenHashMap> rowEntry = rowIterator.next();
            Int2DoubleOpenHashMap rowElements = rowEntry.getValue();
            ObjectIterator<Int2DoubleMap.Entry> colIterator = rowElements.int2DoubleEntrySet().iterator();
            while (colIterator.hasNext()) {
                Int2DoubleMap.Entry colEntry = colIterator.next();
                double value = colEntry.getDoubleValue();
                // The test uses <= so that prune(0.0) still removes stored exact zeros, such as
                // those left by scaleRows with a factor of 0.
                if (Math.abs(value) <= epsilon) {
                    colIterator.remove();
                }
            }
            // Emptied rows are removed to keep the rule that no row map is empty.
            if (rowElements.isEmpty()) {
                rowIterator.remove();
            }
        }
        return this;
    }


    /**
     * Normalizes the matrix by rows so that the absolute values in each row sum to 1.
     * Directly modifies and returns the sparse matrix.
     */
    public SparseMatrix normalizeRows() {
        // Only stored rows are visited, so empty rows stay empty. Signs are kept. For example, {2,
        // -6} has an absolute sum of 8 and becomes {0.25, -0.75}.
        for (var rowEntry : Int2ObjectMaps.fastIterable(elements)) {
            Int2DoubleOpenHashMap rowElements = rowEntry.getValue();

            // Sum the absolute row values
            double sum = 0.0;
            for (var colEntry : rowElements.int2DoubleEntrySet()) {
                sum += Math.abs(colEntry.getDoubleValue());
            }
            // A row of stored zeros, such as one left by scaleRows with a factor of 0, stays as it is.
            if (sum == 0.0) continue;

            // Normalize each element in the row
            for (var colEntry : rowElements.int2DoubleEntrySet()) {
                // setValue on the entry updates the row map in place.
                colEntry.setValue(colEntry.getDoubleValue() / sum);
            }
        }
        return this;
    }

    /**
     * Multiply every row of this matrix by a different scalar.
     * Directly modifies and returns the sparse matrix.
     */
    public SparseMatrix scaleRows(double[] rowFactors) {
        if (rowFactors.length != rows)
            throw new IllegalArgumentException("Row factor count must match this matrix's row count.");
        // Only stored rows are scaled. Each row key indexes rowFactors directly. A factor of 0
        // leaves stored zeros until prune is called.
        for (var rowEntry : Int2ObjectMaps.fastIterable(elements)) {
            double factor = rowFactors[rowEntry.getIntKey()];
            for (var colEntry : rowEntry.getValue().int2DoubleEntrySet()) {
                colEntry.setValue(colEntry.getDoubleValue() * factor);
            }
        }
        return this;
    }

    /**
     * Adds another matrix to this one.
     * @param other The matrix to add.
     * @return A new SparseMatrix that is the sum of this matrix and the other matrix.
     */
    public SparseMatrix add(SparseMatrix other) {
        if (rows != other.getRowCount() || cols != other.getColCount()) {
            throw new IllegalArgumentException("Matrices must have the same dimensions for addition.");
        }
        SparseMatrix result = new SparseMatrix(rows, cols);
        for (var rowEntry : Int2ObjectMaps.fastIterable(elements)) {
            int row = rowEntry.getIntKey();
            for (var colEntry : Int2DoubleMaps.fastIterable(rowEntry.getValue())) {
                int col = colEntry.getIntKey();
                double sum = colEntry.getDoubleValue() + other.get(row, col);
                // Values that cancel, such as 3 + -3, are not stored in the result.
                if (sum != 0.0) {
                    result.set(row, col, sum);
                }
            }
        }
        // Add elements from the other matrix that are not present in this matrix
        for (var rowEntry : Int2ObjectMaps.fastIterable(other.elements)) {
            int row = rowEntry.getIntKey();
            for (var colEntry : Int2DoubleMaps.fastIterable(rowEntry.getValue())) {
                int col = colEntry.getIntKey();
                // A value of 0.0 here means this matrix has no entry at this position. Positions
                // present in both matrices were already summed in the first loop.
                if (get(row, col) == 0.0) {
                    result.set(row, col, colEntry.getDoubleValue());
                }
            }
        }
        return result;
    }

    /**
     * Subtracts another matrix from this one.
     * @param other The matrix to subtract.
     * @return A new SparseMatrix that is the difference of this matrix and the other matrix.
     */
    public SparseMatrix subtract(SparseMatrix other) {
        if (rows != other.getRowCount() || cols != other.getColCount()) {
            throw new IllegalArgumentException("Matrices must have the same dimensions for subtraction.");
        }
        SparseMatrix result = new SparseMatrix(rows, cols);
        for (var rowEntry : Int2ObjectMaps.fastIterable(elements)) {
            int row = rowEntry.getIntKey();
            for (var colEntry : Int2DoubleMaps.fastIterable(rowEntry.getValue())) {
                int col = colEntry.getIntKey();
                double diff = colEntry.getDoubleValue() - other.get(row, col);
                // Equal values, such as 5 - 5, leave no entry in the result.
                if (diff != 0.0) {
                    result.set(row, col, diff);
                }
            }
        }
        // Subtract elements from the other matrix that are not present in this matrix
        for (var rowEntry : Int2ObjectMaps.fastIterable(other.elements)) {
            int row = rowEntry.getIntKey();
            for (var colEntry : Int2DoubleMaps.fastIterable(rowEntry.getValue())) {
                int col = colEntry.getIntKey();
                // Positions present only in other get its negated value, for example 0 - 4 = -4.
                if (get(row, col) == 0.0) {
                    result.set(row, col, -colEntry.getDoubleValue());
                }
            }
        }
        return result;
    }

    /**
     * Multiplies this matrix by a scalar value.
     * @param scalar The scalar to multiply by.
     * @return A new SparseMatrix that is the result of multiplying this matrix by the scalar.
     */
    public SparseMatrix multiply(double scalar) {
        SparseMatrix result = new SparseMatrix(rows, cols);
        // A zero scalar would zero every entry, so the empty matrix is returned directly.
        if (scalar == 0.0) {
            // If scalar is zero, just return an empty matrix
            return result;
        }
        for (var rowEntry : Int2ObjectMaps.fastIterable(elements)) {
            int row = rowEntry.getIntKey();
            for (var colEntry : Int2DoubleMaps.fastIterable(rowEntry.getValue())) {
                // set discards any product that comes out as exactly 0.0.
                result.set(row, colEntry.getIntKey(), colEntry.getDoubleValue() * scalar);
            }
        }
        return result;
    }

    /**
     * Multiplies this sparse matrix by a dense matrix.
     * This is efficient because it only iterates over the non-zero elements of the sparse matrix.
     *
     * @param dense The dense matrix to multiply with.
     * @return A new dense 2D array that is the result of the multiplication.
     */
    public double[][] multiplyDense(double[][] dense) {
        // Check for dimension compatibility
        if (dense.length != this.cols) {
            throw new IllegalArgumentException("Dense matrix row count must match this matrix's column count.");
        }
        // Handle empty dense matrix case
        int denseCols = (dense.length == 0) ? 0 : dense[0].length;

        // Java zero-fills new arrays, so += below accumulates from 0. Rows with no stored entries
        // stay all zero.
        double[][] result = new double[this.rows][denseCols];

        // Iterate over the sparse matrix elements
        for (var rowEntry : Int2ObjectMaps.fastIterable(elements)) {
            // The row key indexes result directly, so stored row keys must be below rows.
            double[] resultRow = result[rowEntry.getIntKey()];
            for (var colEntry : Int2DoubleMaps.fastIterable(rowEntry.getValue())) {
                double value = colEntry.getDoubleValue();
                double[] denseRow = dense[colEntry.getIntKey()];
                for (int j = 0; j < denseCols; j++) {
                    // result[i] accumulates A[i][k] * dense[k] over the stored columns k of row i.
                    resultRow[j] += value * denseRow[j];
                }
            }
        }
        return result;
    }

    /**
     * Multiplies the transpose of this sparse matrix by a dense matrix.
     * This is efficient because it only iterates over the non-zero elements of the sparse matrix.
     *
     * @param dense The dense matrix to multiply with.
     * @return A new dense 2D array that is the result of transpose(this) * dense.
     */
    public double[][] transposeMultiplyDense(double[][] dense) {
        // Check for dimension compatibility (for C = A^T * B, A.rows == B.rows)
        if (dense.length != this.rows) {
            throw new IllegalArgumentException("Dense matrix row count must match this matrix's row count.");
        }
        // Handle empty dense matrix case
        int denseCols = (dense.length == 0) ? 0 : dense[0].length;

        // The result matrix will have dimensions: (this.cols) x denseCols
        double[][] result = new double[this.cols][denseCols];

        // Iterate over the sparse matrix elements
        // The transpose operation means that a non-zero value at (row, col) in A^T
        // corresponds to a non-zero value at (col, row) in A.
        for (var rowEntry : Int2ObjectMaps.fastIterable(elements)) {
            // Each stored A[i][k] adds A[i][k] * dense[i] to result row k. For example, A[0][2] =
            // 3 adds 3 * dense[0] to result[2].
            double[] denseRow = dense[rowEntry.getIntKey()];
            for (var colEntry : Int2DoubleMaps.fastIterable(rowEntry.getValue())) {
                double[] resultRow = result[colEntry.getIntKey()];
                double value = colEntry.getDoubleValue();
                for (int j = 0; j < denseCols; j++) {
                    resultRow[j] += value * denseRow[j];
                }
            }
        }
        return result;
    }

    /**
     * Multiplies this matrix by another sparse matrix.
     * @param other The matrix to multiply.
     * @return A new SparseMatrix that is the result of the product of this matrix and the other matrix.
     */
    public SparseMatrix multiply(SparseMatrix other) {
        if (this.cols != other.getRowCount()) {
            throw new IllegalArgumentException("Column count of the first matrix must match row count of the second for multiplication.");
        }
        SparseMatrix result = new SparseMatrix(this.rows, other.getColCount());
        for (var rowEntry : Int2ObjectMaps.fastIterable(elements)) {
            int row = rowEntry.getIntKey();
            // A fresh accumulator is made for each row. addTo starts absent keys from the map's
            // default of 0.0.
            Int2DoubleOpenHashMap accumulated = new Int2DoubleOpenHashMap();

            for (var term : Int2DoubleMaps.fastIterable(rowEntry.getValue())) {
                // A missing row in other is an all-zero row, so it contributes nothing.
                Int2DoubleOpenHashMap otherRow = other.elements.get(term.getIntKey());
                if (otherRow == null) {
                    continue;
                }
                double value = term.getDoubleValue();
                for (var otherEntry : Int2DoubleMaps.fastIterable(otherRow)) {
                    // Terms for the same output column are summed. For example, 2 * 3 + 1 * 4
                    // gives 10.
                    accumulated.addTo(otherEntry.getIntKey(), value * otherEntry.getDoubleValue());
                }
            }

            for (var resultEntry : Int2DoubleMaps.fastIterable(accumulated)) {
                double value = resultEntry.getDoubleValue();
                // Sums that cancel, such as 1 * 2 + 1 * -2, are left out so the result stores no
                // zeros.
                if (value != 0.0) {
                    result.set(row, resultEntry.getIntKey(), value);
                }
            }
        }
        return result;
    }
}
