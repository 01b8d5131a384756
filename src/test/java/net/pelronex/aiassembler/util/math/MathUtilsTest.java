/*
 * Checks MathUtils.truncatedSVD, randomizedTruncatedSVD and cosineSimilarity on small inputs with
 * known answers. The SVD outputs can differ in sign, so the tests compare properties any correct
 * reduction keeps: row lengths for rank one, and every pairwise dot product for rank two. They
 * also check that bad component counts and empty input are rejected.
 */
package net.pelronex.aiassembler.util.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class MathUtilsTest {

    /**
     * Assumes both arrays have the same length.
     */
    private static double dot(double[] a, double[] b) {
        double sum = 0;
        for (int i = 0; i < a.length; i++) sum += a[i] * b[i];
        return sum;
    }

    @Test
    void truncatedSvdKeepsTheRowsOfARankOneMatrix() {
        // Every row is a multiple of (1, 2), so one component keeps each row's length; row (3, 6)
        // maps to ±√45 ≈ 6.708, hence the abs.
        double[][] data = {{1, 2}, {2, 4}, {3, 6}};
        double[][] reduced = MathUtils.truncatedSVD(data, 1);
        for (int i = 0; i < data.length; i++) {
            assertEquals(Math.sqrt(dot(data[i], data[i])), Math.abs(reduced[i][0]), 1e-9);
        }
        // Three components exceed the two columns, zero is below one, and an empty matrix has
        // nothing to reduce.
        assertThrows(IllegalArgumentException.class, () -> MathUtils.truncatedSVD(data, 3));
        assertThrows(IllegalArgumentException.class, () -> MathUtils.truncatedSVD(data, 0));
        assertThrows(IllegalArgumentException.class, () -> MathUtils.truncatedSVD(new double[0][0], 1));
    }

    @Test
    void randomizedSvdReproducesAMatrixOfKnownRank() {
        // Rank 2: every row mixes the same two directions, so two components keep every dot product.
        double[] u = {1, 0, 2, 0, 1};
        double[] v = {0, 3, 0, 1, -1};
        double[][] mix = {{1, 0}, {0, 1}, {2, -1}, {0.5, 0.5}, {-1, 3}, {4, 0}};
        SparseMatrix matrix = new SparseMatrix(mix.length, u.length);
        double[][] rows = new double[mix.length][u.length];
        for (int r = 0; r < mix.length; r++) {
            for (int c = 0; c < u.length; c++) {
                // Row r is mix[r][0]·u + mix[r][1]·v; row 2 is 2u − v = {2, −3, 4, −1, 3}.
                rows[r][c] = mix[r][0] * u[c] + mix[r][1] * v[c];
                matrix.set(r, c, rows[r][c]);
            }
        }
        double[][] reduced = MathUtils.randomizedTruncatedSVD(matrix, 2);
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < rows.length; j++) {
                // Equal dot products between all row pairs mean the two components keep the whole
                // Gram matrix, to 1e-8.
                assertEquals(dot(rows[i], rows[j]), dot(reduced[i], reduced[j]), 1e-8, i + "," + j);
            }
        }
        // Asking for 50 components gives only 5 here, for a matrix of 6 rows and 5 columns.
        assertEquals(5, MathUtils.randomizedTruncatedSVD(matrix, 50)[0].length);
        assertThrows(IllegalArgumentException.class, () -> MathUtils.randomizedTruncatedSVD(matrix, 0));
    }

    @Test
    void cosineSimilarity() {
        assertEquals(1.0, MathUtils.cosineSimilarity(new double[] {1, 1}, new double[] {2, 2}), 1e-12);
        assertEquals(0.0, MathUtils.cosineSimilarity(new double[] {1, 0}, new double[] {0, 2}), 1e-12);
        assertEquals(-1.0, MathUtils.cosineSimilarity(new double[] {1, 0}, new double[] {-3, 0}), 1e-12);
        // A zero vector gives 0, not NaN.
        assertEquals(0.0, MathUtils.cosineSimilarity(new double[] {0, 0}, new double[] {1, 2}));
        assertThrows(IllegalArgumentException.class, () -> MathUtils.cosineSimilarity(new double[1], new double[2]));
    }
}
