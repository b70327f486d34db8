package colorspace

/**
 * Base type of the color spaces, identified by a name, a color model and an id.
 */
abstract class ColorSpace(
    /**
     * Returns the name of that color space.
     */
    val name: String,

    /**
     * Returns the model of that color space.
     */
    val model: Long,
    val id: Int
) {
    init {
        require(name.isNotEmpty()) { "The name of a color space cannot be null and must contain at least 1 character" }
        // Ids run from -1 to 63 inclusive; anything outside throws IllegalArgumentException at
        // construction.
        require(!(id < -1 || id > 63)) {
            "The id must be between -1 and 63"
        }
    }

    open fun isWideGamut(): Boolean {
        return false
    }

    abstract fun packRgb(r: Float, g: Float, b: Float): Long

    abstract fun packWithSpace(r: Float, g: Float, b: Float, a: Float, colorSpace: ColorSpace): Long

    abstract fun getMinValue(component: Int): Float

    abstract fun getMaxValue(component: Int): Float

    abstract fun getLuminance(r: Float, g: Float, b: Float): Float

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Equal spaces need the same concrete class, id and name, with models compared through
        // ColorModels.equal rather than raw Long equality.
        if (other == null || javaClass != other.javaClass) return false

        val that = other as ColorSpace
        if (id != that.id) return false
        return name == that.name && ColorModels.equal(model, that.model)
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + model.hashCode()
        result =
            31 * result + id
        return result
    }

    /**
     * Final so every subclass prints the same name, id and model form.
     */
    final override fun toString(): String {
        return "$name (id=$id, model=${ColorModels.describe(model)})"
    }
}
