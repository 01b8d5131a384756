package net.pelronex.aiassembler.util.recommend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.pelronex.aiassembler.config.Config;
import net.pelronex.aiassembler.util.math.RecipeAggregator;
import net.pelronex.aiassembler.util.recipe.SpecialIngredientsRegistry;
import net.pelronex.aiassembler.util.recipe.VectorizedItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Recommends up to {@code recommendationNumber} items similar to the current crafting-grid
 * inputs, using cosine similarity over {@link VectorizedItem} vectors. Blacklisted items and items
 * matching {@link SpecialIngredientsRegistry} are excluded. Recommendations are then distributed
 * across the similarity spectrum following the given or configured position:weight ratio.
 */
public final class RecommendationEngine {

    private RecommendationEngine() {}

    private record Scored(String key, double similarity) {}

    // Cache the mapping of ItemId -> VectorizedItem to speed up lookups during
    // recommendation.
    private static List<VectorizedItem> cachedSource = null;
    /**
     * Both caches are touched only through recommend, which is synchronized, so all access to them
     * is serialized.
     */
    private static Map<Integer, VectorizedItem> idToVector = null;

    /**
     * Returns up to {@code recommendationNumber} item keys whose distribution across the similarity
     * spectrum matches the ratio. An empty list is returned until vectorized items are available.
     *
     * @param inputs the grid item stacks (empty slots may be {@code null} or empty stacks)
     * @param ratioOverride the preferred ratio; {@code null}/invalid falls back to the config
     *        default
     */
    public static synchronized List<String> recommend(ItemStack[] inputs, String ratioOverride,
            Random random) {
        List<VectorizedItem> all = RecipeAggregator.getVectorizedItems();
        if (all == null || all.isEmpty()) {
            return Collections.emptyList();
        }

        ensureLookup(all);

        // Sum of the input vectors forms the query.
        double[] query = null;
        for (ItemStack stack : inputs) {
            if (stack == null || stack.m_41619_()) {
                continue;
            }

            // Inputs whose item has no vector add nothing to the query.
            VectorizedItem vectorized = idToVector.get(Item.m_41393_(stack.m_41720_()));
            if (vectorized == null) {
                continue;
            }

            double[] vector = vectorized.getVector();
            // The query length comes from the first matched vector. Every later input vector must
            // be at least that long.
            if (query == null) {
                query = new double[vector.length];
            }

            for (int i = 0; i < query.length; i++) {
                query[i] += vector[i];
            }
        }

        if (query == null) {
            return Collections.emptyList();
        }

        double queryNorm = magnitude(query);
        // The summed vectors can cancel out to zero, which would make the cosine below divide by
        // zero.
        if (queryNorm == 0.0) {
            return Collections.emptyList();
        }

        // The blacklist is rebuilt on every call, so config edits apply to the next
        // recommendation.
        Set<String> blacklist = new HashSet<>(Config.BLACKLIST.get());

        List<Scored> scored = new ArrayList<>(all.size());
        for (VectorizedItem item : all) {
            if (blacklist.contains(item.getItemKey()) || SpecialIngredientsRegistry.isSpecial(item.getItemKey())) {
                continue;
            }

            double norm = item.getMagnitude();
            // A zero-length item vector would give NaN, and NaN would break the sort order.
            if (norm == 0.0) {
                continue;
            }

            // This is cosine similarity in [-1, 1]. Summing the inputs changes only the query's
            // length, which the division removes, so only its direction matters.
            double similarity = dot(query, item.getVector()) / (queryNorm * norm);
            scored.add(new Scored(item.getItemKey(), similarity));
        }

        // Best matches first.
        scored.sort((a, b) -> Double.compare(b.similarity, a.similarity));

        RatioTable table = RatioTable.parseOrDefault(ratioOverride, Config.DEFAULT_RECOMMENDATION_RATIO.get());
        int total = Config.RECOMMENDATION_NUMBER.get();
        return bucketSelect(scored, table, total, random);
    }

    /**
     * Whether the given string parses as a position:weight ratio.
     */
    public static boolean isValidRatio(String ratio) {
        return ratio != null && !ratio.isBlank() && RatioTable.tryParse(ratio) != null;
    }

