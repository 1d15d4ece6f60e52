package app.quamemex.keyboard.product.ui

/**
 * Content type lookup for lazy list items: reads the item at the index and
 * reports no content type. Every [classId] behaves the same.
 */
class MorePageItemKeys(
    classId: Int,
    private val items: List<*>,
) : (Any?) -> Any? {

    /**
     * Reading the item makes an out-of-range index throw. The content type is always null.
     */
    override fun invoke(index: Any?): Any? {
        items[(index as Number).toInt()]
        return null
    }
}
