/*
 * Converts width and height to pixels using the density, sets the enabled flag, then forwards the
 * pixels, flag and progress source to the state's update.
 */
package app.layout

class StateCombiner(private val state: StateHolder) : (Boolean, Density, PackedSize, PackedSize, Boolean, ProgressSource) -> Any {
    override fun invoke(
        block: Boolean,
        density: Density,
        width: PackedSize,
        height: PackedSize,
        boolean: Boolean,
        drawScope: ProgressSource
    ): Any {
        val east = state.toPixels(density, width.packedValue)
        val south = state.toPixels(density, height.packedValue)
        state.setEnabled(block)
        return state.update(east, south, boolean, drawScope)
    }
}
