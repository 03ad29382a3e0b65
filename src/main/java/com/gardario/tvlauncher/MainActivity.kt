/*
 * Hosts the React Native screen; its own code only names the root component.
 */
package com.gardario.tvlauncher

import com.facebook.react.ReactActivity

class MainActivity : ReactActivity() {
  // The JavaScript entry registers its root component under this name.
  override fun getMainComponentName(): String = "main"
}
