/*
 * Binds a one-argument callback to a fixed argument chosen by classId, so that it can be passed
 * where a no-argument action is expected. Most ids forward a constant, which is a product feature,
 * market channel, commercial action, auth mode or boolean. Id 12 first deletes every user
 * dictionary entry and then passes false.
 */
package app.quamemex.keyboard.product.ui

import app.quamemex.keyboard.product.commercial.CommercialAction
import app.quamemex.keyboard.product.model.MarketChannel
import app.quamemex.keyboard.product.model.ProductFeature

import dev.garroren.fennetec.ime.dictionary.DictionaryManager
import dev.garroren.fennetec.ime.dictionary.UserDictionaryDao

import okio.`Path$Companion`

class ProductShellCallbackLambda(
    val callback: Function1<Any?, Any?>,
    val classId: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (classId) {
            0 -> callback.invoke(ProductFeature.CUSTOM_PERSONA)
            1 -> callback.invoke(false)
            2 -> callback.invoke(false)
            // Ids 3 and 5 forward the same channel, and so do ids 4 and 6.
            3 -> callback.invoke(MarketChannel.REPLY)
            4 -> callback.invoke(MarketChannel.REWRITE)
            5 -> callback.invoke(MarketChannel.REPLY)
            6 -> callback.invoke(MarketChannel.REWRITE)
            7 -> callback.invoke(CommercialAction.SIGN_IN)
            8 -> callback.invoke(AuthMode.REGISTER)
            9 -> callback.invoke(AuthMode.RESET)
            10 -> callback.invoke(AuthMode.LOGIN)
            11 -> callback.invoke(true)
            12 -> {
                // Clears every entry of the user dictionary.
                val manager: DictionaryManager = `Path$Companion`.default_()
                // Loading runs before the DAO lookup. If the DAO is still null, the delete is
                // skipped, but the callback still receives false.
                manager.loadUserDictionariesIfNecessary()
                val dao: UserDictionaryDao? = manager.florisUserDictionaryDao()
                if (dao != null) {
                    dao.deleteAll()
                }
                callback.invoke(false)
            }
            else -> callback.invoke(false)
        }
        return Unit
    }
}
