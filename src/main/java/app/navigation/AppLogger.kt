package app.navigation

import timber.log.Timber

/**
 * Logger whose [flag] selects the behaviour: 1 forwards every call to each planted tree,
 * any other value formats the message and passes it to [checkMessage]. Planted without a flag it
 * takes 0, and Timber's calls reach [checkMessage] through [log].
 */
class AppLogger(val flag: Int = 0) : Timber.Tree() {
    public fun debug(msg: String?, vararg args: Any?) {
        when (flag) {
            // Flag 1 forwards the call to each planted tree. With no tree planted, the call does
            // nothing.
            1 -> Timber.forest().iterator().let {
                while (it.hasNext()) {
                    val next = it.next()
                    next.d(msg, *args)
                }
            }
            else -> logDebug(msg, *args)
        }
    }

    public fun logDebug(msg: String?, vararg args: Any?) {
        prepareAndLog(3, msg, *args)
    }

    public fun error(msg: String?, vararg args: Any?) {
        when (flag) {
            1 -> Timber.forest().iterator().let {
                while (it.hasNext()) {
                    it.next().e(msg, *args)
                }
            }
            else -> logError(msg, *args)
        }
    }

    public fun logError(msg: String?, vararg args: Any?) {
        prepareAndLog(6, msg, *args)
    }

    public fun info(msg: String?, vararg args: Any?) {
        when (flag) {
            1 -> Timber.forest().iterator().let {
                while (it.hasNext()) {
                    it.next().i(msg, *args)
                }
            }
            else -> logInfo(msg, *args)
        }
    }

    public fun logInfo(msg: String?, vararg args: Any?) {
        prepareAndLog(4, msg, *args)
    }

    /**
     * Only flag 0 accepts a message. Any other flag, including 1 when logDebug is called directly,
     * throws AssertionError.
     */
    public fun checkMessage(msg: String) {
        when (flag) {
            0 -> {
            }

            else -> {
                throw AssertionError()
            }
        }
    }

    /**
     * The tree's explicitTag has a value of its own on each thread, and every call clears it.
     */
    public fun prepareAndLog(priority: Int, msg: String?, vararg args: Any?) {
        if (explicitTag.get() != null) {
            explicitTag.remove()
        }
        // A null or empty message is dropped before checkMessage runs. Without args, the message
        // is used unformatted, so a '%' in it is not interpreted.
        if (msg != null && msg.length != 0) {
            val strFormat = if (args.size != 0) {
                String.format(msg, *args)
            } else {
                msg
            }
            checkMessage(strFormat)
        }
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        checkMessage(message)
    }
}
