package app.selneza.pdf

import androidx.compose.runtime.MutableState

/**
 * Empties the search field and shows the whole list again.
 * Variant 0 is the PDF list, any other variant the video list.
 */
class ClearSearchAction<T>(
    private val searchText: MutableState<String>,
    private val pdfs: MutableState<List<T>>,
    private val pdfsFiltered: MutableState<List<T>>,
    private val variant: Int
) : () -> Unit {

    override fun invoke() {
        // Both branches do the same thing, so variant does not change the outcome.
        when (variant) {
            0 -> {
                searchText.value = ""
                // After this the filtered state holds the same list instance as the full list.
                pdfsFiltered.value = pdfs.value
            }

            else -> {
                searchText.value = ""
                pdfsFiltered.value = pdfs.value
            }
        }
    }
}
