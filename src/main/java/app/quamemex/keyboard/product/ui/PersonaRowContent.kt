package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import app.quamemex.keyboard.product.data.CustomPersonaRepository
import app.quamemex.keyboard.product.model.Persona

@Composable
fun CustomPersonaRowContent(
    persona: Persona,
    repository: CustomPersonaRepository,
    ownerId: String,
    editing: MutableState<Persona?>,
    revision: MutableIntState,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text(persona.name.en, style = LocalTypography.current.titleMedium)
            Text(persona.description.en, color = LocalColorScheme.current.onSurfaceVariant)
            // Traits are joined with a middle dot, so calm and witty become "calm · witty"; no
            // traits gives empty text.
            Text(persona.traits.joinToString(" · "), style = LocalTypography.current.bodySmall)
        }

        IconButton(
            onClick = remember(persona) { { editing.value = persona } },
            content = QuameMexColors.`_lambda$_1769570352`,
        )

        IconButton(
            onClick = remember(repository, ownerId, persona) {
                DeletePersonaAction(repository, ownerId, persona, revision, 0)
            },
            content = QuameMexColors.`lambda$1354843321`,
        )
    }
}
