package selrovik.zaldetec.com.remote20

import java.lang.reflect.Method

import org.koin.core.context.stopKoin
import org.robolectric.TestLifecycleApplication

/**
 * Robolectric makes a new application for every test in one process: Koin, which the app starts
 * once, is stopped after each test.
 */
class TestNikoApplication : NikoApplication(), TestLifecycleApplication {
  override fun beforeTest(method: Method) {}
  override fun prepareTest(test: Any) {}
  override fun afterTest(method: Method) {
    stopKoin()
  }
}
