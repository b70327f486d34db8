package app.report

import org.json.JSONObject

/** The reason picked and the text entered; its string form is JSON. */
data class ReportInfo(val reason: String, val description: String) {
    override fun toString(): String = JSONObject().put("reason", reason).put("description", description).toString()
}
