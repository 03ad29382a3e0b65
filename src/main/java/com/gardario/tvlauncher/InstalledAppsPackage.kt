/*
 * Gives each React context it is asked about a new InstalledAppsModule, the only native module
 * this package adds.
 */
package com.gardario.tvlauncher

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

// Hands InstalledAppsModule to the React host as NativeModules.InstalledApps.
class InstalledAppsPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(InstalledAppsModule(reactContext))
}
