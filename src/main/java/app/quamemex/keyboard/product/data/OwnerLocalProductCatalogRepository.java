/*
 * Serves the product catalog by passing calls on to the built-in local catalog, either through its
 * static lists or through instance calls. Only the persona list changes per user: it adds the
 * custom personas stored for the current owner. Each personas() call fetches the owner id from the
 * provider, checks it with requireOwner and then reads storage with it. With no owner, only the
 * built-in personas come back.
 */
package app.quamemex.keyboard.product.data;

import app.quamemex.keyboard.product.model.CatalogListing;
import app.quamemex.keyboard.product.model.ContextSelection;
import app.quamemex.keyboard.product.model.OpeningCategory;
import app.quamemex.keyboard.product.model.Persona;
import app.quamemex.keyboard.product.model.Relationship;
import app.quamemex.keyboard.product.model.ReplyPersonality;
import app.quamemex.keyboard.product.model.ReplyPersonalityId;
import app.quamemex.keyboard.product.model.RewriteTone;
import app.quamemex.keyboard.product.model.RewriteToneId;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class OwnerLocalProductCatalogRepository implements ProductCatalogRepository {
    public final LocalProductCatalogRepository builtIns;
    public final CustomPersonaRepository customPersonas;
    /**
     * The provider is asked on every personas() call, so the owner may change between calls. A
     * null result means the owner has no custom personas.
     */
    public final BoundLocalOwnerIdProvider ownerProvider;

    public OwnerLocalProductCatalogRepository(LocalProductCatalogRepository localProductCatalogRepository, CustomPersonaRepository customPersonaRepository, BoundLocalOwnerIdProvider ownerProvider) {
        this.builtIns = localProductCatalogRepository;
        this.customPersonas = customPersonaRepository;
        this.ownerProvider = ownerProvider;
    }

    @Override // app.quamemex.keyboard.product.data.ProductCatalogRepository
    public final List<CatalogListing> catalogListings() {
        // Returns the shared static list directly instead of going through builtIns. The same
        // holds for the other static-list methods below.
        return LocalProductCatalogRepository.LISTINGS;
    }

    @Override // app.quamemex.keyboard.product.data.ProductCatalogRepository
    public final List<ReplyPersonalityId> defaultInstalledReplyPersonalityIds() {
        return this.builtIns.defaultInstalledReplyPersonalityIds();
    }

    @Override // app.quamemex.keyboard.product.data.ProductCatalogRepository
    public final List<RewriteToneId> defaultInstalledRewriteToneIds() {
        return LocalProductCatalogRepository.SUPER_TALK_DEFAULT_IDS;
    }

    @Override // app.quamemex.keyboard.product.data.ProductCatalogRepository
    public final ContextSelection defaultSelection() {
        return this.builtIns.defaultSelection();
    }

    @Override // app.quamemex.keyboard.product.data.ProductCatalogRepository
    public final List<OpeningCategory> openingCategories() {
        return LocalProductCatalogRepository.OPENINGS;
    }

    @Override // app.quamemex.keyboard.product.data.ProductCatalogRepository
    public final List<Persona> personas() {
        List<Persona> builtInPersonas = LocalProductCatalogRepository.PERSONAS;
        String owner = this.ownerProvider.invoke();
        List<Persona> ownerPersonas;
        if (owner != null) {
            // A blank or overlong owner id makes requireOwner throw, so personas() fails instead
            // of falling back to the built-in personas.
            ownerPersonas = this.customPersonas.storage.read(CustomPersonaRepository.requireOwner(owner));
        } else {
            ownerPersonas = null;
        }
        // Built-in personas come first, followed by the owner's personas in the order read returns
        // them. CollectionsKt.plus builds a new list and leaves both inputs untouched.
        return CollectionsKt.plus(builtInPersonas, ownerPersonas == null ? CollectionsKt.<Persona>emptyList() : ownerPersonas);
    }

    @Override // app.quamemex.keyboard.product.data.ProductCatalogRepository
    public final List<Relationship> relationships() {
        return LocalProductCatalogRepository.RELATIONSHIPS;
    }

    @Override // app.quamemex.keyboard.product.data.ProductCatalogRepository
    public final List<ReplyPersonality> replyPersonalities() {
        return LocalProductCatalogRepository.SORTED_REPLY_PERSONALITIES;
    }

    @Override // app.quamemex.keyboard.product.data.ProductCatalogRepository
    public final List<RewriteTone> rewriteTones() {
        return LocalProductCatalogRepository.SORTED_REWRITE_TONES;
    }
}
