/*
 * Implements the personal language store as a no-op: snapshot returns a newly constructed
 * PersonalSnapshot, the increment methods keep nothing, and remove always reports false. The
 * shared INSTANCE serves every caller, and the null checks make some calls throw
 * NullPointerException for null arguments.
 */
package app.quamemex.keyboard.engine.latin;

import java.util.List;
import java.util.Objects;

public final class DisabledPersonalLanguageStore implements PersonalLanguageStore {
  public static final DisabledPersonalLanguageStore INSTANCE = new DisabledPersonalLanguageStore();

  @Override
  public PersonalSnapshot snapshot(String localeTag) {
    Objects.requireNonNull(localeTag);
    return new PersonalSnapshot();
  }

  @Override
  public void incrementToken(String localeTag, String token) {
    Objects.requireNonNull(token);
  }

  @Override
  public void incrementNgram(String localeTag, String previousToken, List<String> tokens) {
    // Only the tokens and previousToken arguments are checked here, so a null localeTag passes
    // silently.
    Objects.requireNonNull(tokens);
    Objects.requireNonNull(previousToken);
  }

  @Override
  public void incrementRevert(String localeTag, String autocorrected, String original) {}

  @Override
  public boolean remove(String localeTag, String token) {
    return false;
  }
}
