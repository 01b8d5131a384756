/*
 * Checks SparseMatrix in several ways. Zeros are never stored. Arithmetic works with sparse and
 * dense operands, and rows can be normalised and scaled. Tiny values are pruned, and conversion to
 * and from Double arrays works. Expected values are written as dense arrays and compared cell by
 * cell through get, so each check states the whole matrix, zeros included. Mismatched sizes are
 * expected to throw IllegalArgumentException.
 */
package net.pelronex.aiassembler.util.math;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SparseMatrixTest {

    /**
     * The column count comes from the first row, and zeros are passed to set as well.
     */
    private static SparseMatrix of(double[][] rows) {
        SparseMatrix m = new SparseMatrix(rows.length, rows[0].length);
        for (int r = 0; r < rows.length; r++) for (int c = 0; c < rows[r].length; c++) m.set(r, c, rows[r][c]);
        return m;
    }

    /**
     * Only the cells covered by expected are compared, to 1e-12.
     */
    private static void assertMatrix(double[][] expected, SparseMatrix actual) {
        for (int r = 0; r < expected.length; r++) {
            for (int c = 0; c < expected[r].length; c++) assertEquals(expected[r][c], actual.get(r, c), 1e-12, r + "," + c);
        }
    }

    @Test
    void zeroEntriesAreNotKept() {
        SparseMatrix m = new SparseMatrix(3, 3);
        m.set(1, 2, 5.0);
        assertFalse(m.isRowEmpty(1));
        // Writing -0.0 removes the entry, so the row and the whole matrix are empty again.
        m.set(1, 2, -0.0);
        assertTrue(m.isRowEmpty(1));
        assertTrue(m.isEmpty());
        assertMatrix(new double[][] {{1, 0}, {0, 1}}, SparseMatrix.identity(2));
    }

    @Test
    void arithmetic() {
        SparseMatrix a = of(new double[][] {{1, 2}, {0, 3}});
        SparseMatrix b = of(new double[][] {{4, 0}, {-1, 1}});
        assertMatrix(new double[][] {{5, 2}, {-1, 4}}, a.add(b));
        assertMatrix(new double[][] {{-3, 2}, {1, 2}}, a.subtract(b));
        assertTrue(a.subtract(a).isEmpty());
        assertMatrix(new double[][] {{2, 4}, {0, 6}}, a.multiply(2.0));
        assertTrue(a.multiply(0.0).isEmpty());
        // Row 0 is 1·(4, 0) + 2·(−1, 1) = (2, 2); row 1 is 3·(−1, 1) = (−3, 3).
        assertMatrix(new double[][] {{2, 2}, {-3, 3}}, a.multiply(b));
        // The 1x2 by 2x1 product is 1·1 + 1·(−1) = 0, and that cell is not kept.
        SparseMatrix cancelling = of(new double[][] {{1, 1}}).multiply(of(new double[][] {{1}, {-1}}));
        assertTrue(cancelling.isEmpty());

        double[][] dense = {{1, 0, 2}, {0, 1, 1}};
        // Row 0 of a times dense is 1·(1, 0, 2) + 2·(0, 1, 1) = (1, 2, 4).
        assertArrayEquals(new double[] {1, 2, 4}, a.multiplyDense(dense)[0], 1e-12);
        assertArrayEquals(new double[] {0, 3, 3}, a.multiplyDense(dense)[1], 1e-12);
        // This uses aᵀ = {{1, 0}, {2, 3}}, so row 1 is 2·(1, 0, 2) + 3·(0, 1, 1) = (2, 3, 7).
        double[][] transposed = a.transposeMultiplyDense(dense);
        assertArrayEquals(new double[] {1, 0, 2}, transposed[0], 1e-12);
        assertArrayEquals(new double[] {2, 3, 7}, transposed[1], 1e-12);

        assertThrows(IllegalArgumentException.class, () -> a.add(new SparseMatrix(3, 2)));
        assertThrows(IllegalArgumentException.class, () -> a.subtract(new SparseMatrix(2, 3)));
        assertThrows(IllegalArgumentException.class, () -> a.multiply(new SparseMatrix(3, 2)));
        assertThrows(IllegalArgumentException.class, () -> a.multiplyDense(new double[3][1]));
        assertThrows(IllegalArgumentException.class, () -> a.transposeMultiplyDense(new double[3][1]));
    }

    @Test
    void rowOperationsAndPruning() {
        SparseMatrix m = of(new double[][] {{1, -3}, {0, 0}, {2, 2}});
        // Rows are divided by the sum of absolute values: (1, −3) over 4 gives (0.25, −0.75). The
        // all-zero row stays zero.
        m.normalizeRows();
        assertMatrix(new double[][] {{0.25, -0.75}, {0, 0}, {0.5, 0.5}}, m);
        m.scaleRows(new double[] {4, 1, 2});
        assertMatrix(new double[][] {{1, -3}, {0, 0}, {1, 1}}, m);
        assertThrows(IllegalArgumentException.class, () -> m.scaleRows(new double[2]));
        // A factor of 0 empties row 0, and normalising it afterwards leaves zeros rather than NaN.
        m.scaleRows(new double[] {0, 1, 1});
        m.normalizeRows();
        assertMatrix(new double[][] {{0, 0}, {0, 0}, {0.5, 0.5}}, m);

        SparseMatrix small = of(new double[][] {{1e-10, 1}, {-1e-10, 0}});
        // Both 1e-10 and −1e-10 fall below the bound, so pruning compares magnitudes.
        small.prune(1e-9);
        assertEquals(0.0, small.get(0, 0));
        assertEquals(1.0, small.get(0, 1));
        assertTrue(small.isRowEmpty(1));

        // The round trip keeps the 0.0 cell as 0.0, not null.
        Double[][] dense = SparseMatrix.fromDenseArray(new Double[][] {{0.0, 7.0}}).toDenseArray();
        assertArrayEquals(new Double[] {0.0, 7.0}, dense[0]);
    }
}
