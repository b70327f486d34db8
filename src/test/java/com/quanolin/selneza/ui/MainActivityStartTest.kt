package com.quanolin.selneza.ui

import app.navigation.ServiceProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.ApiStubServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityStartTest {
    private val server = ApiStubServer.start(0)

    @After
    fun stop() {
        server.stop()
        listOf(ServiceProvider.BASE_URL_PROPERTY, "selneza.remoteconfig", "selneza.update").forEach(System::clearProperty)
    }

    @Test
    fun launchShowsTheStartRouteThenLoginForANewUser() {
        System.setProperty(ServiceProvider.BASE_URL_PROPERTY, server.baseUrl())
        System.setProperty("selneza.remoteconfig", "forceUpdate=false,isSecure=false")
        System.setProperty("selneza.update", "none")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val route = runUntil(activity) { it.navController?.currentDestination?.route == LOGIN }
        assertEquals("com.quanolin.selneza.ui.nav.Splash", activity.navController!!.graph.startDestinationRoute)
        // No user is saved: the splash screen hands on to Login.
        assertEquals(LOGIN, route)
    }

    companion object {
        const val LOGIN = "com.quanolin.selneza.ui.nav.Login"

        /**
         * Lets the main looper run in steps of 100 ms until [done], with real time between the
         * steps for the background work (the emulator check's thread); at most 20 s. The route.
         */
        fun runUntil(activity: MainActivity, done: (MainActivity) -> Boolean): String? {
            for (step in 0 until 400) {
                if (done(activity)) break
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
                Thread.sleep(50)
            }
            return activity.navController?.currentDestination?.route
        }
    }
}
