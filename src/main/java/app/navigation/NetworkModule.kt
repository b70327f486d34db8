package app.navigation

/**
 * The network module instance of the singleton component (CrossPlatformFramework.networkModule).
 * Its providers are written out in ServiceProvider group 0; ConnectivityInterceptor is built with it.
 */
class NetworkModule
