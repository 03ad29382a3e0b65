// Stand-in for React Native's host classes (com.facebook.react): the real ones need the JNI and
// Hermes libraries that no JVM loads. They keep what the app hands them and make its native modules.
package com.facebook.react

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

interface ReactApplication {
  val reactHost: ReactHost
}

interface ReactPackage {
  fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>
}

class ReactHost(private val context: Context, private val packages: List<ReactPackage>) {
  var currentReactContext: ReactApplicationContext? = null
    private set

  // A started host keeps its context, as React Native's does.
  fun start() {
    if (currentReactContext != null) return
    // Builds the context at once on the calling thread; React Native's start is asynchronous and
    // returns a task.
    val reactContext = ReactApplicationContext(context)
    for (module in packages.flatMap { it.createNativeModules(reactContext) }) {
      reactContext.modules[module.getName()] = module
    }
    currentReactContext = reactContext
  }
}

// What autolinking generates; no autolinked native package is in this build.
class PackageList(application: Application) {
  val packages: ArrayList<ReactPackage> get() = ArrayList()
}

object ReactNativeApplicationEntryPoint {
  // Nothing native to load on the JVM.
  @JvmStatic fun loadReactNative(context: Context) {}
}

// No renderer here, so the view stays empty; creating the activity starts the app's host.
abstract class ReactActivity : Activity() {
  protected open fun getMainComponentName(): String? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    (application as ReactApplication).reactHost.start()
  }
}
