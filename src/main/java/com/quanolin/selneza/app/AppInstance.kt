package com.quanolin.selneza.app

import android.app.Application

import app.navigation.AppLogger

import dagger.hilt.android.HiltAndroidApp

import javax.inject.Inject

import preferences.SharedPrefUtils

import timber.log.Timber

@HiltAndroidApp
class AppInstance : Application() {
    @Inject
    lateinit var sharedPrefUtils: SharedPrefUtils

    override fun onCreate() {
        super.onCreate()
        // Planted after super.onCreate(); log calls made earlier do not reach AppLogger.
        Timber.plant(AppLogger())
    }
}
