/*
 * Defines per-locale personal language storage: take a snapshot, count tokens, n-grams and
 * reverted corrections, and remove a token; close does nothing unless overridden.
 */
package app.quamemex.keyboard.engine.latin;

import java.util.List;

public interface PersonalLanguageStore {
  PersonalSnapshot snapshot(String localeTag);

  void incrementToken(String localeTag, String token);

  void incrementNgram(String localeTag, String previousToken, List<String> words);

  void incrementRevert(String localeTag, String typedWord, String correctedWord);

  boolean remove(String localeTag, String token);

  default void close() {
  }
}
