/*
 * Carries the possibly null home response as a UI event, with equality and hash based only on that
 * response. A null response hashes to 0.
 */
package app.ui.home

import com.quanolin.selneza.data.remote.model.api.HomeResponse
import app.selneza.base.UiEvent

class HomeLoaded(val homeResponse: HomeResponse?) : UiEvent(homeResponse) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HomeLoaded) return false

        if (homeResponse != other.homeResponse) return false

        return true
    }

    override fun hashCode(): Int {
        return homeResponse.hashCode()
    }

    override fun toString(): String {
        return "HomeLoaded(homeResponse=$homeResponse)"
    }
}
