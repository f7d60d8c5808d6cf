package com.ei.utils.acra

import org.acra.config.CoreConfiguration
import org.acra.plugins.Plugin
import org.acra.plugins.PluginLoader
import org.acra.plugins.ServicePluginLoader
import org.acra.plugins.SimplePluginLoader

/**
 * ACRA's own plugins (its collectors, schedulers, ...) plus EiCollector, so that every report
 * carries the application specific fields.
 */
class EiPluginLoader : PluginLoader {
    private val services = ServicePluginLoader()
    private val own = SimplePluginLoader(EiCollector::class.java)

    override fun <T : Plugin> load(clazz: Class<T>): List<T> = services.load(clazz) + own.load(clazz)

    override fun <T : Plugin> loadEnabled(config: CoreConfiguration, clazz: Class<T>): List<T> =
        services.loadEnabled(config, clazz) + own.loadEnabled(config, clazz)
}
