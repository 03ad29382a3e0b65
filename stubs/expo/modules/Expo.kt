// Stand-in for Expo's host factory and lifecycle dispatcher (expo.modules): Expo ships only sources
// built on React Native's native libraries.
package expo.modules

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage

object ExpoReactHostFactory {
  @JvmStatic fun getDefaultReactHost(context: Context, packageList: List<ReactPackage>) =
    ReactHost(context, packageList)
}

interface ApplicationLifecycleListener {
  fun onCreate(application: Application) {}
  fun onConfigurationChanged(newConfig: Configuration) {}
}

// Expo modules register their listeners here; none are linked in this build.
object ApplicationLifecycleDispatcher {
  /**
   * Filled by hand here, whereas Expo gathers these listeners from its linked packages.
   */
  val listeners = mutableListOf<ApplicationLifecycleListener>()

  @JvmStatic fun onApplicationCreate(application: Application) {
    listeners.forEach { it.onCreate(application) }
  }

  @JvmStatic fun onConfigurationChanged(application: Application, newConfig: Configuration) {
    listeners.forEach { it.onConfigurationChanged(newConfig) }
  }
}
