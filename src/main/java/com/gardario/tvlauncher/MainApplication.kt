/*
 * Builds the React Native host and prepares the runtime at process start. The host is created
 * lazily from the autolinked package list plus InstalledAppsPackage. onCreate sets the release
 * level, loads React Native, resets and overrides feature flags to enable imperative focus and key
 * events, and then forwards lifecycle events to Expo modules.
 */
package com.gardario.tvlauncher

import android.app.Application
import android.content.res.Configuration
import android.util.Log
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint.loadReactNative
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlags
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsOverrides_RNOSS_Canary_Android
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ExpoReactHostFactory

class MainApplication : Application(), ReactApplication {

  override val reactHost: ReactHost by lazy {
    ExpoReactHostFactory.getDefaultReactHost(
        context = applicationContext,
        packageList =
            PackageList(this).packages.apply {
              // InstalledAppsPackage is appended to the autolinked list passed to the host
              // factory.
              add(InstalledAppsPackage())
            },
    )
  }

  override fun onCreate() {
    super.onCreate()
    // Both branches yield STABLE; the catch only covers valueOf rejecting the name.
    DefaultNewArchitectureEntryPoint.releaseLevel = try {
      ReleaseLevel.valueOf("stable".uppercase())
    } catch (e: IllegalArgumentException) {
      ReleaseLevel.STABLE
    }
    loadReactNative(this)
    try {
      // Flag state is reset before the override is installed. The override subclass changes only
      // the two TV input flags from its base, and any failure is just logged so startup continues.
      ReactNativeFeatureFlags.dangerouslyReset()
      ReactNativeFeatureFlags.override(object : ReactNativeFeatureFlagsOverrides_RNOSS_Canary_Android() {
        override fun enableImperativeFocus() = true
        override fun enableKeyEvents() = true
      })
    } catch (e: Throwable) {
      Log.w("TvFeatureFlags", "enableImperativeFocus override failed: $e")
    }
    // Called last, after the runtime is loaded and the flags are set.
    ApplicationLifecycleDispatcher.onApplicationCreate(this)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }
}
