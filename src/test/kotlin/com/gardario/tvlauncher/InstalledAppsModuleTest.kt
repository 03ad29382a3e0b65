/*
 * Tests InstalledAppsModule through the instance that a started MainActivity registers, using fake
 * packages added to Robolectric's package manager. Results come back through a latch-backed
 * Promise, so each test waits for the module to settle. The tests cover filtering, deduplication,
 * Chinese sort order and 96 by 96 PNG icons in the listing, then launching the LAUNCHER activity,
 * falling back to LEANBACK_LAUNCHER, and rejecting a package with neither.
 */
package com.gardario.tvlauncher

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableNativeArray
import java.nio.ByteBuffer
import java.util.Base64
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InstalledAppsModuleTest {
  private val app = RuntimeEnvironment.getApplication()

  // The module that JavaScript reaches once the launcher has started.
  private val module by lazy {
    Robolectric.buildActivity(MainActivity::class.java).setup()
    (app as ReactApplication).reactHost.currentReactContext!!
      .getNativeModule("InstalledApps") as InstalledAppsModule
  }

  /**
   * Lets await() block until resolve or reject runs, so it works even if the module answers from
   * another thread; the latch's countDown makes value and code visible to the waiting thread.
   */
  private class Result : Promise {
    private val settled = CountDownLatch(1)
    var value: Any? = null
    var code: String? = null

    override fun resolve(value: Any?) {
      this.value = value
      settled.countDown()
    }

    override fun reject(code: String, message: String?) {
      this.code = code
      settled.countDown()
    }

    /**
     * Drops the throwable and records only the code.
     */
    override fun reject(code: String, message: String?, throwable: Throwable?) = reject(code, message)

    /**
     * Fails the test if nothing settles within 10 s; returns the Result for chaining.
     */
    fun await() = apply { assertTrue(settled.await(10, TimeUnit.SECONDS)) }
  }

  // Each category gets an activity named after it, e.g. tv.ai.LEANBACK_LAUNCHER.
  private fun install(pkg: String, label: String, vararg categories: String) {
    val pm = shadowOf(app.packageManager)
    pm.installPackage(PackageInfo().apply {
      packageName = pkg
      applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
    })
    for (category in categories) {
      val component = ComponentName(pkg, "$pkg.${category.substringAfterLast('.')}")
      pm.addActivityIfNotPresent(component)
      // A MAIN filter with that one category, so the activity answers a query for it.
      pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(category) })
    }
  }

  private fun installVideoApps() {
    install("tv.tencent", "腾讯视频", Intent.CATEGORY_LAUNCHER)
    // tv.bili answers both categories, so it must be listed once and launched by its LAUNCHER
    // activity.
    install("tv.bili", "哔哩哔哩", Intent.CATEGORY_LEANBACK_LAUNCHER, Intent.CATEGORY_LAUNCHER)
    install("tv.ai", "爱奇艺", Intent.CATEGORY_LEANBACK_LAUNCHER)
  }

  @Test
  fun listsEachLaunchableAppOnceInChineseOrderWithoutSettingsOrItself() {
    // None of these three may appear in the result.
    install("com.android.tv.settings", "TV", Intent.CATEGORY_LEANBACK_LAUNCHER)
    install("tv.vendor.settings", "设置", Intent.CATEGORY_LAUNCHER)
    install("tv.vendor.system", "system settings", Intent.CATEGORY_LAUNCHER)
    installVideoApps()

    val apps = (Result().also { module.getLaunchableApps(it) }.await().value as WritableNativeArray)
      .toArrayList().map { it as Map<*, *> }
    // Order matches pinyin (ai, bi, teng); by code point 哔 (U+54D4) would come before 爱 (U+7231).
    assertEquals(listOf("tv.ai", "tv.bili", "tv.tencent"), apps.map { it["packageName"] })
    assertEquals(listOf("爱奇艺", "哔哩哔哩", "腾讯视频"), apps.map { it["label"] })
    for (entry in apps) {
      val icon = entry["icon"] as String
      assertTrue(icon.startsWith("data:image/png;base64,"))
      // A PNG has an 8-byte signature, then the IHDR chunk's length and its type at offset 12,
      // then width at 16 and height at 20, read big-endian as ByteBuffer does by default.
      val png = ByteBuffer.wrap(Base64.getDecoder().decode(icon.substringAfter(',')))
      assertEquals("IHDR", String(png.array(), 12, 4))
      assertEquals(96, png.getInt(16))
      assertEquals(96, png.getInt(20))
    }
  }

  @Test
  fun launchesAnAppsLauncherActivityByClass() {
    installVideoApps()
    val result = Result().also { module.launchApp("tv.bili", it) }.await()
    assertNull(result.code)
    assertNull(result.value)
    val started = shadowOf(app).nextStartedActivity
    // The LAUNCHER activity wins even though tv.bili also has a leanback one.
    assertEquals(ComponentName("tv.bili", "tv.bili.LAUNCHER"), started.component)
    // Only this bit is checked; starting an activity from a non-activity context needs it.
    assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
  }

  @Test
  fun launchFallsBackToLeanbackAndRejectsAPackageWithNeither() {
    installVideoApps()
    Result().also { module.launchApp("tv.ai", it) }.await()
    assertEquals(ComponentName("tv.ai", "tv.ai.LEANBACK_LAUNCHER"), shadowOf(app).nextStartedActivity.component)

    // tv.unknown was never installed, so it must be rejected without any start.
    assertEquals("NOT_LAUNCHABLE", Result().also { module.launchApp("tv.unknown", it) }.await().code)
    assertNull(shadowOf(app).nextStartedActivity)
  }
}