    /**
     * Distributes {@code totalRecommendations} picks across {@code scored} (ordered most-similar
     * first) according to {@code table}: each positional bucket contributes up to round(weight *
     * total) picks drawn from that bucket's similarity range, and the {@code random} share is drawn
     * uniformly from the leftover (unpicked) items. Bucket ranges scale with the pool size.
     */
    private static List<String> bucketSelect(List<Scored> scored, RatioTable table, int totalRecommendations,
            Random random) {
        int n = scored.size();
        if (n == 0 || totalRecommendations <= 0) {
            return Collections.emptyList();
        }

        List<String> result = new ArrayList<>();
        Set<String> picked = new HashSet<>();

        int previousEnd = 0;
        for (int b = 0; b < table.upperBounds.length; b++) {
            int bucketEnd = (int) Math.round(table.upperBounds[b] * n);
            // Each bucket spans from where the previous one ended up to its bound, clamped to the
            // pool size. A bound lower than an earlier one yields an empty bucket rather than
            // going backwards. With n = 200, a bound of 0.1 ends the bucket at index 20.
            bucketEnd = Math.max(previousEnd, Math.min(bucketEnd, n));
            // Each quota is rounded on its own, so the quotas together may be one more or less
            // than the total. For example, a share of 0.25 with a total of 10 gives round(2.5) =
            // 3.
            int quota = (int) Math.round(table.shares[b] * totalRecommendations);

            // A bucket with fewer distinct keys than its quota leaves the shortfall unfilled. It
            // is not carried into later buckets.
            for (int i = previousEnd; i < bucketEnd && quota > 0; i++) {
                if (picked.add(scored.get(i).key)) {
                    result.add(scored.get(i).key);
                    quota--;
                }
            }

            previousEnd = bucketEnd;
        }

        // The random share is rounded separately from the bucket quotas. Leftovers exclude every
        // key the buckets picked.
        int randomCount = (int) Math.round(table.randomShare * totalRecommendations);
        if (randomCount > 0) {
            List<String> leftovers = new ArrayList<>();
            for (Scored candidate : scored) {
                if (!picked.contains(candidate.key)) {
                    leftovers.add(candidate.key);
                }
            }

            Collections.shuffle(leftovers, random);
            // If fewer leftovers remain than requested, only those are added.
            for (int i = 0; i < leftovers.size() && randomCount > 0; i++, randomCount--) {
                result.add(leftovers.get(i));
            }
        }

        // The result can hold fewer than the requested total. Bucket picks come first, in
        // similarity order, followed by the shuffled random picks.
        return result;
    }

    /** Populates the itemId → VectorizedItem lookup when the underlying list changes. */
    private static void ensureLookup(List<VectorizedItem> source) {
        // The cache is keyed on list identity. A different list instance triggers a rebuild, but
        // changes made inside the same list are not seen.
        if (idToVector != null && cachedSource == source) {
            return;
        }

        Map<Integer, VectorizedItem> map = new HashMap<>(source.size() * 2);
        for (VectorizedItem item : source) {
            // If two items share an id, the later one wins.
            map.put(item.getItemId(), item);
        }

        idToVector = map;
        cachedSource = source;
    }

    /** Dot product over the common length of two vectors. */
    private static double dot(double[] a, double[] b) {
        double sum = 0.0;
        int n = Math.min(a.length, b.length);
        for (int i = 0; i < n; i++) {
            sum += a[i] * b[i];
        }

        return sum;
    }

    /** The L2 magnitude of a vector. */
    private static double magnitude(double[] v) {
        double sum = 0.0;
        for (double value : v) {
            sum += value * value;
        }

        return Math.sqrt(sum);
    }

    /** A parsed position:weight ratio table (weights normalized to sum 1). */
    private static final class RatioTable {
        final double[] upperBounds;

        /** per-bucket share of recommendationNumber (sums with randomShare to 1). */
        final double[] shares;

        /** fraction drawn uniformly from the leftover (unpicked) pool. */
        final double randomShare;

        private RatioTable(double[] upperBounds, double[] shares, double randomShare) {
            this.upperBounds = upperBounds;
            this.shares = shares;
            this.randomShare = randomShare;
        }

        /**
         * Parses {@code preferred}, falling back to {@code fallback} when missing/invalid. If both
         * fail, returns a degenerate table that selects nothing.
         */
        static RatioTable parseOrDefault(String preferred, String fallback) {
            if (preferred != null && !preferred.isBlank()) {
                RatioTable parsed = tryParse(preferred);
                if (parsed != null) {
                    return parsed;
                }
            }

            RatioTable parsed = tryParse(fallback);
            // With no bounds and a zero random share, bucketSelect returns an empty list.
            return parsed != null ? parsed : new RatioTable(new double[0], new double[0], 0.0);
        }

        /**
         * Parses a comma-separated list of {@code upperBound:weight} entries. A {@code random}
         * entry (matched case-insensitively) claims its weight as a uniform draw from the leftover
         * pool. All weights are normalized to sum 1. Returns null when invalid.
         */
        private static RatioTable tryParse(String input) {
            try {
                List<Double> bounds = new ArrayList<>();
                List<Double> weights = new ArrayList<>();
                double rawRandom = 0.0;

                // Empty entries, such as those from trailing or doubled commas, are ignored.
                for (String part : input.split(",")) {
                    part = part.trim();
                    if (part.isEmpty()) {
                        continue;
                    }

                    int colon = part.indexOf(':');
                    if (colon < 0) {
                        return null;
                    }

                    String head = part.substring(0, colon).trim();
                    double weight = Double.parseDouble(part.substring(colon + 1).trim());
                    if (head.equalsIgnoreCase("random")) {
                        // If "random" appears more than once, the last weight wins.
                        rawRandom = weight;
                    } else {
                        bounds.add(Double.parseDouble(head));
                        weights.add(weight);
                    }
                }

                // A table needs at least one positional bucket or a positive random weight.
                if (bounds.isEmpty() && rawRandom <= 0) {
                    return null;
                }

                double totalWeight = rawRandom;
                for (double weight : weights) {
                    totalWeight += weight;
                }

                if (totalWeight <= 0) {
                    return null;
                }

                // Weights are normalized over the total including random. For
                // "0.1:3,0.5:1,random:1" the total is 5, giving shares 0.6 and 0.2 and a random
                // share of 0.2.
                double[] upperBounds = new double[bounds.size()];
                double[] shares = new double[weights.size()];
                for (int i = 0; i < upperBounds.length; i++) {
                    upperBounds[i] = bounds.get(i);
                    shares[i] = weights.get(i) / totalWeight;
                }

                return new RatioTable(upperBounds, shares, rawRandom / totalWeight);
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
