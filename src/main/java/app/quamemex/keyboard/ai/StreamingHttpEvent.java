package app.quamemex.keyboard.ai;

/**
 * Marker type with no methods, implemented by Bytes and Response.
 */
public interface StreamingHttpEvent {}
