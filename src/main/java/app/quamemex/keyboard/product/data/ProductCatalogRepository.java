package app.quamemex.keyboard.product.data;

import app.quamemex.keyboard.product.model.ContextSelection;

import java.util.List;

/**
 * Supplies catalog data. In the owner-local implementation, only personas depend on the current
 * owner.
 */
public interface ProductCatalogRepository {
    List catalogListings();

    List defaultInstalledReplyPersonalityIds();

    List defaultInstalledRewriteToneIds();

    ContextSelection defaultSelection();

    List openingCategories();

    List personas();

    List relationships();

    List replyPersonalities();

    List rewriteTones();
}
