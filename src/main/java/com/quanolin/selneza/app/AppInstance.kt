package com.quanolin.selneza.app

import android.app.Application

import app.navigation.AppLogger
import app.navigation.CrossPlatformFramework

import dagger.hilt.android.HiltAndroidApp
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManager

import javax.inject.Inject

import preferences.SharedPrefUtils

import timber.log.Timber

@HiltAndroidApp
class AppInstance : Application(), GeneratedComponentManager<Any> {
    @Inject
    lateinit var sharedPrefUtils: SharedPrefUtils

    // The singleton component, built once on first use; activities reach it through this manager.
    private val componentManager = ApplicationComponentManager { CrossPlatformFramework(ApplicationContextModule(this)) }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate() {
        // The fields are injected from the singleton component before the rest of onCreate runs.
        sharedPrefUtils = (generatedComponent() as CrossPlatformFramework).sharedPrefUtilsProvider.get() as SharedPrefUtils
        super.onCreate()
        // Planted after super.onCreate(); log calls made earlier do not reach AppLogger.
        Timber.plant(AppLogger())
    }
}
