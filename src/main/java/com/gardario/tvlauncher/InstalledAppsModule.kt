/*
 * Gives React Native two promise-based methods: one lists launchable apps with labels and icons,
 * the other starts an app by package. Listing runs on a new thread and merges launcher and
 * leanback query results, keyed by package. It drops this app and settings apps, sorts by label
 * with a Chinese-locale collator, and encodes each icon as a PNG data URI. Launching resolves the
 * package's entry activity and starts it by explicit class name.
 */
package com.gardario.tvlauncher

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Base64
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import java.io.ByteArrayOutputStream
import java.text.Collator
import java.util.Locale

/**
 * GardaRio TV Launcher - InstalledApps Native Module
 *
 *  - getLaunchableApps(): 返回 [{packageName, label, icon}], icon 为 base64 data:image/png URI
 *  - launchApp(packageName): 通过 PackageManager 查询 launch intent + setClassName 直接启动
 *
 * 排序按中文拼音 (Collator(CHINA)).
 */
class InstalledAppsModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {
  override fun getName() = "InstalledApps"

  @ReactMethod
  fun getLaunchableApps(promise: Promise) {
    // The work runs off the calling thread because loading and encoding every app's icon can be
    // slow, and the promise is settled from this thread.
    Thread {
      try {
        val pm = reactContext.packageManager
        val myPackage = reactContext.packageName
        val seen = mutableMapOf<String, ResolveInfo>()

        val launcherIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        for (ri in pm.queryIntentActivities(launcherIntent, 0)) {
          // Launcher entries are written first. A later activity of the same package overwrites an
          // earlier one, so each package keeps a single entry.
          ri.activityInfo?.let { info -> seen[info.packageName] = ri }
        }

        val leanbackIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
        for (ri in pm.queryIntentActivities(leanbackIntent, 0)) {
          // putIfAbsent keeps the launcher entry when a package has both, so the leanback query
          // only adds packages the first query missed.
          ri.activityInfo?.let { info -> seen.putIfAbsent(info.packageName, ri) }
        }

        // The collator orders labels by locale rules rather than raw character codes.
        val collator = Collator.getInstance(Locale.CHINA)
        val apps = seen.toList()
          .asSequence()
          .filterNot { it.first == myPackage }
          .filterNot { isSettingsApp(safeLabel(pm, it.second), it.first) }
          .map { (pkg, ri) ->
            Triple(pkg, safeLabel(pm, ri), ri.activityInfo.applicationInfo)
          }
          .sortedWith(compareBy(collator) { it.second })
          .toList()

        val out = WritableNativeArray()
        for ((pkg, label, appInfo) in apps) {
          val entry = WritableNativeMap()
          entry.putString("packageName", pkg)
          entry.putString("label", label)
          // The icon comes from the application, not from the matched activity.
          val icon = appInfo.loadIcon(pm)
          entry.putString("icon", iconToDataUri(icon))
          out.pushMap(entry)
        }
        promise.resolve(out)
      } catch (ex: Exception) {
        promise.reject("GET_APPS_FAILED", ex.message, ex)
      }
    }.start()
  }

  @ReactMethod
  fun launchApp(packageName: String, promise: Promise) {
    try {
      val pm = reactContext.packageManager
      // Tries the launcher category first and falls back to leanback only when the package has no
      // launcher activity, the same order used when listing.
      val info = pm.queryIntentActivities(
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName),
        0
      ).firstOrNull()
        ?: run {
          pm.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setPackage(packageName),
            0
          ).firstOrNull()
        }
      if (info?.activityInfo == null) {
        promise.reject("NOT_LAUNCHABLE", "应用无启动入口: $packageName")
        return
      }
      // setClassName targets exactly the resolved activity. NEW_TASK is required because the React
      // context here is not an Activity.
      val launchIntent = Intent(Intent.ACTION_MAIN)
        .addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(info.activityInfo.packageName, info.activityInfo.name)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      reactContext.startActivity(launchIntent)
      promise.resolve(null)
    } catch (ex: Exception) {
      promise.reject("LAUNCH_FAILED", ex.message, ex)
    }
  }

  private fun safeLabel(pm: PackageManager, info: ResolveInfo): String {
    return try {
      // Falls back to the package name when the label is null or loading it throws, so filtering
      // and sorting always get a non-null string.
      info.loadLabel(pm)?.toString() ?: info.activityInfo.packageName
    } catch (_: Exception) {
      info.activityInfo.packageName
    }
  }

  /**
   * Matches by package prefix, by exact Chinese labels, or by English labels ignoring case; for
   * example, the label "settings" returns true under any package.
   */
  private fun isSettingsApp(label: String, packageName: String): Boolean {
    if (packageName.startsWith("com.android.settings")) return true
    if (packageName.startsWith("com.android.tv.settings")) return true
    if (label == "设置" || label == "系统设置") return true
    if (label.equals("Settings", true) || label.equals("System Settings", true)) return true
    return false
  }

  /**
   * Each icon is rescaled to 96x96, PNG-encoded (PNG is lossless, so the quality value is ignored)
   * and base64-encoded without line breaks. On any exception that entry gets an empty string
   * instead of failing the whole list.
   */
  private fun iconToDataUri(drawable: Drawable): String {
    return try {
      val src = drawableToBitmap(drawable)
      val scaled = Bitmap.createScaledBitmap(src, 96, 96, true)
      val stream = ByteArrayOutputStream()
      scaled.compress(Bitmap.CompressFormat.PNG, 100, stream)
      val b64 = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
      "data:image/png;base64,$b64"
    } catch (_: Exception) {
      ""
    }
  }

  private fun drawableToBitmap(d: Drawable): Bitmap {
    // A BitmapDrawable's own bitmap is returned directly. Other drawables are rasterized at their
    // intrinsic size, with 96 used for any non-positive dimension; for example, a drawable
    // reporting width -1 gets a bitmap 96 pixels wide.
    if (d is BitmapDrawable && d.bitmap != null) return d.bitmap
    val w = if (d.intrinsicWidth > 0) d.intrinsicWidth else 96
    val h = if (d.intrinsicHeight > 0) d.intrinsicHeight else 96
    val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)
    // Bounds must match the canvas, or the drawable draws at whatever bounds it had before, which
    // may be empty.
    d.setBounds(0, 0, canvas.width, canvas.height)
    d.draw(canvas)
    return bmp
  }
}
