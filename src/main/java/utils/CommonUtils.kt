/*
 * Collects stateless helpers and one Compose screen. Most functions decode a Parcel whose fields
 * each open with an int header: readFieldSize extracts the size, the payload start is recorded,
 * the value is read with a standard Parcel call, and the position is then set to start plus size
 * so the next header lines up. readObjectHeader returns the end position of an object, which
 * enforceNoOverread checks once all its fields are read. The rest maps small integer codes,
 * adjusts window and context settings, completes tasks from a Status and slices Compose text
 * around the selection. FilesListScreen turns PdfViewModel events into saved UI state that
 * PdfListItemContent renders.
 */
package utils

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ParseException
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.ViewParent
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.viewinterop.AndroidView
import com.quanolin.selneza.data.remote.model.api.File
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.ApiExceptionUtil
import com.google.android.gms.tasks.TaskCompletionSource
import components.AppTopBar
import components.LoadingIndicator
import app.selneza.pdf.FavouriteToggled
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.core.view.WindowCompat
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.work.Constraints
import app.selneza.base.ErrorEvent
import app.selneza.base.LoadingState
import app.selneza.base.UiEvent
import app.selneza.pdf.FavouriteToggleStarted
import app.selneza.pdf.PdfListItemContent
import app.selneza.pdf.PdfViewModel
import app.selneza.pdf.PdfsLoaded
import app.selneza.pdf.SearchFilterLambda
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.math.BigDecimal
import java.math.BigInteger
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import theme.AppColors

