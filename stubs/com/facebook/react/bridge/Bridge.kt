// Stand-in for React Native's bridge types (com.facebook.react.bridge): the real ones hand values
// to JavaScript through JNI. Arrays and maps read back as the lists and maps JavaScript would get.
package com.facebook.react.bridge

import android.content.Context
import android.content.ContextWrapper

interface Promise {
  fun resolve(value: Any?)
  fun reject(code: String, message: String?)
  fun reject(code: String, message: String?, throwable: Throwable?)
}

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ReactMethod

interface NativeModule {
  fun getName(): String
}

/**
 * Ignores its context, unlike React Native's, which keeps it for getReactApplicationContext().
 */
abstract class ReactContextBaseJavaModule(context: ReactApplicationContext) : NativeModule

class ReactApplicationContext(base: Context) : ContextWrapper(base) {
  internal val modules = mutableMapOf<String, NativeModule>()

  fun getNativeModule(moduleName: String): NativeModule? = modules[moduleName]
}

class WritableNativeMap {
  private val values = HashMap<String, Any?>()

  fun putString(key: String, value: String?) {
    values[key] = value
  }

  fun toHashMap() = HashMap(values)
}

class WritableNativeArray {
  private val values = ArrayList<Any?>()

  fun pushMap(map: WritableNativeMap?) {
    values.add(map?.toHashMap())
  }

  fun toArrayList() = ArrayList(values)
}
