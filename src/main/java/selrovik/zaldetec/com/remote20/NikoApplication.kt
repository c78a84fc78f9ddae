package selrovik.zaldetec.com.remote20

import android.app.Application

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * The app: starts Koin with the Android context, which feature modules such as the AR screen's
 * load into.
 */
open class NikoApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@NikoApplication)
        }
    }
}