object CommonUtils {


const val writeToParcel: Int = 0


/**
 * Skips a field without decoding it. The size is read first, which may consume an extra int, so
 * the position is captured afterwards and then advanced past the payload; a size of 8 moves it 8
 * bytes past the payload start.
 */
fun skipField(i: Int, dest: Parcel) {
    val fieldSize: Int = readFieldSize(i, dest)
    val position: Int = dest.dataPosition()
    dest.setDataPosition(fieldSize + position)
}

// The field size sits in the upper 16 bits of the header unless they are all set,
// in which case it follows as a separate int.
fun readFieldSize(i: Int, source: Parcel): Int {
    // Example: header 0x00080003 has upper bits 0x0008, so the size is 8 and nothing more is read.
    // toChar().code keeps only the low 16 bits of the shifted value, so the result is never
    // negative on this path.
    return if (-0x10000 and i != -0x10000) {
        (i shr 0x10).toChar().code
    } else {
        source.readInt()
    }
}

/**
 * Reads the header that opens an object and returns the position where the object ends. The low 16
 * bits of the header must equal 0x4f45, or ParseException is thrown.
 */
fun readObjectHeader(source: Parcel): Int {
    val readInt: Int = source.readInt()
    val fieldSize: Int = readFieldSize(readInt, source)
    val dataPosition: Int = source.dataPosition()
    if (readInt.toChar().code != 0x4f45) {
        throw ParseException("Expected object header. Got 0x" + Integer.toHexString(readInt), source)
    } else {
        val end: Int = fieldSize + dataPosition
        // Rejects a size that runs past dataSize, and through end >= dataPosition also a negative
        // extended size or an addition that wrapped around.
        if (end >= dataPosition && end <= source.dataSize()) {
            return end
        }
        throw ParseException("Size read is invalid start=$dataPosition end=$end", source)
    }
}

/**
 * The payload is the unscaled value as a two's-complement byte array followed by the scale int, so
 * unscaled 1234 with scale 2 gives 12.34. The !! makes a null array from createByteArray throw.
 */
fun readBigDecimal(i: Int, parcel: Parcel): BigDecimal? {
    val fieldSize: Int = readFieldSize(i, parcel)
    val dataPosition: Int = parcel.dataPosition()
    return if (fieldSize == 0) {
        null
    } else {
        val byteArray: ByteArray = parcel.createByteArray()!!
        val readInt = parcel.readInt()
        // Seeking to payload start plus declared size, rather than trusting what the read
        // consumed, skips padding or extra trailing data so the next header is read from the right
        // place.
        parcel.setDataPosition(dataPosition + fieldSize)
        BigDecimal(BigInteger(byteArray), readInt)
    }
}

/**
 * Used by the non-null primitive readers: the declared size must match the fixed width exactly (4
 * for int, float and boolean, 8 for long and double), so a size-0 null field or a mismatched field
 * throws instead of being misread.
 */
fun enforceFieldSize(parcel: Parcel, i: Int, expectedSize: Int) {
    val size = readFieldSize(i, parcel)
    if (size != expectedSize) {
        val hexString = Integer.toHexString(size)
        throw ParseException("Expected size $expectedSize got $size (0x$hexString)", parcel)
    }
}

/**
 * Any non-zero int is true.
 */
fun readSafeBoolean(i: Int, source: Parcel): Boolean {
    enforceFieldSize(source, i, 4)
    return source.readInt() != 0
}

fun readNullableBoolean(i: Int, parcel: Parcel): Boolean? {
    val fieldSize = readFieldSize(i, parcel)
    // A size of 0 encodes null. Any other size must be exactly the width of the type, or
    // ParseException is thrown.
    if (fieldSize == 0) {
        return null
    }
    checkFieldSize(parcel, fieldSize, 4)
    return parcel.readInt() != 0
}

fun readSafeDouble(i: Int, source: Parcel): Double {
    enforceFieldSize(source, i, 8)
    return source.readDouble()
}

fun readNullableDouble(i: Int, parcel: Parcel): Double? {
    val fieldSize = readFieldSize(i, parcel)
    if (fieldSize == 0) {
        return null
    }
    checkFieldSize(parcel, fieldSize, 8)
    return parcel.readDouble()
}

/**
 * Same check as enforceFieldSize but on a size already read. The nullable readers need it because
 * reading the header size a second time could consume an extended-size int again.
 */
fun checkFieldSize(parcel: Parcel, size: Int, expectedSize: Int) {
    if (size != expectedSize) {
        val hexString = Integer.toHexString(size)
        throw ParseException("Expected size $expectedSize got $size (0x$hexString)", parcel)
    }
}

fun readSafeBinder(i: Int, parcel: Parcel): IBinder? {
    val readFieldSize = readFieldSize(i, parcel)
    val dataPosition = parcel.dataPosition()
    if (readFieldSize == 0) {
        return null
    }
    val strongBinder: IBinder? = parcel.readStrongBinder()
    parcel.setDataPosition(readFieldSize + dataPosition)
    return strongBinder
}

fun readSafeFloat(i: Int, source: Parcel): Float {
    enforceFieldSize(source, i, 4)
    return source.readFloat()
}

fun readSafeInt(i: Int, source: Parcel): Int {
    enforceFieldSize(source, i, 4)
    return source.readInt()
}

fun readNullableInt(i: Int, parcel: Parcel): Int? {
    val fieldSize = readFieldSize(i, parcel)
    if (fieldSize == 0) {
        return null
    }
    checkFieldSize(parcel, fieldSize, 4)
    return parcel.readInt()
}

fun readSafeLong(i: Int, source: Parcel): Long {
    enforceFieldSize(source, i, 8)
    return source.readLong()
}

fun readNullableLong(i: Int, parcel: Parcel): Long? {
    val fieldSize = readFieldSize(i, parcel)
    if (fieldSize == 0) {
        return null
    }
    checkFieldSize(parcel, fieldSize, 8)
    return parcel.readLong()
}

/**
 * Null when the size is 0; otherwise repositions like the other object readers, with the start
 * captured after readFieldSize so an extended size int is not counted as payload.
 */
fun readBundle(i: Int, parcel: Parcel): Bundle? {
    var readBundle: Bundle? = null
    val readFieldSize: Int = readFieldSize(i, parcel)
    val dataPosition: Int = parcel.dataPosition()
    if (readFieldSize != 0) {
        readBundle = parcel.readBundle()
        parcel.setDataPosition(readFieldSize + dataPosition)
    }
    return readBundle
}

fun readByteArray(i: Int, parcel: Parcel): ByteArray? {
    val fieldSize: Int = readFieldSize(i, parcel)
    val position: Int = parcel.dataPosition()
    if (fieldSize == 0) {
        return null
    } else {
        val createByteArray: ByteArray? = parcel.createByteArray()
        parcel.setDataPosition(position + fieldSize)
        return createByteArray
    }
}

fun readIntArray(i: Int, parcel: Parcel): IntArray? {
    val fieldSize: Int = readFieldSize(i, parcel)
    val position: Int = parcel.dataPosition()
    if (fieldSize == 0) {
        return null
    } else {
        val createIntArray: IntArray? = parcel.createIntArray()
        parcel.setDataPosition(position + fieldSize)
        return createIntArray
    }
}

fun readLongArray(i: Int, parcel: Parcel): LongArray? {
    val fieldSize: Int = readFieldSize(i, parcel)
    val position: Int = parcel.dataPosition()
    if (fieldSize == 0) {
        return null
    } else {
        val createLongArray: LongArray? = parcel.createLongArray()
        parcel.setDataPosition(position + fieldSize)
        return createLongArray
    }
}

/**
 * The creator decides how many bytes it consumes; the seek that follows keeps that from affecting
 * where the next field starts.
 */
fun readParcelable(parcel: Parcel, i: Int, creator: Parcelable.Creator<*>): Parcelable? {
    val fieldSize = readFieldSize(i, parcel)
    val dataPosition = parcel.dataPosition()
    if (fieldSize == 0) {
        return null
    }
    val parcelable: Parcelable? = creator.createFromParcel(parcel) as Parcelable?
    parcel.setDataPosition(fieldSize + dataPosition)
    return parcelable
}

fun readString(i: Int, parcel: Parcel): String? {
    val fieldSize: Int = readFieldSize(i, parcel)
    val position: Int = parcel.dataPosition()
    if (fieldSize == 0) {
        return null
    } else {
        val readString: String? = parcel.readString()
        parcel.setDataPosition(position + fieldSize)
        return readString
    }
}

fun readStringArray(i: Int, parcel: Parcel): Array<String>? {
    val fieldSize: Int = readFieldSize(i, parcel)
    val position: Int = parcel.dataPosition()
    if (fieldSize == 0) {
        return null
    } else {
        val createStringArray: Array<String>? = parcel.createStringArray()
        parcel.setDataPosition(position + fieldSize)
        return createStringArray
    }
}

fun readStringList(i: Int, parcel: Parcel): ArrayList<String>? {
    val fieldSize: Int = readFieldSize(i, parcel)
    val position: Int = parcel.dataPosition()
    if (fieldSize == 0) {
        return null
    } else {
        val createStringArrayList: ArrayList<String>? = parcel.createStringArrayList()
        parcel.setDataPosition(position + fieldSize)
        return createStringArrayList
    }
}

/**
 * Elements are built by creator; size 0 yields null rather than an empty array.
 */
fun <T> readTypedArray(
    parcel: Parcel,
    i: Int,
    creator: Parcelable.Creator<T>
): Array<T>? {
    val fieldSize: Int = readFieldSize(i, parcel)
    val dataPosition: Int = parcel.dataPosition()
    return if (fieldSize == 0) {
        null
    } else {
        val createTypedArray: Array<T>? = parcel.createTypedArray(creator)
        parcel.setDataPosition(dataPosition + fieldSize)
        createTypedArray
    }
}

fun <T> readTypedList(
    parcel: Parcel,
    i: Int,
    creator: Parcelable.Creator<T>
): ArrayList<T>? {
    val fieldSize: Int = readFieldSize(i, parcel)
    val position: Int = parcel.dataPosition()
    if (fieldSize == 0) {
        return null
    } else {
        val createTypedArrayList: ArrayList<T>? =
            parcel.createTypedArrayList(creator)
        parcel.setDataPosition(position + fieldSize)
        return createTypedArrayList
    }
}

/**
 * Called with the end returned by readObjectHeader after all fields are read; any position other
 * than exactly that end, before or after it, throws.
 */
fun enforceNoOverread(i: Int, parcel: Parcel) {
    val dataPosition: Int = parcel.dataPosition()
    if (dataPosition != i) {
        throw ParseException("Overread allowed size end=$i", parcel)
    }
}


/**
 * True for Java whitespace or Unicode space characters; the second test adds no-break spaces such
 * as U+00A0, which isWhitespace excludes.
 */
fun isSpaceOrWhitespace(c: Char): Boolean {
    return Character.isWhitespace(c) || Character.isSpaceChar(c)
}

fun setDecorFitsSystemWindows(window: Window, decorFitsSystemWindows: Boolean) {
    val sdkInt = Build.VERSION.SDK_INT
    // On API 30 and above the choice goes to WindowCompat; both branches make the same call.
    if (sdkInt >= 35) {
        WindowCompat.setDecorFitsSystemWindows(window, decorFitsSystemWindows)
    } else if (sdkInt >= 30) {
        WindowCompat.setDecorFitsSystemWindows(window, decorFitsSystemWindows)
    } else {
        val decorView = window.decorView
        val systemUiVisibility = decorView.systemUiVisibility
        // Below API 30, the 0x700 bits are cleared when decorFitsSystemWindows is true and set
        // otherwise. All other visibility flags are kept.
        decorView.systemUiVisibility = if (decorFitsSystemWindows) {
            systemUiVisibility and 0x700.inv()
        } else {
            systemUiVisibility or 0x700
        }
    }
}

/**
 * Completes the task with result on success, otherwise with the exception ApiExceptionUtil builds
 * from status. setResult and setException throw if the task is already complete, so each source
 * may be completed only once this way.
 */
fun <TResult> setResultOrException(
    status: Status,
    result: TResult?,
    taskCompletionSource: TaskCompletionSource<TResult?>
) {
    if (status.isSuccess) {
        taskCompletionSource.setResult(result)
    } else {
        taskCompletionSource.setException(ApiExceptionUtil.fromStatus(status))
    }
}

/**
 * For sources that may already be complete: returns false instead of throwing when the task was
 * finished earlier.
 */
fun <TResult> trySetResultOrException(
    status: Status,
    result: TResult?,
    taskCompletionSource: TaskCompletionSource<TResult?>
): Boolean {
    if (status.isSuccess) {
        return taskCompletionSource.trySetResult(result)
    }
    return taskCompletionSource.trySetException(ApiExceptionUtil.fromStatus(status))
}

/**
 * Acts only when there is a connection and the editor has no hint text. The loop climbs one parent
 * at a time and stops at the first parent that is not a View, such as the view root, or at null.
 */
fun walkViewParents(inputConnection: InputConnection?, editorInfo: EditorInfo, view: View) {
    if (inputConnection != null && editorInfo.hintText == null) {
        var parent: ViewParent? = view.parent
        while (parent is View) {
            parent = parent.parent
        }
    }
}

// Shrinks both dimensions by the given amount, never below zero.
fun deflateSize(inset: Float, size: Size): Size {
    return Size(Math.max(0.0f, size.width - inset), Math.max(0.0f, size.height - inset))
}


/**
 * With z false only identical chars match. With z true they are compared upper-cased, then
 * lower-cased after upper-casing, which also catches pairs whose case mappings differ in one
 * direction; 'a' and 'A' match.
 */
fun charsEqual(c: Char, c2: Char, z: Boolean): Boolean {
    if (c == c2) return true
    if (!z) return false
    val upper = Character.toUpperCase(c)
    val upper2 = Character.toUpperCase(c2)
    return upper == upper2 || Character.toLowerCase(upper) == Character.toLowerCase(upper2)
}

fun getResourceNameOrId(context: Context, i: Int): String {
    // Values above 0xffffff are looked up as resource ids. Smaller values, and ids the resources
    // cannot find, come back as decimal text, so 42 gives "42".
    val str = if (i > 0xffffff) {
        try {
            context.getResources().getResourceName(i)
        } catch (e: Resources.NotFoundException) {
            Integer.valueOf(i).toString()
        }
    } else {
        Integer.valueOf(i).toString()
    }
    return str
}

/**
 * Maps 0 to 1 and 1 to 2; every other input throws IllegalArgumentException.
 */
fun intToBackoffPolicy(i: Int): Int {
    if (i != 0) {
        if (i != 1) {
            throw IllegalArgumentException("Could not convert $i to BackoffPolicy")
        }
        return 2
    }
    return 1
}

/**
 * Maps 0 through 4 to 1 through 5. Input 5 maps to 6 only on API 30 and above; below that, and for
 * any other value, it throws.
 */
fun intToNetworkType(i: Int): Int {
    if (i != 0) {
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (Build.VERSION.SDK_INT < 30 || i != 5) {
                            throw IllegalArgumentException("Could not convert $i to NetworkType")
                        }
                        return 6
                    }
                    return 5
                }
                return 4
            }
            return 3
        }
        return 2
    }
    return 1
}

