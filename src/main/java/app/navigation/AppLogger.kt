package app.navigation

import qd.a_2

/**
 * Logger whose [flag] selects the behaviour: 1 forwards every call to each logger in [a_2.c],
 * any other value formats the message and passes it to [checkMessage].
 */
class AppLogger(val flag: Int) {
    /**
     * Each thread has its own value, and every prepareAndLog call clears it.
     */
    val explicitTag = ThreadLocal<String>()

    public fun debug(msg: String?, vararg args: Any?) {
        when (flag) {
            // Flag 1 forwards the call to each logger in a_2.c. If a_2.c is empty, the call does
            // nothing.
            1 -> a_2.c.iterator().let {
                while (it.hasNext()) {
                    val next = it.next()
                    next.debug(msg, *args)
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
            1 -> a_2.c.iterator().let {
                while (it.hasNext()) {
                    it.next().error(msg, *args)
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
            1 -> a_2.c.iterator().let {
                while (it.hasNext()) {
                    it.next().info(msg, *args)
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
}
