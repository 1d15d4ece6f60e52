package app.quamemex.keyboard.product.data;

import app.quamemex.keyboard.product.model.ContextSelection;

import dev.garroren.fennetec.app.ext.AddonBoxKt$$ExternalSyntheticLambda5;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

/**
 * Combines the built-in catalog with the current owner's custom personas. Every list other than
 * personas comes straight from the built-in catalog.
 */
public final class OwnerLocalProductCatalogRepository implements ProductCatalogRepository {
    public final LocalProductCatalogRepository builtIns;
    public final CustomPersonaRepository customPersonas;
    public final AddonBoxKt$$ExternalSyntheticLambda5 ownerProvider;

    public OwnerLocalProductCatalogRepository(LocalProductCatalogRepository localProductCatalogRepository, CustomPersonaRepository customPersonaRepository, AddonBoxKt$$ExternalSyntheticLambda5 ownerProvider) {
        this.builtIns = localProductCatalogRepository;
        this.customPersonas = customPersonaRepository;
        this.ownerProvider = ownerProvider;
    }

    @Override // app.quamemex.keyboard.product.data.ProductCatalogRepository
    public final List catalogListings() {
        // These lists are static and shared by every instance, whoever the owner is.
        return LocalProductCatalogRepository.LISTINGS;
    }

    @Override // app.quamemex.keyboard.product.data.ProductCatalogRepository
    public final List defaultInstalledReplyPersonalityIds() {
        return this.builtIns.defaultInstalledReplyPersonalityIds();
    }

    @Override // app.quamemex.keyboard.product.data.ProductCatalogRepository
    public final List defaultInstalledRewriteToneIds() {
        return LocalProductCatalogRepository.SUPER_TALK_DEFAULT_IDS;
    }

    @Override // app.quamemex.keyboard.product.data.ProductCatalogRepository
    public final ContextSelection defaultSelection() {
        return this.builtIns.defaultSelection();
    }

    @Override // app.quamemex.keyboard.product.data.ProductCatalogRepository
    public final List openingCategories() {
        return LocalProductCatalogRepository.OPENINGS;
    }

    @Override // app.quamemex.keyboard.product.data.ProductCatalogRepository
    public final List personas() {
        // Built-in personas always come first and the owner's personas are appended after them.
        // With no owner, or no stored personas, the result is only the built-ins.
        List builtInPersonas = LocalProductCatalogRepository.PERSONAS;
        String owner = (String) this.ownerProvider.invoke();
        List ownerPersonas;
        if (owner != null) {
            // The owner id is trimmed before the storage lookup, so " u1 " and "u1" read the same
            // stored personas.
            ownerPersonas = this.customPersonas.storage.read(CustomPersonaRepository.requireOwner(owner));
        } else {
            ownerPersonas = null;
        }
        return CollectionsKt.plus(builtInPersonas, ownerPersonas == null ? EmptyList.INSTANCE : ownerPersonas);
    }

    @Override // app.quamemex.keyboard.product.data.ProductCatalogRepository
    public final List relationships() {
        return LocalProductCatalogRepository.RELATIONSHIPS;
    }

    @Override // app.quamemex.keyboard.product.data.ProductCatalogRepository
    public final List replyPersonalities() {
        return LocalProductCatalogRepository.SORTED_REPLY_PERSONALITIES;
    }

    @Override // app.quamemex.keyboard.product.data.ProductCatalogRepository
    public final List rewriteTones() {
        return LocalProductCatalogRepository.SORTED_REWRITE_TONES;
    }
}
