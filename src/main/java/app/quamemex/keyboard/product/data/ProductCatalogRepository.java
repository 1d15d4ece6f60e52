/*
 * Defines the read-only product catalog: listings, opening categories, personas, relationships,
 * reply personalities and rewrite tones. It also supplies the default installed reply-personality
 * and rewrite-tone ids and a default context selection.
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

public interface ProductCatalogRepository {
    List<CatalogListing> catalogListings();

    List<ReplyPersonalityId> defaultInstalledReplyPersonalityIds();

    List<RewriteToneId> defaultInstalledRewriteToneIds();

    ContextSelection defaultSelection();

    List<OpeningCategory> openingCategories();

    /**
     * In OwnerLocalProductCatalogRepository this is the only method whose result depends on the
     * current owner. Every other method returns the built-in data.
     */
    List<Persona> personas();

    List<Relationship> relationships();

    List<ReplyPersonality> replyPersonalities();

    List<RewriteTone> rewriteTones();
}
