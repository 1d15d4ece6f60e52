/*
 * Scores how far a typed word is from each candidate, returning one float per candidate in
 * candidate order. The native library is tried first. If it did not load, throws, or returns the
 * wrong count, a Kotlin weighted edit distance computes the list instead.
 */
package app.quamemex.keyboard.engine.latin

internal object AospLatinImeCore {
    @JvmField
    val nativeAvailable = runCatching { System.loadLibrary("mojikey_latinime") }.isSuccess

    fun weightedDistances(source: String, candidates: List<String>): FloatArray {
        if (candidates.isEmpty()) return FloatArray(0)
        if (!nativeAvailable) return weightedDistancesFallback(source, candidates)
        return runCatching { nativeWeightedDistances(source, candidates.toTypedArray()) }
            .getOrNull()
            ?.takeIf { it.size == candidates.size }
            ?: weightedDistancesFallback(source, candidates)
    }

    private external fun nativeWeightedDistances(source: String, candidates: Array<String>): FloatArray

    private fun weightedDistancesFallback(source: String, candidates: List<String>): FloatArray =
        FloatArray(candidates.size) { index ->
            val target = candidates[index]
            weightedDistance(source, target).toFloat()
        }

    private fun weightedDistance(source: String, target: String): Double {
        if (source == target) return 0.0
        if (source.length == target.length) {
            val differences = source.indices.filter { source[it] != target[it] }
            // Two swapped adjacent letters, as in teh versus the (indices 1 and 2), cost a flat
            // 0.9 and skip the edit table.
            if (differences.size == 2 && differences[1] == differences[0] + 1 &&
                source[differences[0]] == target[differences[1]] &&
                source[differences[1]] == target[differences[0]]
            ) return 0.9
        }
        // Two rolling rows of the edit table: insertion and deletion cost 1, and substitution
        // costs 0.7 when the target letter is in the source letter's NEIGHBORS set, otherwise 1.
        // An empty source returns target.length.
        var previous = DoubleArray(target.length + 1) { it.toDouble() }
        source.forEachIndexed { row, sourceChar ->
            val current = DoubleArray(target.length + 1)
            current[0] = (row + 1).toDouble()
            target.forEachIndexed { column, targetChar ->
                val substitution = when {
                    sourceChar == targetChar -> 0.0
                    LocalLanguageIntelligenceEngine.NEIGHBORS[sourceChar]?.contains(targetChar) == true -> 0.7
                    else -> 1.0
                }
                current[column + 1] = minOf(
                    previous[column + 1] + 1.0,
                    current[column] + 1.0,
                    previous[column] + substitution,
                )
            }
            previous = current
        }
        return previous.last()
    }
}
