/*
 * Checks BootReceiver under Robolectric: a boot broadcast must produce exactly three MainActivity
 * starts, each with a custom home action and category and with task-reordering flags, and starting
 * the first must leave a React host whose InstalledApps module is registered. The second test
 * checks that attempt 4 and a non-boot broadcast start nothing.
 */
package com.gardario.tvlauncher

import android.content.Intent
import android.os.Looper
import com.facebook.react.ReactApplication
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
class BootReceiverTest {
  private val app = RuntimeEnvironment.getApplication()

  @Test
  fun bootStartsTheLauncherThreeTimesAndItsHostHoldsInstalledApps() {
    assertTrue(app is MainApplication)
    app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
    // Delivers the queued broadcast to the receiver on the paused main looper before polling
    // begins.
    shadowOf(Looper.getMainLooper()).idle()

    // Starts come from BootReceiver's own threads at about 3, 6 and 9 s.
    val starts = mutableListOf<Intent>()
    // Polls every 100 ms for up to 15 s, which leaves room for the start near 9 s;
    // nextStartedActivity consumes each intent, so none is counted twice.
    val deadline = System.currentTimeMillis() + 15_000
    while (starts.size < 3 && System.currentTimeMillis() < deadline) {
      shadowOf(app).nextStartedActivity?.let { starts += it } ?: Thread.sleep(100)
    }
    assertEquals(3, starts.size)
    val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or
      Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
    for (intent in starts) {
      assertEquals(MainActivity::class.java.name, intent.component?.className)
      assertEquals(flags, intent.flags)
      assertEquals("coocaa.intent.action.HOME", intent.action)
      assertEquals(setOf("android.intent.category.HOME.CC"), intent.categories)
    }

    // setup() drives the activity through onCreate, which starts the app's React host.
    Robolectric.buildActivity(MainActivity::class.java, starts[0]).setup()
    val reactContext = (app as ReactApplication).reactHost.currentReactContext
    assertTrue(reactContext?.getNativeModule("InstalledApps") is InstalledAppsModule)
  }

  @Test
  fun otherBroadcastsAndAttemptsPastTheThirdStartNothing() {
    BootReceiver.invokeAndScheduleRetry(app, 4)
    assertNull(shadowOf(app).nextStartedActivity)
    BootReceiver().onReceive(app, Intent(Intent.ACTION_SCREEN_ON))
    // Past the 3 s start delay that a boot broadcast waits.
    Thread.sleep(3_500)
    assertNull(shadowOf(app).nextStartedActivity)
  }
}
