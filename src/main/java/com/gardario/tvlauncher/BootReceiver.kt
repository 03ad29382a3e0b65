/*
 * Starts the launcher activity after boot. onReceive waits a fixed delay on a background thread,
 * then calls invokeAndScheduleRetry. That method sends the start intent and chains each further
 * attempt on a new thread after a pause, until the attempt count reaches its cap.
 */
package com.gardario.tvlauncher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * GardaRio TV Launcher - BootReceiver
 *
 * 监听开机广播, 自动启动 TV Launcher
 */
class BootReceiver : BroadcastReceiver() {
  companion object {
    private const val TAG = "BootReceiver"
    private const val START_DELAY_MS = 3000L
    // Bring-up is retried up to MAX_ATTEMPTS times, RETRY_DELAY_MS apart.
    private const val RETRY_DELAY_MS = 3000L
    private const val MAX_ATTEMPTS = 3

    /**
     * Attempt numbers start at 1. With MAX_ATTEMPTS at 3, the intent is sent at attempts 1, 2 and
     * 3, whether or not an earlier send threw, so up to three start requests are issued.
     */
    fun invokeAndScheduleRetry(context: Context, attempt: Int) {
      if (attempt > MAX_ATTEMPTS) {
        Log.w(TAG, "bring-up aborted after $MAX_ATTEMPTS attempts")
        return
      }
      try {
        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        intent.action = "coocaa.intent.action.HOME"
        intent.addCategory("android.intent.category.HOME.CC")
        context.startActivity(intent)
        Log.i(TAG, "launcher bring-up attempt $attempt sent")
      } catch (e: Throwable) {
        Log.e(TAG, "bring-up attempt $attempt failed: ${e.message}")
      }
      // Retries are chained rather than looped. Attempt 3 schedules nothing, so the abort guard
      // above trips only when the method is called directly with a larger number.
      if (attempt < MAX_ATTEMPTS) {
        Thread {
          try {
            Thread.sleep(RETRY_DELAY_MS)
            invokeAndScheduleRetry(context, attempt + 1)
          } catch (e: Throwable) {
            Log.e(TAG, "retry scheduling failed: ${e.message}")
          }
        }.start()
      }
    }
  }

  override fun onReceive(context: Context, intent: Intent) {
    if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
      Log.i(TAG, "BOOT_COMPLETED received, scheduling launcher bring-up")
      // goAsync keeps the broadcast pending after onReceive returns. The finally releases it once
      // the first attempt has run, while later retries continue on their own threads.
      val result = goAsync()
      Thread {
        try {
          Thread.sleep(START_DELAY_MS)
          invokeAndScheduleRetry(context, 1)
        } finally {
          result.finish()
        }
      }.start()
    }
  }
}
