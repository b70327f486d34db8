package check

/** Told when the delayed theme-colour check runs. */
interface ColorCheckListener {
    fun onColorCheck()
}