/**
 * Maps 0 to 1 and 1 to 2; any other value throws.
 */
fun setLocal(i: Int): Int {
    if (i != 0) {
        if (i != 1) {
            throw IllegalArgumentException("Could not convert $i to OutOfQuotaPolicy")
        }
        return 2
    }
    return 1
}

/**
 * Maps 0 through 5 to 1 through 6, each result one above its input; anything else throws.
 */
fun toWorkState(i: Int): Int {
    if (i != 0) {
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i == 5) {
                            return 6
                        }
                        throw IllegalArgumentException("Could not convert $i to State")
                    }
                    return 5
                }
                return 4
            }
            return 3
        }
        return 2
    }
    return 1
}


// Rounds to one decimal place.
fun formatRounded(value: Float): String {
    if (value.isNaN()) {
        return "NaN"
    }
    if (value.isInfinite()) {
        return if (value < 0.0f) "-Infinity" else "Infinity"
    }
    // decimals is always 1, so factor is 10 and the last line always returns the Float's own
    // string. Example: 2.46 scales to 24.6, floors to 24, and the 0.6 remainder rounds up to 25,
    // giving "2.5"; -2.45 scales to -24.5, floors to -25, and the 0.5 remainder gives -24, i.e.
    // "-2.4", so halves round toward positive infinity.
    val decimals = Math.max(1, 0)
    val factor = Math.pow(10.0, decimals.toDouble()).toFloat()
    val scaled = value * factor
    val truncated = Math.floor(scaled.toDouble()).toInt()
    val rounded = (if (scaled - truncated >= 0.5f) truncated + 1 else truncated) / factor
    return if (decimals > 0) rounded.toString() else rounded.toInt().toString()
}



