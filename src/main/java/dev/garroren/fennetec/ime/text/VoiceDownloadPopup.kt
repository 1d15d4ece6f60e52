package dev.garroren.fennetec.ime.text

import androidx.compose.runtime.Composable

/**
 * The popup of a voice model download. The voice key switches to a voice input method, so this
 * keyboard downloads no models and the popup has nothing to show.
 */
@Composable
fun VoiceDownloadPopup() = Unit
