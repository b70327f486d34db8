package preferences

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.quanolin.selneza.data.remote.model.api.User

/**
 * The app's preferences: the signed-in user kept as JSON (its token included), and the per-content
 * sets of opened files that the progress figures count.
 */
class SharedPrefUtils(context: Context) {
    val preferences: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** The saved user, or an empty one when nobody is signed in. */
    fun getUser(): User =
        preferences.getString(KEY_USER, null)?.let { Gson().fromJson(it, User::class.java) } ?: User()

    fun saveUser(user: User) {
        preferences.edit().putString(KEY_USER, Gson().toJson(user)).apply()
    }

    /** The saved user's token, null when signed out. */
    fun getToken(): String? = getUser().token

    /** Adds the file to contentProgress_<contentId>, the set whose size PurchaseKt turns into a percentage. */
    fun updateFile(contentId: String, fileId: String) {
        val seen = preferences.getStringSet("contentProgress_$contentId", emptySet()).orEmpty() + fileId
        preferences.edit().putStringSet("contentProgress_$contentId", seen).apply()
    }

    /** A video watched to 80 % counts as opened in its content's progress. */
    fun markVideoWatched(contentId: String, fileId: String) = updateFile(contentId, fileId)

    companion object {
        const val PREFS_NAME = "selneza_prefs"
        const val KEY_USER = "user"
    }
}
