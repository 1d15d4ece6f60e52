/*
 * Builds lazy-list item keys from the item at the given index and the current page, with a reply
 * or tone prefix chosen by `$classIndex`.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import app.quamemex.keyboard.product.model.ReplyPersonality
import app.quamemex.keyboard.product.model.RewriteTone

// Item keys for the reply personality (0) and rewrite tone (1) lists.
public class ProductShellExternalSyntheticLambda115 : kotlin.jvm.functions.Function1<Any?, Any?> {
  public val items: List<Any?>

  public val pageState: ParcelableSnapshotMutableIntState

  public val `$classIndex`: Int

  public constructor(items: List<Any?>, pageState: ParcelableSnapshotMutableIntState, classIndex: Int) : super() {
    `$classIndex` = classIndex
    this.items = items
    this.pageState = pageState
  }

  override fun invoke(index: Any?): Any {
    val it: Int
    when (`$classIndex`) {
      0 -> {
        it = index as Int
        // With pageState 1 and id abc, this gives reply:1:abc. Including the page keeps keys
        // distinct when the same id appears under another page.
        return "reply:" + pageState.intValue + ":" + ((items.get(it)) as ReplyPersonality).id
      }
      else -> {
        // Any index other than 0 casts the items to RewriteTone, so the list passed in must match.
        it = index as Int
        return "tone:" + pageState.intValue + ":" + ((items.get(it)) as RewriteTone).id
      }
    }
  }
}
