/*
 * Registers the repository as a singleton and the view model per request.
 */
package selrovik.zaldetec.com.remote20.ar

import org.koin.dsl.module

val ar_module = module {

    single { ArRepository(get()) }
    factory { ArViewModel(get(), get()) }

}
