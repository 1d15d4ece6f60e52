/*
 * Checks owner ids and custom persona drafts, and builds the persona that is kept. requireOwner
 * trims an owner id and rejects it if it is blank or longer than 128 characters. validate_eqR8ais
 * trims the draft's fields, cleans up its traits, checks each length limit and turns the draft
 * into a Persona. The repository only holds the storage, which other classes read through the
 * public field.
 */
package app.quamemex.keyboard.product.data;

import app.quamemex.keyboard.product.model.LocalizedText;
import app.quamemex.keyboard.product.model.Persona;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class CustomPersonaRepository {
    public final SharedPreferencesCustomPersonaStorage storage;

    public CustomPersonaRepository(SharedPreferencesCustomPersonaStorage sharedPreferencesCustomPersonaStorage) {
        this.storage = sharedPreferencesCustomPersonaStorage;
    }

    /**
     * Throws IllegalArgumentException for an id that is blank or longer than 128 characters once
     * trimmed, and otherwise returns the trimmed id. For example, "  abc  " returns "abc".
     */
    public static String requireOwner(String uid) {
        String value = StringsKt.trim(uid).toString();
        boolean isValid = value.length() <= 128;
        if (StringsKt.isBlank(value) || !isValid) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        return value;
    }

    /**
     * Throws IllegalArgumentException on the first field that fails, checking in this order: name,
     * description, traits. The same trimmed text fills both halves of each LocalizedText, and
     * every persona built here has false as its last flag.
     */
    public static Persona validate_eqR8ais(CustomPersonaDraft customPersonaDraft, String id) {
        String name = StringsKt.trim(customPersonaDraft.getName()).toString();
        String description = StringsKt.trim(customPersonaDraft.getDescription()).toString();
        Iterable<?> traitSource = customPersonaDraft.getTraits();
        ArrayList trimmedTraits = new ArrayList();
        for (Object trait : traitSource) {
            trimmedTraits.add(StringsKt.trim((String) trait).toString());
        }
        ArrayList nonBlankTraits = new ArrayList();
        for (Object trait : trimmedTraits) {
            if (!StringsKt.isBlank((String) trait)) {
                nonBlankTraits.add(trait);
            }
        }
        // Distinct, non-blank traits in their original order
        List traits = CollectionsKt.toList(CollectionsKt.toMutableSet(nonBlankTraits));
        // The limits apply to the trimmed text, so padding spaces never count toward the 40 or 240
        // characters.
        if (StringsKt.isBlank(name) || name.length() > 40) {
            throw new IllegalArgumentException("Invalid persona name");
        }
        if (StringsKt.isBlank(description) || description.length() > 240) {
            throw new IllegalArgumentException("Invalid persona description");
        }
        // There must be one to eight distinct traits, and each may be at most 80 characters. For
        // example, [" a ", "a", ""] trims to ["a", "a", ""], drops the blank and collapses to
        // ["a"], so it passes.
        boolean validTraits = !traits.isEmpty() && traits.size() <= 8;
        if (validTraits) {
            Iterator iterator = traits.iterator();
            while (iterator.hasNext()) {
                if (((String) iterator.next()).length() > 80) {
                    validTraits = false;
                    break;
                }
            }
        }
        if (!validTraits) {
            throw new IllegalArgumentException("Invalid persona traits");
        }
        return new Persona(id, new LocalizedText(name, name), new LocalizedText(description, description), traits, false);
    }
}
