package app.selneza.download

// Library code merged into LicenseDownloadUtils (Guava Preconditions, Firestore index writer, path
// parser, DataStore, poolingcontainer, an ActionBar-like base) whose names do not map to a library's
// public API. Left out of the build. The offline DRM licence download (createRequestFromParams,
// downloadLicenseFile, downloadWithErrorMapping) stands in LicenseDownloadUtils, run by DrmTask.

import actionmode.ModeHandle
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.net.Uri
import android.os.UserManager
import android.util.Log
import android.util.Pair
import android.view.KeyEvent
import android.view.View
import android.view.Window
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import assertions.Checks
import collections.ListUtils
import com.quanolin.selneza.data.remote.model.api.FileDetails
import com.google.protobuf.y0_2
import datasource.HttpSource
import density.LinearFontScaleConverter
import density.ScreenDensity
import drm.DrmSetupException
import drm.LicenseDownloadException
import drm.LicenseHelper
import drmconfig.DrmSettings
import drmconfig.HttpSourceFactory
import drmerrors.LicenseDeniedException
import drmerrors.LicenseServerException
import enums.TypeCaseIndex
import extractor.ChunkExtractorHolder
import filedetails.BodyContent
import filedetails.FileDetailsLoaded
import filedetails.FileDetailsViewModel
import filedetails.LoadFileEffect
import filedetails.ShowErrorEffect
import filedetails.TopBarContent
import fontscale.FontScaleConverter
import fontscale.FontScaleConverters
import format.MediaFormat
import formatting.MessageFormatter
import functions.Factory
import geo.GeoPointValue
import indexing.IndexEncoder
import indexing.IndexValue
import indexing.ValueList
import indexing.ValueMap
import app.integrity.IntegrityProviderHolder
import interaction.IdleInteraction
import interaction.InteractionTracker
import lambdas.ComposableLambdas
import license.LicenseException
import license.LicenseRequest
import license.LicenseSession
import manifest.Manifest
import manifest.Period
import manifest.Representation
import material.ScaffoldLayout
import media.MediaRequest
import media.PlayerState
import media.PlayerStateFactory
import media.WindowCallbacks
import model.ResourcePath
import model.ResourcePaths
import model.ValueTypes
import navigation.NavController
import pathdata.PathCommand
import player.PlayerException
import pooling.ReleaseListenerEntry
import resources.StringResources
import restart.FileScreenRestart
import results.DisplayConfig
import results.ModeCallback
import results.ValueHolder
import runtime.ComposerSlots
import runtime.Effects
import runtime.MutableValue
import runtime.ObservedState
import runtime.RestartScope
import runtime.StateCollectors
import runtime.UiComposer
import saveable.SaveableRemember
import savers.StateSaver
import sequences.SequenceIterator
import serialization.ValueSerializer
import snackbar.SnackbarHostHandle
import snackbar.SnackbarStates
import statefactory.InitialStateFactory
import storage.EmptyMigrations
import storage.StoreProvider
import strings.Concatenation
import textformat.ElementTransform
import theme.AppColors
import uistate.ErrorState
import uistate.IdleState
import uistate.LoadingState
import uistate.UiState
import unitvalue.UnitKey
import utilities.SharedUtils
import viewtags.ListenerHolder
import viewtree.DescendantViews
import java.io.File
import java.io.IOException
import java.security.cert.CertificateException
import java.util.Objects
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.json.JSONException
import org.json.JSONObject

abstract class LicenseDownloadUtilsLeftovers {

