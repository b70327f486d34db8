package com.ralronia.aegis

import android.content.Context
import android.util.Log
import com.ralronia.aegis.workers.CrashLogSyncer
import crashlog.SdkManager
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess
import work.PeriodicRequest
import work.PeriodicRequestBuilder
import work.WorkConstraints
import workimpl.WorkManager
import workspec.WorkSpec

// A singleton VdoCrashlytics class
class VdoCrashlytics private constructor(context: Context) {
    init {
        // The previous handler is captured before it is replaced, so every crash is still passed
        // on to it after logging.
        val defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            val stackTrace = Log.getStackTraceString(throwable)
            // check if aegis has something to do with this crash
            if (stackTrace.contains("com.ralronia.aegis")) {
                // Only crashes whose stack trace mentions the aegis package are logged; all others
                // go straight to the previous handler.
                val sdkManager = SdkManager.getInstance(context)
                sdkManager.logException(throwable, null, false)
            }
            // With no previous handler, the process exits with status 2, so the app still
            // terminates after the crash.
            defaultExceptionHandler?.uncaughtException(thread, throwable) ?: exitProcess(2)
        }
    }

    companion object {
        private const val TAG = "VdoCrashlytics"

        // the actual instance which will be used in the whole application
        private var vdoCrashlytics: VdoCrashlytics? = null

        @JvmStatic
        fun initialize(context: Context) {
            // Only the first call installs the handler and enqueues the sync work. Later calls
            // change nothing.
            if (vdoCrashlytics == null) {
                vdoCrashlytics = VdoCrashlytics(context)
                // for Periodic Sync check
                val constraints = WorkConstraints(
                    2, false, false, false, false, -1L, -1L,
                    setOf()
                )
                val unit = TimeUnit.MINUTES
                val builder = PeriodicRequestBuilder(CrashLogSyncer::class.java, unit, unit)
                (builder.workSpec as WorkSpec).constraints = constraints
                val periodicWorkRequest =
                    ((builder.setFlex(PERIODIC_FLEX, unit) as PeriodicRequestBuilder)
                        .setInterval(PERIODIC_INTERVAL, unit) as PeriodicRequestBuilder)
                        .build() as PeriodicRequest
                WorkManager.getInstance(context).enqueuePeriodicWork(
                    TAG,
                    periodicWorkRequest
                )
            }
        }

        /**
         * Crash logs sync every 120 minutes, within a 15-minute flex window.
         */
        private const val PERIODIC_INTERVAL = 120L
        private const val PERIODIC_FLEX = 15L

    }
}