/**
 * Expects Java serialization stream data holding an int count, then count pairs of a UTF string
 * parsed as a Uri and a boolean. An empty array returns an empty set without opening a stream, and
 * a count of zero or less also yields an empty set. On IOException the trace is printed and the
 * triggers read so far are returned, in insertion order.
 */
fun bytesToContentUriTriggers(bytes: ByteArray): LinkedHashSet<Constraints.ContentUriTrigger> {
    val triggers = LinkedHashSet<Constraints.ContentUriTrigger>()
    if (bytes.isEmpty()) {
        return triggers
    }
    ByteArrayInputStream(bytes).use { inputStream ->
        try {
            ObjectInputStream(inputStream).use { objectInputStream ->
                val count = objectInputStream.readInt()
                for (index in 0 until count) {
                    val uri = Uri.parse(objectInputStream.readUTF())
                    val readBoolean = objectInputStream.readBoolean()
                    triggers.add(Constraints.ContentUriTrigger(uri, readBoolean))
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    return triggers
}

fun requireNonNull(obj: Any?, message: String) {
    if (obj == null) {
        throw NullPointerException(message)
    }
}

fun checkRadix(radix: Int) {
    // Accepts radixes 2 through 36 inclusive; anything outside throws with that range in the
    // message.
    if (2 > radix || radix >= 37) {
        throw IllegalArgumentException("radix $radix was not in valid range " + IntRange(2, 36))
    }
}

/**
 * Returns the application context adapted to the caller's context. On API 34 and above it is
 * rebound to the caller's device id when they differ, then on API 30 and above to the caller's
 * attribution tag. The device step runs first, so the attribution context is derived from the
 * device context and keeps both.
 */
fun syntheticInstantiable(context: Context): Context {
    var applicationContext: Context = context.getApplicationContext()
    val sdkInt = Build.VERSION.SDK_INT
    if (sdkInt >= 34) {
        val deviceId = context.deviceId
        if (deviceId != applicationContext.deviceId) {
            applicationContext = applicationContext.createDeviceContext(deviceId)
        }
    }
    if (sdkInt >= 30) {
        val attributionTag = context.attributionTag
        if (!Objects.equals(attributionTag, applicationContext.attributionTag)) {
            applicationContext = applicationContext.createAttributionContext(attributionTag)
        }
    }
    return applicationContext
}

fun filterSequence(destination: NavDestination): Sequence<NavDestination> {
    // Yields destination first, then each parent in turn, ending after the outermost graph, whose
    // parent is null.
    return generateSequence(destination) { it.parent }
}

fun getSelectedText(textFieldValue: TextFieldValue): AnnotatedString {
    val annotatedString: AnnotatedString = textFieldValue.annotatedString
    // selection.min and max are used so a backward selection still gives the text between its
    // ends; a collapsed selection yields an empty string.
    val start: Int = textFieldValue.selection.min
    return annotatedString.subSequence(start, textFieldValue.selection.max)
}

fun getTextAfterCursor(textFieldValue: TextFieldValue, maxChars: Int): AnnotatedString {
    val annotatedString: AnnotatedString = textFieldValue.annotatedString
    val end: Int = textFieldValue.selection.max
    // The end is clamped to the text length. Example: text "hello" with the cursor at 3 and
    // maxChars 10 returns "lo".
    return annotatedString.subSequence(end, Math.min(end + maxChars, textFieldValue.text.length))
}

fun getTextBeforeCursor(textFieldValue: TextFieldValue, maxChars: Int): AnnotatedString {
    val annotatedString: AnnotatedString = textFieldValue.annotatedString
    // The start is clamped to 0; with the same example this returns "hel".
    val start: Int = Math.max(0, textFieldValue.selection.min - maxChars)
    return annotatedString.subSequence(start, textFieldValue.selection.min)
}

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun FilesListScreen(
    navController: NavHostController,
    viewModel: PdfViewModel,
    title: String,
    categoryId: String,
    type: Int
) {
    // Starts from an empty UiEvent until the view model emits. The lists, flags and query are kept
    // with rememberSaveable and are passed as the same MutableState objects to PdfListItemContent.
    val uiState = viewModel.state.collectAsState(UiEvent())
    val files = rememberSaveable { mutableStateOf(emptyList<File>()) }
    val filteredFiles = rememberSaveable { mutableStateOf(emptyList<File>()) }
    val isLoading = rememberSaveable { mutableStateOf(false) }
    val isError = rememberSaveable { mutableStateOf(false) }
    val errorMessage = rememberSaveable { mutableStateOf("") }
    // Fallback text for errors whose exception has no message.
    val defaultErrorMessage = stringResource(2131952155)
    val searchQuery = rememberSaveable { mutableStateOf("") }
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val listState = rememberLazyListState()
    val isRefreshing = rememberSaveable { mutableStateOf(false) }
    val context = LocalContext.current

    // Keyed on Unit, so loading starts once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadFiles(categoryId, type)
    }

    // The branches run during composition and write state, so every recomposition with the same
    // event applies them again.
    when (val state = uiState.value) {
        is LoadingState -> {
            isLoading.value = true
            isError.value = false
        }
        is PdfsLoaded -> {
            isRefreshing.value = false
            isLoading.value = false
            isError.value = false
            val loadedFiles = state.files
            // A null list keeps the previous files. filteredFiles is then reset to the full list
            // before SearchFilterLambda is applied with the current query.
            if (loadedFiles != null) {
                files.value = loadedFiles
            }
            filteredFiles.value = files.value
            SearchFilterLambda(searchQuery, files, filteredFiles, 0)(searchQuery.value)
        }
        is FavouriteToggleStarted -> {
            // Shown in addition to the Scaffold below, without changing any state.
            LoadingIndicator()
        }
        is FavouriteToggled -> {
            // The toggled file is found by equality in the current list; if it is missing nothing
            // changes. Its flag is inverted with null treated as false, so null becomes true; the
            // new list replaces the old one and the filter is applied again.
            val file = files.value.getOrNull(files.value.indexOf(state.pdf))
            if (file != null) {
                val updatedFiles = files.value.toMutableList()
                updatedFiles[files.value.indexOf(state.pdf)] =
                    file.copy(isFavourite = file.isFavourite != true)
                files.value = updatedFiles
                SearchFilterLambda(searchQuery, files, filteredFiles, 0)(searchQuery.value)
            }
        }
        is ErrorEvent -> {
            isRefreshing.value = false
            errorMessage.value = state.exception.message ?: defaultErrorMessage
            // Keyed on Unit, so the toast shows once while this branch stays in composition rather
            // than on each recomposition.
            LaunchedEffect(Unit) {
                Toast.makeText(context, errorMessage.value, Toast.LENGTH_SHORT).show()
            }
            isLoading.value = false
            isError.value = true
        }
        else -> {}
    }

    // PdfListItemContent is built from the shared state and then invoked with the Scaffold's
    // padding.
    Scaffold(
        topBar = { AppTopBar(navController = navController, title = title) },
        containerColor = AppColors.background
    ) { padding ->
        PdfListItemContent(
            isRefreshing,
            viewModel,
            categoryId,
            type,
            rememberPullToRefreshState(),
            searchQuery,
            files,
            filteredFiles,
            focusManager,
            keyboardController,
            isLoading,
            navController,
            0
        )(padding)
    }
}
}
