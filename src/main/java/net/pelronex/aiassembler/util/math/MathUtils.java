package net.pelronex.aiassembler.util.math;

import java.util.Random;

import org.ejml.data.DMatrixRMaj;
import org.ejml.dense.row.factory.DecompositionFactory_DDRM;
import org.ejml.interfaces.decomposition.QRDecomposition;
import org.ejml.simple.SimpleMatrix;
import org.ejml.simple.SimpleSVD;

/**
 * SVD helpers and cosine similarity.
 *
 * <p>{@link #truncatedSVD} runs a dense decomposition of a full matrix, while
 * {@link #randomizedTruncatedSVD} (Halko–Martinsson–Tropp) only touches a {@link SparseMatrix}
 * through sparse matrix–times-dense-block products, which suits large sparse matrices.
 */
public class MathUtils {
    /** Fixed seed for the randomized-SVD test matrix, so projections are reproducible. */
    private static final long RANDOMIZED_SVD_SEED = 42L;
    /** Oversampling: extra columns sampled beyond {@code numComponents} for accuracy. */
    private static final int RANDOMIZED_SVD_OVERSAMPLES = 10;
    /** Power iterations sharpen the basis for matrices with a slow spectral decay. */
    private static final int RANDOMIZED_SVD_POWER_ITERATIONS = 2;

