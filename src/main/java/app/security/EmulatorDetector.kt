package app.security

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.callbacks.EmulatorCheckCallback
import com.quanolin.selneza.ui.MainActivity
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.net.Inet4Address
import java.net.NetworkInterface
import java.nio.charset.Charset
import java.util.Locale
import java.util.regex.Pattern

/**
 * The emulator, root and ADB check that MainContent runs before the app's screens: the build
 * fields, files, drivers, addresses, system properties and packages that emulators leave behind.
 */
class EmulatorDetector {
    /** Packages whose presence marks an emulator; the launcher adds its names to it. */
    var emulatorPackages: ArrayList<String> = ArrayList()

    /** A system property to look up, and the value it holds on an emulator (null: any value). */
    class Property(val name: String, val expectedValue: String?)

    companion object {
        /** The detector built once by the launcher and reused afterwards. */
        @JvmStatic
        var instance: EmulatorDetector? = null

        /** The context whose class loader, package manager and permissions the check uses. */
        @JvmStatic
        lateinit var context: Context

        /** Genymotion's sockets. */
        val primaryFiles = arrayOf("/dev/socket/genyd", "/dev/socket/baseband_genyd")

        /** QEMU's pipes. */
        val secondaryFiles = arrayOf("/dev/socket/qemud", "/dev/qemu_pipe")

        /** x86 images' init files. */
        val tertiaryFiles = arrayOf(
            "ueventd.android_x86.rc", "x86.prop", "ueventd.ttVM_x86.rc", "init.ttVM_x86.rc",
            "fstab.ttVM_x86", "fstab.vbox86", "init.vbox86.rc", "ueventd.vbox86.rc"
        )

        /** Driver names of the emulated kernel. */
        val driverMarkers = arrayOf("goldfish")

        /** Nox's init files. */
        val fallbackFiles = arrayOf("fstab.nox", "init.nox.rc", "ueventd.nox.rc")

        /** Files that confirm what the property count suggests. */
        val confirmFiles = arrayOf("/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props")

        /** Properties an emulator sets; the check reads the first 15. */
        val properties = listOf(
            Property("init.svc.qemud", null),
            Property("init.svc.qemu-props", null),
            Property("qemu.hw.mainkeys", null),
            Property("qemu.sf.fake_camera", null),
            Property("qemu.sf.lcd_density", null),
            Property("ro.bootloader", "unknown"),
            Property("ro.bootmode", "unknown"),
            Property("ro.hardware", "goldfish"),
            Property("ro.kernel.android.qemud", null),
            Property("ro.kernel.qemu.gles", null),
            Property("ro.kernel.qemu", "1"),
            Property("ro.product.device", "generic"),
            Property("ro.product.model", "sdk"),
            Property("ro.product.name", "sdk"),
            Property("ro.serialno", null)
        )

        /** Whether any of the files exists. */
        fun anyExists(files: Array<String>): Boolean = files.any { File(it).exists() }
    }

