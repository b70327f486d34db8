package app.firebase.installation

/** Firebase Installations ID with its auth token. */
public data class FirebaseInstallationId(public val fid: String?, public val authToken: String?) {
}
