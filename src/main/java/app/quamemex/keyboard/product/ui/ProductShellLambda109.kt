/*
 * Calls function with tab for any classId, since every branch makes the same call, then returns
 * Unit.
 */
package app.quamemex.keyboard.product.ui

class ProductShellLambda109(
    private val function: (ProductTab) -> Unit,
    private val tab: ProductTab,
    private val classId: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        when (classId) {
            0 -> function(tab)
            1 -> function(tab)
            else -> function(tab)
        }
        return Unit
    }
}
