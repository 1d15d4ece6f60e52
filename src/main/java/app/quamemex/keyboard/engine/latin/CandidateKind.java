/*
 * Names the five kinds a suggestion candidate can have.
 */
package app.quamemex.keyboard.engine.latin;

public enum CandidateKind {
  TYPED,
  COMPLETION,
  CORRECTION,
  NEXT_WORD,
  CHINESE_CONTINUATION,
}
