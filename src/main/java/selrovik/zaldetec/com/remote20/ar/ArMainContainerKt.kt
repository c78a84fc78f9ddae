/*
 * Registers ar_module with Koin once; lazy makes later calls no-ops.
 */
package selrovik.zaldetec.com.remote20.ar

import org.koin.core.context.loadKoinModules

private val loadFeatures by lazy { loadKoinModules(ar_module) }
internal fun injectFeatures() = loadFeatures