    /**
     * Projects each row onto the first numComponents columns of V. X·V_k equals U_k·W_k, so the
     * scores carry the singular-value scaling. The data is not mean-centred first. Every row is
     * assumed to be as long as data[0].
     */
    public static double[][] truncatedSVD(double[][] data, int numComponents) {
        if (data == null || data.length == 0 || data[0].length == 0) {
            throw new IllegalArgumentException("Input data must be a non-empty matrix");
        }

        int rows = data.length;
        int cols = data[0].length;
        int maxComponents = Math.min(rows, cols);
        if (numComponents < 1 || numComponents > maxComponents) {
            throw new IllegalArgumentException(
                    "numComponents must be in [1, min(rows, cols)=" + maxComponents + "], got " + numComponents);
        }

        SimpleMatrix X = new SimpleMatrix(data);

        // Full SVD: X = U * W * V^T.
        SimpleSVD<SimpleMatrix> svd = X.svd();
        SimpleMatrix V = svd.getV();            // cols × cols
        SimpleMatrix topAxes = V.extractMatrix(0, cols, 0, numComponents);

        SimpleMatrix reduced = X.mult(topAxes); // rows × numComponents
        double[][] result = new double[rows][numComponents];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < numComponents; j++) {
                result[i][j] = reduced.get(i, j);
            }
        }
        return result;
    }

    /**
     * Randomized truncated SVD of a (potentially large, sparse) matrix, returning the top
     * {@code numComponents} component scores per row as a {@code rows × k} array.
     *
     * <p><b>Algorithm</b> (Halko, Martinsson &amp; Tropp). We draw a Gaussian test matrix
     * {@code Omega} (cols × l, with {@code l = k + oversamples}, capped to the rank), form
     * {@code Y = X·Omega} and orthonormalize it to {@code Q}. Power iterations
     * ({@code Q ← ortho(X·ortho(X^T·Q))}) sharpen {@code Q} toward the dominant subspace. A dense SVD
     * of the small matrix {@code B = (X^T·Q)^T} (l × cols) then gives the scores {@code Q·U_B·S_B}.
     * Every step that touches the big matrix goes through {@link SparseMatrix}'s products, so memory
     * stays {@code O(rows·l)} for the dense blocks.
     *
     * @param matrix        the sparse matrix
     * @param numComponents the number of components to return ({@code k}, capped to the rank)
     * @return {@code rows × k} embedding scores
     */
    public static double[][] randomizedTruncatedSVD(SparseMatrix matrix, int numComponents) {
        if (numComponents < 1) {
            throw new IllegalArgumentException("numComponents must be at least 1, got " + numComponents);
        }

        int rows = matrix.getRowCount();
        int cols = matrix.getColCount();
        int maxComponents = Math.min(rows, cols);
        // Unlike truncatedSVD, an oversized request is capped instead of rejected. For a 5×3
        // matrix asking for 8, k=3 and l=min(13,3)=3. For 1000×500 asking for 50, k=50 and l=60.
        int k = Math.min(numComponents, maxComponents);
        // Keeping l ≤ min(rows, cols) ensures both QR inputs (rows×l and cols×l) have at least as
        // many rows as columns. The compact Q then has the same shape as its input.
        int l = Math.min(k + RANDOMIZED_SVD_OVERSAMPLES, maxComponents);

        // Random Gaussian test matrix Omega (cols × l).
        Random rng = new Random(RANDOMIZED_SVD_SEED);
        double[][] omega = new double[cols][l];
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < l; j++) {
                omega[i][j] = rng.nextGaussian();
            }
        }

        // Y = X · Omega, then orthonormalize to a basis Q of the (approximate) range.
        SimpleMatrix Q = orthonormalize(matrix.multiplyDense(omega));

        // Stabilized subspace (power) iteration: re-orthonormalizing after each product keeps the
        // basis at unit scale so the weaker directions are not lost to round-off.
        for (int iter = 0; iter < RANDOMIZED_SVD_POWER_ITERATIONS; iter++) {
            SimpleMatrix Z = orthonormalize(matrix.transposeMultiplyDense(toArray(Q)));  // cols × l
            Q = orthonormalize(matrix.multiplyDense(toArray(Z)));                        // rows × l
        }

        // B^T = X^T · Q  (cols × l).
        SimpleMatrix Bt = new SimpleMatrix(matrix.transposeMultiplyDense(toArray(Q)));
        SimpleMatrix B = Bt.transpose();        // l × cols
        // Because l ≤ cols, the compact SVD of the l×cols matrix B has U_B and W both l×l.
        // rowEmbedding is therefore rows×l, and l ≥ k, so the first k columns below always exist.
        SimpleSVD<SimpleMatrix> smallSvd = B.svd(true); // compact form: U_B is l × l

        // Row scores = Q · U_B · diag(S), truncated to the first k components.
        SimpleMatrix rowEmbedding = Q.mult(smallSvd.getU()).mult(smallSvd.getW());  // rows × min(l, cols)

        double[][] result = new double[rows][k];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < k; j++) {
                result[i][j] = rowEmbedding.get(i, j);
            }
        }
        return result;
    }

    /**
     * Returns the orthonormal factor Q of a QR decomposition of {@code data} (rows × cols). The
     * columns of Q form an orthonormal basis of {@code data}'s column space, which is the
     * range-finding step of randomized SVD.
     */
    private static SimpleMatrix orthonormalize(double[][] data) {
        DMatrixRMaj m = new DMatrixRMaj(data);
        QRDecomposition<DMatrixRMaj> qr = DecompositionFactory_DDRM.qr(m.numRows, m.numCols);
        // A failed decomposition is turned into an exception rather than passing on an undefined
        // Q.
        if (!qr.decompose(m)) {
            throw new IllegalStateException("QR decomposition failed during randomized SVD");
        }
        // getQ(null, true) returns the compact Q, shaped like the input rather than rows×rows.
        // This keeps the dense blocks at O(rows·l).
        return SimpleMatrix.wrap(qr.getQ(null, true));
    }

    /** Copies a SimpleMatrix into a plain {@code double[][]} for the sparse products' dense operand. */
    private static double[][] toArray(SimpleMatrix matrix) {
        int rows = matrix.getNumRows();
        int cols = matrix.getNumCols();
        double[][] out = new double[rows][cols];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                out[i][j] = matrix.get(i, j);
            }
        }
        return out;
    }

    /**
     * The result lies in [-1, 1] up to round-off. For example, [1,1] vs [2,2] gives 1 and [1,0] vs
     * [0,2] gives 0. Differing lengths throw.
     */
    public static double cosineSimilarity(double[] vecA, double[] vecB) {
        if (vecA.length != vecB.length) {
            throw new IllegalArgumentException("Vectors must be of the same length");
        }

        double dotProduct = 0.0;
        double magnitudeA = 0.0;
        double magnitudeB = 0.0;

        for (int i = 0; i < vecA.length; i++) {
            dotProduct += vecA[i] * vecB[i];
            magnitudeA += vecA[i] * vecA[i];
            magnitudeB += vecB[i] * vecB[i];
        }

        magnitudeA = Math.sqrt(magnitudeA);
        magnitudeB = Math.sqrt(magnitudeB);

        // Avoid division by zero if one of the vectors is a zero vector
        if (magnitudeA == 0 || magnitudeB == 0) {
            return 0.0;
        }

        return dotProduct / (magnitudeA * magnitudeB);
    }

}
