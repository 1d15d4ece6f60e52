/*
 * Serializable container for the list of reply option payloads.
 */
package app.quamemex.keyboard.ai

import kotlinx.serialization.Serializable

@Serializable
class ReplyPayload(val replies: List<@Serializable(with = `ReplyOptionPayload$$serializer`::class) ReplyOptionPayload>)