    /**
     * The checks run in stages, and each stage runs only if the previous one found nothing. Build
     * fields come first, then file, driver, address and property probes, then installed packages.
     * The final value is ORed with isEmulatorBuild and stored in the callback's state. With a null
     * callback the checks still run, but the result is dropped.
     */
    fun detectEmulator(callback: EmulatorCheckCallback?) {
        val detector = this
        val product = Build.PRODUCT
        val manufacturer = Build.MANUFACTURER
        val brand = Build.BRAND
        val device = Build.DEVICE
        val model = Build.MODEL
        val hardware = Build.HARDWARE

        // Checks on the build properties of common emulator environments
        val buildMatch = Build.FINGERPRINT.startsWith("generic")
                || model.contains("google_sdk")
                || model.lowercase(Locale.getDefault()).contains("droid4x")
                || model.contains("Emulator")
                || model.contains("Android SDK built for x86")
                || manufacturer.contains("Genymotion")
                || hardware == "goldfish"
                || hardware == "vbox86"
                || product == "sdk"
                || product == "google_sdk"
                || product == "sdk_x86"
                || product == "vbox86p"
                || Build.BOARD.lowercase(Locale.getDefault()).contains("nox")
                || Build.BOOTLOADER.lowercase(Locale.getDefault()).contains("nox")
                || hardware.lowercase(Locale.getDefault()).contains("nox")
                || product.lowercase(Locale.getDefault()).contains("nox")
                || Build.SERIAL.lowercase(Locale.getDefault()).contains("nox")
        // The brand and device checks need both fields to start with "generic", not just one.
        var isEmulator: Boolean = buildMatch
                || (brand.startsWith("generic") && device.startsWith("generic"))
                || "google_sdk" == product

        if (!isEmulator) {
            // The result of this permission check is discarded. It does not affect which checks
            // run below.
            ContextCompat.checkSelfPermission(EmulatorDetector.context, "android.permission.READ_PHONE_STATE")
            isEmulator = run advanced@{
                if (EmulatorDetector.anyExists(EmulatorDetector.primaryFiles)
                    || EmulatorDetector.anyExists(EmulatorDetector.secondaryFiles)
                    || EmulatorDetector.anyExists(EmulatorDetector.tertiaryFiles)
                ) {
                    return@advanced true
                }

                // Look for emulator driver names in the kernel's driver and CPU listings
                for (file in arrayOf(File("/proc/tty/drivers"), File("/proc/cpuinfo"))) {
                    if (file.exists() && file.canRead()) {
                        // Only the first 1024 bytes of each file are read, so a marker further in
                        // is not seen. If the read fails, the buffer stays zero-filled and the
                        // marker test runs on that.
                        val buffer = ByteArray(1024)
                        try {
                            val stream: InputStream = FileInputStream(file)
                            stream.read(buffer)
                            stream.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Only the first entry of driverMarkers is looked for.
                        if (String(buffer, Charset.defaultCharset()).contains(EmulatorDetector.driverMarkers[0])) {
                            return@advanced true
                        }
                    }
                }

                if (EmulatorDetector.anyExists(EmulatorDetector.fallbackFiles)) {
                    return@advanced true
                }

                // An interface with the emulator's default address
                if (ContextCompat.checkSelfPermission(EmulatorDetector.context, "android.permission.INTERNET") == 0) {
                    val output = StringBuilder()
                    try {
                        val processBuilder = ProcessBuilder("/system/bin/netcfg")
                        processBuilder.directory(File("/system/bin/"))
                        processBuilder.redirectErrorStream(true)
                        val inputStream = processBuilder.start().inputStream
                        val buffer = ByteArray(1024)
                        while (inputStream.read(buffer) != -1) {
                            output.append(String(buffer, Charset.defaultCharset()))
                        }
                        inputStream.close()
                    } catch (_: Exception) {
                    }
                    val netcfg = output.toString()
                    if (!TextUtils.isEmpty(netcfg)) {
                        for (line in netcfg.split("\n")) {
                            if ((line.contains("wlan0") || line.contains("tunl0") || line.contains("eth0"))
                                && line.contains("10.0.2.15")
                            ) {
                                return@advanced true
                            }
                        }
                    }
                }

                // Count system properties that carry emulator values
                val properties = EmulatorDetector.properties
                // Counts matching properties. A property with no expected value counts if it is
                // present at all, and one with an expected value counts if its value contains it.
                // Flagging needs at least 5 of the first 15 entries and one confirm file. For
                // example, 6 matches with no confirm file still gives false. The properties list
                // must hold at least 15 entries.
                var matchedProperties = 0
                for (index in 0 until 15) {
                    val property = properties[index]
                    val value: String? = try {
                        // SystemProperties is reached through reflection. Any failure to load or
                        // call it yields null for that property rather than ending the scan. The
                        // receiver passed to invoke is the class object, which a static method
                        // ignores.
                        val systemProperties =
                            EmulatorDetector.context.classLoader.loadClass("android.os.SystemProperties")
                        systemProperties.getMethod("get", String::class.java)
                            .invoke(systemProperties, property.name) as String?
                    } catch (_: Exception) {
                        null
                    }
                    val expected = property.expectedValue
                    if (expected == null && value != null) {
                        matchedProperties++
                    }
                    if (expected != null && value!!.contains(expected)) {
                        matchedProperties++
                    }
                }
                matchedProperties >= 5 && EmulatorDetector.anyExists(EmulatorDetector.confirmFiles)
            }
        }

        // The installed package scan runs only when every earlier stage found nothing.
        if (!isEmulator) {
            val installedApps =
                EmulatorDetector.context.packageManager
                    .getInstalledApplications(PackageManager.GET_META_DATA)
            isEmulator = installedApps.any { app ->
                detector.emulatorPackages.contains(app.packageName)
            }
        }

        if (callback != null) {
            // callback.activity must be a MainActivity or this cast throws.
            val context: Context = callback.activity as MainActivity
            val notSafeState = callback.notSafeState
            notSafeState.value = isEmulator || isEmulatorBuild(context)
        }
    }

    // Fallback checks for common emulator environments, rooted devices and enabled ADB
    private fun isEmulatorBuild(context: Context): Boolean {
        if (Build.FINGERPRINT.startsWith("generic", false)) return true
        val model = Build.MODEL
        if (model.contains("Emulator", true) || model.contains("Android SDK built for x86", true)) return true
        if (Build.MANUFACTURER.contains("Genymotion", true)) return true
        if (Build.BRAND.startsWith("generic", false) && Build.DEVICE.startsWith("generic", false)) return true
        if ("google_sdk" == Build.PRODUCT) return true
        val hardware = Build.HARDWARE
        if (hardware.contains("bluestacks", true) || hardware.contains("nox", true)
            || hardware.contains("intel", true)
        ) {
            return true
        }
        // Lowercasing with Locale.ROOT keeps this case-sensitive match stable under any default
        // locale.
        if (hardware.lowercase(Locale.ROOT).contains("vbox86", false)) return true

        val emulatorFiles = arrayOf(
            "/system/lib/libbluestacks.so",
            "/data/app/com.bluestacks",
            "/system/lib/libnoxvm.so",
            "/system/lib/libldutils.so",
            "/data/app/com.ldmnq",
            "/dev/qemu_pipe",
            "/dev/qemu_trace",
            "/system/bin/androVM-prop",
            "/system/bin/microvirt-prop",
            "/system/lib/libdroid4x.so",
            "/system/lib/libnox.so",
            "/system/lib/libldplayer.so"
        )
        val filePaths = listOf(*emulatorFiles)
        if (!filePaths.isEmpty()) {
            for (path in filePaths) {
                if (File(path).exists()) return true
            }
        }

        // First non-loopback IPv4 address of the device
        val addressPrefixes = listOf("10.0.2.", "10.0.3.", "192.168.56.", "172.16.")
        var hostAddress = ""
        try {
            val networkInterfaces = NetworkInterface.getNetworkInterfaces()
            search@ while (networkInterfaces.hasMoreElements()) {
                val inetAddresses = networkInterfaces.nextElement().inetAddresses
                while (inetAddresses.hasMoreElements()) {
                    val address = inetAddresses.nextElement()
                    if (address.isLoopbackAddress || address !is Inet4Address) continue
                    hostAddress = address.hostAddress ?: ""
                    // Only the first non-loopback IPv4 address across all interfaces is kept, so
                    // interface enumeration order decides which one is tested. Any enumeration
                    // failure leaves hostAddress empty.
                    break@search
                }
            }
        } catch (_: Exception) {
        }
        if (addressPrefixes.any { hostAddress.startsWith(it, false) }) return true

        var cpuInfo = ""
        try {
            // The whole file is read as UTF-8. The match below is case-sensitive, so only
            // lowercase "intel" or "amd" count.
            cpuInfo = InputStreamReader(FileInputStream(File("/proc/cpuinfo")), Charsets.UTF_8).use { it.readText() }
        } catch (_: Exception) {
        }
        if (cpuInfo.contains("intel", false) || cpuInfo.contains("amd", false)) return true

        val packageManager = context.packageManager
        val emulatorPackages = arrayOf(
            "com.bluestacks",
            "com.xunlei.downloadprovider",
            "com.microvirt.launcher",
            "com.kaopu.playermg"
        )
        val packageNames = listOf(*emulatorPackages)
        if (!packageNames.isEmpty()) {
            for (pkg in packageNames) {
                try {
                    // getPackageInfo throws NameNotFoundException for a package that is absent.
                    // Reaching the return means the package was found.
                    packageManager.getPackageInfo(pkg, 0)
                    return true
                } catch (_: PackageManager.NameNotFoundException) {
                }
            }
        }

        val buildMarkers = listOf(
            Pair(Build.FINGERPRINT, listOf("generic", "unknown", "vbox", "test-keys", "sdk")),
            Pair(Build.MODEL, listOf("Emulator", "Android SDK built for x86")),
            Pair(Build.MANUFACTURER, listOf("Genymotion", "unknown")),
            Pair(Build.BRAND, listOf("generic", "generic_x86", "Android")),
            Pair(Build.DEVICE, listOf("generic", "emulator", "x86", "goldfish")),
            Pair(Build.PRODUCT, listOf("sdk", "google_sdk", "sdk_x86", "sdk_google", "vbox86p"))
        )
        for ((value, markers) in buildMarkers) {
            // Matching is a case-insensitive substring test. For example, any fingerprint
            // containing "test-keys" returns true.
            if (markers.any { value.contains(it, true) }) return true
        }

        // An "su" binary on the PATH means a rooted device
        val path = System.getenv("PATH")!!
        val directories = path.split(Pattern.compile(":")).toTypedArray()
        for (directory in directories) {
            if (File(directory, "su").exists()) return true
        }

        try {
            // A missing setting reads as 0, so only a nonzero adb_enabled value returns true.
            if (Settings.Global.getInt(context.contentResolver, "adb_enabled", 0) != 0) return true
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }
        return false
    }
}
