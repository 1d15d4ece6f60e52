/*
 * Renders one custom persona as a row showing its English name, English description and traits,
 * beside edit and delete buttons. Edit only sets the shared editing state to this persona. Delete
 * runs DeletePersonaAction against the repository for ownerId, which also bumps revision.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.mojikey.keyboard.R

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
        // Weight 1 lets the text column take the width the two icon buttons leave.
        Column(modifier = Modifier.weight(1f)) {
            Text(persona.name.en, style = MaterialTheme.typography.titleMedium)
            Text(persona.description.en, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // Traits are joined with a middle dot, so calm and witty gives calm · witty.
            Text(persona.traits.joinToString(" · "), style = MaterialTheme.typography.bodySmall)
        }

        // The click lambda is remembered per persona, so a tap sets editing to this row's persona.
        IconButton(
            onClick = remember(persona) { { editing.value = persona } },
            content = { Icon(Icons.Filled.Edit, stringResource(R.string.quamemex_custom_persona_edit)) },
        )

        IconButton(
            onClick = remember(repository, ownerId, persona) {
                DeletePersonaAction(repository, ownerId, persona, revision, 0)
            },
            content = { Icon(Icons.Filled.Delete, stringResource(R.string.quamemex_remove_persona)) },
        )
    }
}
