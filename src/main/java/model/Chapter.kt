package model

import java.io.Serializable

/** A chapter mark of a video: its title and its start in seconds (as text). */
data class Chapter(val title: String?, val startTime: String) : Serializable
