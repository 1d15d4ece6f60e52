/*
 * Collects preference flows into the activity: id 0 rebuilds the resources context for each
 * emitted locale tag, and any other id stores the emitted Boolean in showAppIcon.
 */
package dev.garroren.fennetec.app

import android.content.res.Configuration

import dev.garroren.fennetec.lib.FlorisLocale

import kotlinx.coroutines.flow.FlowCollector

class FlorisAppActivityOnCreateCollector(
    private val activity: FlorisAppActivity,
    private val classId: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (classId) {
            0 -> {
                val locale = value as String
                // Each emission makes a new context from a copy of the current configuration, so
                // only the locale changes and other settings stay as they are.
                activity.resourcesContext = activity.createConfigurationContext(
                    Configuration(activity.resources.configuration).apply {
                        // The value "auto" uses the default locale, and any other tag is parsed;
                        // in both cases only the base locale is applied.
                        setLocale(if (locale == "auto") FlorisLocale.default().base else FlorisLocale.fromTag(locale).base)
                    },
                )
            }
            else -> {
                activity.showAppIcon = value as Boolean
            }
        }
    }
}
