/*
 * Holds one shared log tag built by WorkManager's Logger.tagWithPrefix.
 */
package constraints

import androidx.work.Logger

abstract class ConstraintTrackingTags {
    companion object {
        @JvmField
        val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")
    }
}
