/*
 * Toggles one reply personality or rewrite tone between installed and uninstalled, and works as a
 * one-argument callback. A classId of 0 handles ReplyPersonalityId, and any other value handles
 * RewriteToneId. An id already in installedIds is removed through the repository. Otherwise the id
 * must exist in the catalog, and it is then written to the installed set and afterwards to the
 * enabled set.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.State
import app.quamemex.keyboard.product.data.ProductContextRepository
import app.quamemex.keyboard.product.model.ReplyPersonalityId
import app.quamemex.keyboard.product.model.RewriteToneId

internal class ProductShellToggle(
    private val sharedContextRepository: ProductContextRepository,
    private val installedIds: State<List<Any>>,
    private val classId: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (classId) {
            0 -> {
                val id = (p1 as ReplyPersonalityId).value
                // Membership is read from the installedIds State that was passed in. The later
                // check against the repository's own installed set keeps a duplicate from being
                // persisted.
                if (ReplyPersonalityId(id)in(installedIds).value) {
                    sharedContextRepository.removeReplyPersonality(ReplyPersonalityId(id))
                } else {
                    val repository = sharedContextRepository
                    // require throws IllegalArgumentException for an id missing from the catalog,
                    // so nothing is persisted in that case.
                    require(repository.catalog.replyPersonalities().any { it.id == ReplyPersonalityId(id) }) {
                        "Unknown reply personality"
                    }
                    if (ReplyPersonalityId(id) !in repository._installedReplyPersonalityIds.value) {
                        repository.persistInstalled(
                            repository._installedReplyPersonalityIds.value + ReplyPersonalityId(id),
                            repository._installedRewriteToneIds.value,
                        )
                        // Personalities are enabled with no limit, unlike tones below.
                        repository.persistEnabled(
                            repository._enabledReplyPersonalityIds.value + ReplyPersonalityId(id),
                            repository._enabledRewriteToneIds.value,
                        )
                    }
                }
            }
            else -> {
                // With any classId other than 0, p1 must be a RewriteToneId, or this cast throws
                // ClassCastException.
                val id = (p1 as RewriteToneId).value
                if (RewriteToneId(id)in(installedIds).value) {
                    sharedContextRepository.removeRewriteTone(RewriteToneId(id))
                } else {
                    val repository = sharedContextRepository
                    require(repository.catalog.rewriteTones().any { it.id == RewriteToneId(id) }) {
                        "Unknown rewrite tone"
                    }
                    if (RewriteToneId(id) !in repository._installedRewriteToneIds.value) {
                        repository.persistInstalled(
                            repository._installedReplyPersonalityIds.value,
                            repository._installedRewriteToneIds.value + RewriteToneId(id),
                        )
                        // A newly installed tone is only enabled while fewer than five are enabled.
                        if (repository._enabledRewriteToneIds.value.size < 5) {
                            // With four tones enabled, the new tone becomes the fifth. With five
                            // already enabled, it stays installed but disabled.
                            repository.persistEnabled(
                                repository._enabledReplyPersonalityIds.value,
                                repository._enabledRewriteToneIds.value + RewriteToneId(id),
                            )
                        }
                    }
                }
            }
        }
    }
}
