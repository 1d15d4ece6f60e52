/*
 * Enumerates two channel kinds, REPLY and REWRITE, holding no data.
 */
package app.quamemex.keyboard.product.model;

public enum MarketChannel {
  REPLY,
  REWRITE
}