    companion object {
        /**
         * Joins the list items; bit 1 of [mask] selects the default separator and
         * bit 0x20 drops the transform.
         */
        @JvmStatic
        fun joinToString(list: List<*>, separator: String?, transform: ElementTransform?, mask: Int): String {
            var actualSeparator = separator
            var actualTransform = transform
            // Setting bit 1 replaces any supplied separator with ", ".
            if ((mask and 1) != 0) {
                actualSeparator = ", "
            }
            if ((mask and 0x20) != 0) {
                actualTransform = null
            }
            val builder = StringBuilder()
            builder.append("")
            val size = list.size
            var count = 0
            for (index in 0 until size) {
                val element = list[index]
                // The separator goes only between elements, so an empty list returns "".
                if (++count > 1) {
                    builder.append(actualSeparator as CharSequence?)
                }
                if (actualTransform != null) {
                    com.google.android.gms.internal.mlkit_common.a_2.t(element)
                    throw NullPointerException()
                }
                // A null element is appended as the text "null".
                if (element == null || element is CharSequence) {
                    builder.append(element as CharSequence?)
                } else if (element is Char) {
                    builder.append(element)
                } else {
                    builder.append(element.toString())
                }
            }
            builder.append("")
            return builder.toString()
        }

        @JvmStatic
        fun getListenerHolder(view: View): ListenerHolder {
            // The holder is created on first use and stored in the view's tag, so later calls
            // return the same instance.
            var holder = view.getTag(2131362378) as ListenerHolder?
            if (holder == null) {
                holder = ListenerHolder()
                view.setTag(2131362378, holder)
            }
            return holder
        }

        @JvmStatic
        fun isUserUnlocked(context: Context): Boolean {
            return context.getSystemService(UserManager::class.java).isUserUnlocked
        }

        @JvmStatic
        fun createStore(name: String, serializer: ValueSerializer?): StoreProvider {
            val migrations = EmptyMigrations.INSTANCE
            // SupervisorJob keeps one failing child from cancelling the store's other work on the
            // IO dispatcher.
            val scope = CoroutineScope(Dispatchers.IO.plus(SupervisorJob(null)))
            return StoreProvider(name, serializer, migrations, scope)
        }

        @JvmStatic
        fun createDensity(context: Context): ScreenDensity {
            val fontScale = context.resources.configuration.fontScale
            val converter: FontScaleConverter? = FontScaleConverters.forScale(fontScale)
            return ScreenDensity(
                context.resources.displayMetrics.density,
                fontScale,
                converter ?: LinearFontScaleConverter(fontScale)
            )
        }

        @JvmStatic
        fun describeMode(mode: Int): String {
            // Any value other than 0, 1 or 2 is described as Invalid with the number shown.
            return if (modeEquals(mode, 0)) {
                "Blocking"
            } else if (modeEquals(mode, 1)) {
                "Optional"
            } else if (modeEquals(mode, 2)) {
                "Async"
            } else {
                "Invalid(value=$mode)"
            }
        }

        /** Converts a long read as unsigned to a double. */
        @JvmStatic
        fun unsignedLongToDouble(value: Long): Double {
            // Splits the value so the unsigned magnitude survives. The top 53 bits (value ushr 11)
            // fit exactly in a double's mantissa, scaling by 2048 restores them, and the low 11
            // bits are added back. Example: -1L gives 9007199254740991 * 2048 + 2047, about
            // 1.8446744073709552E19 (2^64 - 1), not -1.0.
            return (value ushr 11).toDouble() * 2048 + (value and 0x7ffL)
        }

        @JvmStatic
        fun describePositionError(index: Int, size: Int, description: String?): String {
            // A negative index is reported first. A negative size is a caller error and throws
            // IllegalArgumentException instead of returning a message.
            if (index < 0) {
                return MessageFormatter.format("%s (%s) must not be negative", description, index)
            }
            if (size < 0) {
                throw IllegalArgumentException(kotlin.jvm.internal.p_2.f(size, "negative size: "))
            }
            return MessageFormatter.format("%s (%s) must not be greater than size (%s)", description, index, size)
        }

        /** Writes the value's type label and contents to the index encoder. */
        @JvmStatic
        fun writeIndexValue(value: IndexValue, encoder: IndexEncoder) {
            when (TypeCaseIndex.of(value.getTypeCase())) {
                0 -> {
                    encoder.writeLong(5)
                }
                1 -> {
                    encoder.writeLong(10)
                    encoder.writeLong(if (value.getBooleanValue()) 1L else 0L)
                }
                2 -> {
                    encoder.writeLong(15)
                    // Integers are written as doubles under the same label as doubles, so 3 and
                    // 3.0 encode identically.
                    encoder.writeDouble(value.getIntegerValue().toDouble())
                }
                3 -> {
                    var number = value.getDoubleValue()
                    if (java.lang.Double.isNaN(number)) {
                        // NaN gets its own label and no payload.
                        encoder.writeLong(13)
                        return
                    }
                    encoder.writeLong(15)
                    // -0.0 compares equal to 0.0, so both are written as 0.0 and encode
                    // identically.
                    if (number == -0.0) {
                        number = 0.0
                    }
                    encoder.writeDouble(number)
                }
                4 -> {
                    val timestamp: y0_2 = value.getTimestampValue()
                    encoder.writeLong(20)
                    encoder.writeLong(timestamp.A().toLong())
                    encoder.writeLong(timestamp.z().toLong())
                }
                5 -> {
                    val text = value.getStringValue()
                    encoder.writeLong(25)
                    encoder.writeString(text)
                    // A trailing 2 closes variable-length content. Strings, bytes, arrays and maps
                    // all end this way.
                    encoder.writeLong(2L)
                }
                6 -> {
                    encoder.writeLong(30)
                    encoder.writeBytes(value.getBytesValue())
                    encoder.writeLong(2L)
                }
                7 -> {
                    val reference = value.getReferenceValue()
                    encoder.writeLong(37)
                    val path: ResourcePath = ResourcePaths.parse(reference)
                    val size = path.segments.size
                    // Only reference path segments from index 5 onward are written, each preceded
                    // by label 60. Shorter paths write only the label 37.
                    for (index in 5 until size) {
                        val segment = path.getSegment(index)
                        encoder.writeLong(60)
                        encoder.writeString(segment)
                    }
                }
                8 -> {
                    val geoPoint: GeoPointValue = value.getGeoPointValue()
                    encoder.writeLong(45)
                    encoder.writeDouble(geoPoint.getLatitude())
                    encoder.writeDouble(geoPoint.getLongitude())
                }
                9 -> {
                    val arrayValue: ValueList = value.getArrayValue()
                    encoder.writeLong(50)
                    for (element in arrayValue.getValues() as List<IndexValue>) {
                        // Array elements are encoded recursively, in list order.
                        writeIndexValue(element, encoder)
                    }
                    encoder.writeLong(2L)
                }
                10 -> {
                    val type = value.getMapValue().getFields().get("__type__")
                    if (ValueTypes.MAX_TYPE_MARKER.equals(type)) {
                        // A map marked with the maximum type encodes as Int.MAX_VALUE alone, with
                        // no contents.
                        encoder.writeLong(Int.MAX_VALUE.toLong())
                        return
                    }
                    val isVector = ValueTypes.isVector(value)
                    val mapValue: ValueMap = value.getMapValue()
                    if (isVector) {
                        val fields = mapValue.getFields()
                        // A vector writes its label, then its element count as a number, then its
                        // "value" field as one key/value pair. Example: three elements give 53,
                        // 15, 3, 25, "value", followed by the array encoding.
                        encoder.writeLong(53)
                        val count = (fields.get("value") as IndexValue).getArrayValue().getCount()
                        encoder.writeLong(15)
                        encoder.writeLong(count.toLong())
                        encoder.writeLong(25)
                        encoder.writeString("value")
                        writeIndexValue(fields.get("value") as IndexValue, encoder)
                        return
                    }
                    encoder.writeLong(55)
                    // Fields are written in the map's own iteration order, each as label 25, the
                    // key, and then the value.
                    for (entry in (mapValue.getFields() as Map<*, *>).entries) {
                        val key = entry.key as String?
                        val fieldValue = entry.value as IndexValue
                        encoder.writeLong(25)
                        encoder.writeString(key)
                        writeIndexValue(fieldValue, encoder)
                    }
                    encoder.writeLong(2L)
                }
                else -> throw IllegalArgumentException(
                    "unknown index value type " + kotlin.jvm.internal.p_2.s(value.getTypeCase())
                )
            }
        }

        /** Releases the listeners of the view and all its descendants, last added first. */
        @JvmStatic
        fun releaseListeners(view: View) {
            val views: SequenceIterator = SharedUtils.iteratorOf(DescendantViews(view, null))
            while (views.hasNext()) {
                val listeners = getListenerHolder(views.next() as View).listeners
                // Listeners are released in reverse order of addition.
                for (index in ListUtils.lastIndex(listeners) downTo 0) {
                    (listeners.get(index) as ReleaseListenerEntry).listener.release()
                }
            }
        }

        @JvmStatic
        fun checkArgument(argument: Any?, template: String?, condition: Boolean) {
            if (!condition) {
                throw IllegalArgumentException(MessageFormatter.format(template, argument))
            }
        }

        @JvmStatic
        fun checkArgument(template: String?, argument: Int, condition: Boolean) {
            if (!condition) {
                throw IllegalArgumentException(MessageFormatter.format(template, Integer.valueOf(argument)))
            }
        }

        @JvmStatic
        fun checkArgument(message: String?, condition: Boolean) {
            if (!condition) {
                throw IllegalArgumentException(message)
            }
        }

        @JvmStatic
        fun checkArgument(condition: Boolean) {
            if (!condition) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun checkArgument(condition: Boolean, template: String?, argument: Long) {
            if (!condition) {
                throw IllegalArgumentException(MessageFormatter.format(template, java.lang.Long.valueOf(argument)))
            }
        }

        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            // Valid element indexes are 0 to size - 1.
            if (index >= 0 && index < size) {
                return
            }
            val message: String
            if (index >= 0) {
                if (size < 0) {
                    throw IllegalArgumentException(kotlin.jvm.internal.p_2.f(size, "negative size: "))
                }
                message = MessageFormatter.format("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                message = MessageFormatter.format("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        @JvmStatic
        fun checkNotNull(reference: Any?, message: Any?) {
            if (reference == null) {
                // A null message produces the text "null".
                throw NullPointerException(message.toString())
            }
        }

        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            // Position indexes may equal size, unlike element indexes.
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(describePositionError(index, size, "index"))
            }
        }

        @JvmStatic
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start >= 0 && start <= size) {
                        if (end >= 0 && end <= size) {
                            MessageFormatter.format(
                                "end index (%s) must not be less than start index (%s)",
                                Integer.valueOf(end),
                                Integer.valueOf(start)
                            )
                        } else {
                            describePositionError(end, size, "end index")
                        }
                    } else {
                        describePositionError(start, size, "start index")
                    }
                )
            }
        }

        @JvmStatic
        fun checkState(argument: Any?, template: String?, condition: Boolean) {
            if (!condition) {
                throw IllegalStateException(MessageFormatter.format(template, argument))
            }
        }

        @JvmStatic
        fun checkState(message: String?, condition: Boolean) {
            if (!condition) {
                throw IllegalStateException(message.toString())
            }
        }

        @JvmStatic
        fun checkState(condition: Boolean) {
            if (!condition) {
                throw IllegalStateException()
            }
        }

        @JvmStatic
        fun resetInteraction(tracker: InteractionTracker) {
            val idle = IdleInteraction.INSTANCE
            tracker.state.setValue(idle)
        }

        @JvmStatic
        fun resizeFloatArray(array: FloatArray, newLength: Int): FloatArray {
            if (newLength < 0) {
                throw IllegalArgumentException()
            }
            val length = array.size
            if (length < 0) {
                throw ArrayIndexOutOfBoundsException()
            }
            // Truncates or zero-pads. Example: [1, 2, 3] with newLength 2 gives [1, 2], and with 5
            // gives [1, 2, 3, 0, 0].
            val count = Math.min(newLength, length)
            val result = FloatArray(newLength)
            System.arraycopy(array, 0, result, 0, count)
            return result
        }

        /** Splits SVG-style path data into commands with their numeric parameters. */
        @JvmStatic
        fun parsePathCommands(pathData: String): Array<PathCommand> {
            val list = ArrayList<PathCommand>()
            var start = 0
            // end starts past the first character so the leading command letter belongs to the
            // first segment.
            var end = 1
            while (end < pathData.length) {
                // Advance to the next command letter, skipping exponent markers
                while (end < pathData.length) {
                    val c = pathData[end]
                    // (c - 90) * (c - 65) <= 0 holds only for 'A'..'Z', and the second product
                    // only for 'a'..'z'. 'e' and 'E' are excluded because they are exponent
                    // markers inside numbers, not commands.
                    if (((c.code - 90) * (c.code - 65) <= 0 || (c.code - 122) * (c.code - 97) <= 0) && c != 'e' && c != 'E') {
                        break
                    }
                    end++
                }
                val segment = pathData.substring(start, end).trim()
                if (segment.isNotEmpty()) {
                    val params: FloatArray
                    // Close-path commands take no parameters.
                    if (segment[0] != 'z' && segment[0] != 'Z') {
                        try {
                            val values = FloatArray(segment.length)
                            val length = segment.length
                            var count = 0
                            // Starts at 1 to skip the command letter.
                            var position = 1
                            while (position < length) {
                                var afterExponent = false
                                var seenDot = false
                                var endFound = false
                                var nextStartsHere = false
                                var current = position
                                while (current < segment.length) {
                                    val ch = segment[current]
                                    if (ch != ' ') {
                                        if (ch != 'E' && ch != 'e') {
                                            when (ch) {
                                                ',' -> {
                                                    afterExponent = false
                                                    endFound = true
                                                }
                                                '-' -> {
                                                    // A '-' starts a new number unless it is the first
                                                    // character of the token or follows an exponent
                                                    // marker. So "10-5" gives 10 and -5, while "1e-5"
                                                    // stays one number.
                                                    if (current != position && !afterExponent) {
                                                        afterExponent = false
                                                        endFound = true
                                                        nextStartsHere = true
                                                    } else {
                                                        afterExponent = false
                                                    }
                                                }
                                                '.' -> {
                                                    // A second '.' starts a new number, so "0.5.5" gives
                                                    // 0.5 and .5.
                                                    if (!seenDot) {
                                                        afterExponent = false
                                                        seenDot = true
                                                    } else {
                                                        afterExponent = false
                                                        endFound = true
                                                        nextStartsHere = true
                                                    }
                                                }
                                                else -> afterExponent = false
                                            }
                                        } else {
                                            afterExponent = true
                                        }
                                    } else {
                                        afterExponent = false
                                        endFound = true
                                    }
                                    if (endFound) {
                                        break
                                    }
                                    current++
                                }
                                // Consecutive separators give an empty token, which adds no value.
                                if (position < current) {
                                    values[count] = java.lang.Float.parseFloat(segment.substring(position, current))
                                    count++
                                }
                                // When the terminating character begins the next number ('-' or
                                // '.'), scanning resumes on it. Otherwise the separator (space or
                                // comma) is skipped.
                                position = if (nextStartsHere) current else current + 1
                            }
                            params = resizeFloatArray(values, count)
                        } catch (e1: NumberFormatException) {
                            // The failing segment text is kept in the message, with the parse
                            // error as the cause.
                            throw RuntimeException(Concatenation.of("error in parsing \"", segment, "\""), e1)
                        }
                    } else {
                        params = FloatArray(0)
                    }
                    val type = segment[0]
                    list.add(PathCommand(type, params))
                }
                start = end
                end++
            }
            // A single-letter command in the last position is never reached by the loop, which
            // stops once end passes the string. For "M1z" this adds 'z' with no parameters. A
            // string ending in digits leaves start at the length, so nothing is added.
            if (end - start == 1 && start < pathData.length) {
                val type = pathData[start]
                val params = FloatArray(0)
                list.add(PathCommand(type, params))
            }
            return list.toTypedArray()
        }

        @JvmStatic
        fun copyPathCommands(commands: Array<PathCommand>): Array<PathCommand> {
            // Each command is copied through the PathCommand copy constructor, so the result array
            // holds new PathCommand objects.
            return Array(commands.size) { index -> PathCommand(commands[index]) }
        }
    }

    /**
     * Subclasses that do not handle collapse report false.
     */
    open fun handleCollapse(): Boolean {
        return false
    }

    open fun onChanged() {
    }

    open fun handleKeyEvent(event: KeyEvent?): Boolean {
        return false
    }

    open fun handleOpen(): Boolean {
        return false
    }

    /**
     * By default no mode is started and null is returned.
     */
    open fun startMode(callback: ModeCallback?): ModeHandle? {
        return null
    }

    open fun handleClose(): Boolean {
        return false
    }

    abstract fun getOptions(): Int

    abstract fun getContext(): Context

    abstract fun hide()

    abstract fun isActive(): Boolean

    abstract fun refresh()

    abstract fun onFailure(error: Throwable?)

    abstract fun onFailureReason(reason: Int)

    abstract fun onTypefaceReady(typeface: Typeface?, flag: Boolean)

    abstract fun handleShortcut(keyCode: Int, event: KeyEvent?): Boolean

    abstract fun applyDisplayConfig(config: DisplayConfig?)

    abstract fun show()

    abstract fun setHomeEnabled(enabled: Boolean)

    abstract fun setAnimationEnabled(enabled: Boolean)

    abstract fun reset()

    abstract fun setTitleEnabled(enabled: Boolean)

    abstract fun setTitle(text: String?)

    abstract fun setSubtitle(text: String?)

    abstract fun setMessage(message: CharSequence?)

    abstract fun invalidate()

    abstract fun isShowing(): Boolean

    abstract fun setDefaultEnabled(enabled: Boolean)
}
