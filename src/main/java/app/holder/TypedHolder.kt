package app.holder

/** Holds the owner ([target]) of the background tasks started for one download. */
class TypedHolder(@JvmField val kind: Int, @JvmField val flag: Boolean) {
    @JvmField
    var target: Any? = null
}
