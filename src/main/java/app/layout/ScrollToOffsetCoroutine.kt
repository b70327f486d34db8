/*
 * Animates the scroll store to the packed offset with the default animation spec.
 */
package app.layout

class ScrollToOffsetCoroutine(private val store: ScrollAnimatable, private val offset: Long) {
    suspend operator fun invoke() {
        store.animateTo(PackedSize(offset), DefaultAnimationSpec)
    }
}
