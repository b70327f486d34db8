/*
 * Handles each new search input: the text is stored first, then the filtered list is rebuilt from
 * the full item list, so filtering always starts from every item and not from the previous result.
 */
package app.selneza.pdf

import auth.AuthFormValidators
import com.quanolin.selneza.data.remote.model.api.File
import androidx.compose.runtime.MutableState

// Updates the search text and recomputes the filtered list (variant 0: pdfs, otherwise videos).
class SearchFilterLambda<T>(
    val searchText: MutableState<String>,
    val items: MutableState<List<T>>,
    val filteredItems: MutableState<List<T>>,
    val variant: Int
) : (String) -> Unit {
    override fun invoke(input: String) {
        when (variant) {
            0 -> {
                searchText.value = input
                var list = items.value
                val query = searchText.value
                // A blank or whitespace-only query keeps the whole list, but matching uses the
                // untrimmed query, so "ab " only matches titles that contain that trailing space.
                if (query.trim().isNotEmpty()) {
                    // Any item that is not a File throws.
                    list = list.filter { file ->
                        (file as File).title.contains(query, ignoreCase = true)
                    }
                }
                filteredItems.value = list
            }
            else -> {
                searchText.value = input
                @Suppress("UNCHECKED_CAST")
                filteredItems.value = AuthFormValidators.filterVideos(searchText.value, items.value as List<File>) as List<T>
            }
        }
    }
}
