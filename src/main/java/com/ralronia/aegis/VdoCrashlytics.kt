/*
 * Installs a process-wide handler for uncaught exceptions, and on first initialization schedules a
 * periodic background sync of crash logs. The handler records a crash only when its stack trace
 * mentions this package. It then passes the crash on to whichever handler was installed before it.
 * initialize creates the single instance only while none exists, so both the handler installation
 * and the work enqueueing happen once per process.
 */
package com.ralronia.aegis

import android.content.Context
import android.util.Log
import com.ralronia.aegis.workers.CrashLogSyncer
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import db.DatabaseHelper
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

// A singleton VdoCrashlytics class
class VdoCrashlytics private constructor(context: Context) {
    init {
        // The earlier handler is captured before being replaced, so crashes still reach it and the
        // handler chain is kept.
        val defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            val stackTrace = Log.getStackTraceString(throwable)
            // check if aegis has something to do with this crash
            if (stackTrace.contains("com.ralronia.aegis")) {
                val sdkManager = DatabaseHelper.getInstance(context)
                // The crash is recorded through DatabaseHelper before the process is allowed to
                // terminate.
                sdkManager.reportError(throwable, null, false)
            }
            // When no earlier handler existed, the process exits with status 2 instead of
            // continuing after the crash.
            defaultExceptionHandler?.uncaughtException(thread, throwable) ?: exitProcess(2)
        }
    }

    companion object {
        private const val TAG = "VdoCrashlytics"

        // the actual instance which will be used in the whole application
        private var vdoCrashlytics: VdoCrashlytics? = null

        @JvmStatic
        fun initialize(context: Context) {
            // A later call does nothing, so the handler is never stacked twice.
            if (vdoCrashlytics == null) {
                vdoCrashlytics = VdoCrashlytics(context)
                // for Periodic Sync check
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
                val unit = TimeUnit.MINUTES
                // The job repeats every 120 minutes with a 15-minute flex window, and runs only
                // while a network is connected.
                val builder = PeriodicWorkRequest.Builder(CrashLogSyncer::class.java, PERIODIC_INTERVAL, unit, PERIODIC_FLEX, unit)
                builder.setConstraints(constraints)
                val periodicWorkRequest = builder.build()
                // With the KEEP policy, an already scheduled job under the TAG name is left
                // unchanged rather than replaced.
                WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                    TAG,
                    ExistingPeriodicWorkPolicy.KEEP,
                    periodicWorkRequest
                )
            }
        }

        private const val PERIODIC_INTERVAL = 120L
        private const val PERIODIC_FLEX = 15L

    }
}
