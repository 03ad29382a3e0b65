/*
 * Checks that MainApplication.onCreate sets the release level and the focus and key-event feature
 * flags before Expo's lifecycle listeners hear of creation, and that configuration changes reach
 * those listeners. The listener records what it hears in order, so the single list proves both
 * what was passed and the order of calls.
 */
package com.gardario.tvlauncher

import android.app.Application
import android.content.res.Configuration
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlags
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ApplicationLifecycleListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
  private fun flags() = listOf(
    DefaultNewArchitectureEntryPoint.releaseLevel,
    ReactNativeFeatureFlags.enableImperativeFocus(),
    ReactNativeFeatureFlags.enableKeyEvents(),
  )

  @Test
  fun startSetsTheFlagsBeforeExpoListenersHearItAndConfigurationChangesReachThem() {
    val app = RuntimeEnvironment.getApplication() as MainApplication
    val ready = listOf(ReleaseLevel.STABLE, true, true)
    // Robolectric has already run onCreate once while creating the application, so the flags are
    // set before the test begins.
    assertEquals(ready, flags())

    val heard = mutableListOf<Any>()
    val listener = object : ApplicationLifecycleListener {
      override fun onCreate(application: Application) {
        heard.add(application)
        heard.add(flags())
      }

      override fun onConfigurationChanged(newConfig: Configuration) {
        heard += newConfig
      }
    }
    // Undone first, so that the second start has to set them again.
    DefaultNewArchitectureEntryPoint.releaseLevel = ReleaseLevel.CANARY
    ReactNativeFeatureFlags.dangerouslyReset()
    // Added after the reset and removed in finally, so the shared dispatcher list doesn't carry
    // the listener into later tests.
    ApplicationLifecycleDispatcher.listeners += listener
    try {
      app.onCreate()
      val config = Configuration(app.resources.configuration)
      app.onConfigurationChanged(config)
      assertEquals(listOf(app, ready, config), heard)
    } finally {
      ApplicationLifecycleDispatcher.listeners -= listener
    }
  }
}
