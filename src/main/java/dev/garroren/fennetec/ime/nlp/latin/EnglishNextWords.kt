/*
 * Builds a map from a context word list to the counts of the words that follow it. A line's
 * context is the text before the tab, split on spaces. After the tab comes a comma-separated list
 * of word:count pairs. Blank lines and lines beginning with # are skipped.
 */
package dev.garroren.fennetec.ime.nlp.latin

import java.io.InputStream

/**
 * Reads ime/latin/next_words_en_US.bin: UTF-8 lines "context words<TAB>next:count,next:count",
 * counts 0..255; lines starting with # are comments.
 */
fun loadEnglishNextWords(input: InputStream): Map<List<String>, Map<String, Int>> =
    input.bufferedReader().useLines { lines ->
        lines.filter { it.isNotBlank() && !it.startsWith("#") }.mapNotNull { line ->
            val context = line.substringBefore('\t').trim().split(' ').filter(String::isNotEmpty)
            // A pair whose text after its last colon is not an integer is dropped, and a word may
            // itself contain a colon.
            val next = line.substringAfter('\t', "").split(',').mapNotNull { pair ->
                val count = pair.substringAfterLast(':').trim().toIntOrNull() ?: return@mapNotNull null
                pair.substringBeforeLast(':').trim() to count.coerceIn(0, 255)
            }.toMap()
            // A line with no context words or no valid pair is skipped, and when a context
            // repeats, the later line wins.
            if (context.isEmpty() || next.isEmpty()) null else context to next
        }.toMap()
    }
