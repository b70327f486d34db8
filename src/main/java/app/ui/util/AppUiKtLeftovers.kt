package app.ui.util

// Library code merged into AppUiKt (Glide registry, WorkManager database, RxJava, Compose and theme
// internals) whose names do not map to a library's public API; nothing in the app calls it. Left
// out of the build.

import B.Z_2
import Qb.l2_2
import android.app.ActivityManager
import android.content.ContentResolver
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.hardware.camera2.CameraCharacteristics
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.widget.ProgressBar
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.c0_2
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.work.impl.WorkDatabase
import app.ui.components.DeleteConfirmDialog
import app.ui.components.GroupItem
import app.ui.components.PdfList
import app.ui.components.VideoList
import app.ui.main.MainViewModel
import app.ui.nav.mainGraph
import app.ui.state.Failure
import app.ui.state.Idle
import app.ui.state.Loading
import app.ui.wishlist.WishListDeleted
import app.ui.wishlist.WishListDeleting
import app.wishlist.WishListLoaded
import app.ui.wishlist.WishListPager
import app.ui.wishlist.WishListViewModel
import com.quanolin.selneza.data.remote.model.api.File
import com.quanolin.selneza.data.remote.model.api.WishList
import com.quanolin.selneza.data.remote.model.api.toFileList
import com.quanolin.selneza.data.remote.model.api.toWishList
import com.quanolin.selneza.ui.nav.Home
import java.io.InputStream
import java.net.URL
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.BitSet
import java.util.Objects
import t1.G_2

@JvmField
var cachedFlag: Boolean? = null

@JvmField
var cachedLoader: Y0.f_2? = null

// Packs the raw float bits of the value into the low 32 bits of the given type bits.
fun combineFloatBits(f1: Float, l1: Long): Long {
    // The mask keeps sign extension out of the high word. For -1.0f the bits are 0xBF800000;
    // toLong() alone gives 0xFFFFFFFFBF800000, which would overwrite the type bits, while the
    // masked value is 0x00000000BF800000.
    val packed = l1 or (java.lang.Float.floatToIntBits(f1).toLong() and 4294967295L)
    val unitTypes = F1.m_2.b
    return packed
}

fun Xc.b_2.isEquivalentSignature(other: Xc.b_2): Boolean {
    // Values are compared position by position, so the same entries in another order do not match.
    // The same reference, or two nulls, counts as equal; a null against a non-null does not.
    if (this.a.a.size != other.a.a.size) {
        return false
    } else {
        val values = this.o()
        val otherValues = other.o()
        if (values.size != otherValues.size) {
            return false
        } else {
            var index = 0
            for (value in values) {
                val otherValue = otherValues[index]
                index += 1
                if (value !== otherValue
                    && (value == null
                            || otherValue == null
                            || !value.a.u(otherValue.a)
                            || Ha.b_2.i(value.b) != Ha.b_2.i(otherValue.b))
                ) {
                    return false
                }
            }
            return true
        }
    }
}

@Composable
fun rememberStateHolder(): I0.j_2 {
    val holder = rememberSaveable(saver = I0.j_2.d) { I0.j_2() }
    // c is reassigned on every composition, so a holder restored through the saver also picks up
    // the value current at this call site.
    holder.c = I0.o_2.a.current
    return holder
}

fun tintIndeterminateProgress(context: Context, bar: ProgressBar) {
    // Determinate bars are left untouched.
    if (!bar.isIndeterminate) return

    val isDark = context.isDarkTheme()
    val tintColor = V1.c_2.getColor(context, if (isDark) 2131100398 else 2131100397)

    // SRC_IN keeps the drawable's alpha and replaces its color with tintColor.
    bar.indeterminateDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
}

fun throwIllegalArgument(message: String) {
    throw IllegalArgumentException(message)
}

fun throwIllegalState(message: String) {
    throw IllegalStateException(message)
}

fun throwIllegalStateError(message: String) {
    throw IllegalStateException(message)
}

fun <T_, U_> trySubscribeScalarMapped(
    source: Db.r_2<T_>,
    observer: Db.t_2<in U_>,
    mapper: Gb.n_2<in T_, out Db.r_2<U_>>
): Boolean {
    // Only a Gb.p_2 source is handled here; false tells the caller to subscribe the usual way.
    // Every path that returns true has already signalled the observer.
    if (source is Gb.p_2<*>) {
        var mapped: Db.r_2<U_>? = null
        try {
            val call = (source as Gb.p_2<T_>).get()
            if (call != null) {
                val r = mapper.apply_2(call)
                // The null check runs inside the try, so a null from mapper reaches the observer
                // through the same error path as a thrown exception.
                Objects.requireNonNull(r, "The mapper returned a null ObservableSource")
                mapped = r as Db.r_2<U_>
            }
        } catch (ex: Throwable) {
            c1.c_2.F(ex)
            Hb.c_2.c(ex, observer)
            return true
        }

        // A null scalar completes the observer right away.
        if (mapped == null) {
            Hb.c_2.a(observer)
            return true
        }

        // When the mapped source is itself a Gb.p_2, its value is read directly and emitted
        // without subscribing to it. A null value takes the same path as a null mapped source.
        if (mapped is Gb.p_2<*>) {
            val c: U_?
            try {
                c = (mapped as Gb.p_2<U_>).get()
            } catch (ex: Throwable) {
                c1.c_2.F(ex)
                Hb.c_2.c(ex, observer)
                return true
            }

            if (c == null) {
                Hb.c_2.a(observer)
                return true
            }

            val qr = l2_2(observer, c)
            // onSubscribe is called before run, so the observer holds its disposable before any
            // value arrives.
            observer.onSubscribe(qr)
            qr.run()
        } else {
            mapped.subscribe(observer)
        }
        return true
    }
    return false
}

// Adjusts the range packed in [range] after the range packed in [other] has been removed.
fun intersectRanges(range: Long, other: Long): Long {
    var start = G_2.e(range)
    var end = G_2.d(range)
    // The ranges overlap when other starts before range ends and range starts before other ends.
    // Ranges that only touch at an end do not overlap.
    if (G_2.e(other) < G_2.d(range) && G_2.e(range) < G_2.d(other)) {
        // range lies wholly inside other, so it collapses to an empty range at other's start.
        if (G_2.e(other) <= G_2.e(range) && G_2.d(range) <= G_2.d(other)) {
            start = G_2.e(other)
            end = start
        } else {
            // other lies inside range, so the start stays and end moves back by G_2.c(other).
            if (G_2.e(range) <= G_2.e(other) && G_2.d(other) <= G_2.d(range)) {
                end -= G_2.c(other)
            } else {
                // Given the overlap, start >= G_2.d(other) cannot hold. This branch therefore runs
                // when other begins after start and covers range's tail, and end is clipped to
                // other's start. The else case covers range's head.
                if (start >= G_2.d(other) || G_2.e(other) > start) {
                    end = G_2.e(other)
                } else {
                    start = G_2.e(other)
                    end -= G_2.c(other)
                }
            }
        }
    } else if (end > G_2.e(other)) {
        start -= G_2.c(other)
        end -= G_2.c(other)
    }
    return uc.a_2.a(start, end)
}

fun Int.toSpanSize(): Long {
    // Zero and negative spans throw IllegalArgumentException; 3 becomes 3L.
    require(this > 0) { "The span value should be higher than 0" }
    return this.toLong()
}

/**
 * Whether [position] lies inside the bounds of the layout that holds this node.
 */
fun containsPointer(e_: O0.e_2, position: Long): Boolean {
    if ((e_ as L0.n_2).a.o0) {
        val coordinator = k1.f_2.t(e_).y0.c as k1.t_2
        if (coordinator.W0().o0) {
            val bounds = coordinator.c

            // bounds holds the width in its high 32 bits and the height in its low 32 bits. Edges
            // are inclusive: with top-left (10, 20) and size 100 x 50, x from 10 to 110 and y from
            // 20 to 70 are inside.
            val topLeftPointPosition = coordinator.R(0L)
            val left = R0.c_2.e(topLeftPointPosition)
            val top = R0.c_2.f(topLeftPointPosition)
            val bottom = top + (bounds and 0xffffffffL).toInt()
            val x = R0.c_2.e(position)
            if (left <= x && x <= left + (bounds shr 32).toInt()) {
                val y = R0.c_2.f(position)
                return top <= y && y <= bottom
            }
        }
    }
    return false
}

fun isSameShape(vector: Xc.c_2, vector1: Xc.c_2): Boolean {
    // The arrays are cloned because the loop below nulls matched entries; vector.d and vector1.d
    // stay untouched.
    val signatures1 = vector.d.clone()
    val signatures2 = vector1.d.clone()
    if (signatures1.size != signatures2.size) {
        return false
    }
    // Match from the end when the first entries differ.
    val generatedNameCompare = if (signatures1[0].m() != null && signatures2[0].m() != null) {
        !signatures1[0].m().a.u(signatures2[0].m().a)
    } else {
        false
    }
    // Each entry of signatures1 claims the first unclaimed equivalent entry of signatures2, which
    // is then nulled out. With equal sizes, success means a one-to-one pairing.
    for (a in signatures1) {
        var matchFound = false
        if (generatedNameCompare) {
            for (i in signatures2.indices.reversed()) {
                val b = signatures2[i]
                if (b != null && a.isEquivalentSignature(b)) {
                    matchFound = true
                    signatures2[i] = null
                    break
                }
            }
        } else {
            for (i in signatures2.indices) {
                val b = signatures2[i]
                if (b != null && a.isEquivalentSignature(b)) {
                    matchFound = true
                    signatures2[i] = null
                    break
                }
            }
        }
        if (!matchFound) return false
    }
    return true
}

fun buildGlideRegistry(glide: com.bumptech.glide.b_2, list: List<*>): com.bumptech.glide.i_2 {
    val bitmapPool = glide.a
    val glideContext = glide.c
    val context = glideContext.applicationContext
    val experiments = glideContext.h
    // Registrations happen in a fixed sequence, and many source/target pairs receive several
    // entries. Moving lines changes the order in which those entries sit in the registry.
    val registry = com.bumptech.glide.i_2()

    val headerParser = I5.m_2()
    val parserRegistry = registry.g
    synchronized(parserRegistry) {
        parserRegistry.a.add(headerParser)
    }
    val sdkInt = Build.VERSION.SDK_INT
    if (sdkInt >= 27) {
        val headerParserApi27 = I5.t_2()
        val parserRegistryApi27 = registry.g
        synchronized(parserRegistryApi27) {
            parserRegistryApi27.a.add(headerParserApi27)
        }
    }

    val resources = context.resources

    val parsers = registry.e()
    val arrayPool = glide.d
    val animationDecoder = M5.a_2(context, parsers, bitmapPool, arrayPool)
    val parcelFileDecoder = I5.G_2(bitmapPool, A9.a_2(7))
    val downsampler = I5.p_2(registry.e(), resources.displayMetrics, bitmapPool, arrayPool)

    val byteBufferBitmapDecoder: z5.j_2<ByteBuffer, Bitmap>
    val streamBitmapDecoder: z5.j_2<InputStream, Bitmap>
    // The alternative decoders are used only on API 28+ and only when the experiments map holds
    // com.bumptech.glide.c_2. Otherwise both decoders go through downsampler.
    if (sdkInt >= 28 && (experiments.b as Map<*, *>).containsKey(com.bumptech.glide.c_2::class.java)) {
        streamBitmapDecoder = I5.g_2(1)
        byteBufferBitmapDecoder = I5.g_2(0)
    } else {
        byteBufferBitmapDecoder = I5.f_2(downsampler, 0)
        streamBitmapDecoder = I5.a_2(2, downsampler, arrayPool)
    }

    if (sdkInt >= 28) {
        registry.d(
            "Animation",
            InputStream::class.java,
            Drawable::class.java,
            K5.a_2(1, o0.t_2(parsers, arrayPool))
        )
        registry.d(
            "Animation",
            ByteBuffer::class.java,
            Drawable::class.java,
            K5.a_2(0, o0.t_2(parsers, arrayPool))
        )
    }

    val uriDrawableDecoder = K5.c_2(context)
    val bitmapEncoder = I5.b_2(arrayPool)
    val bitmapBytesTranscoder = B5.j_2(4, 0.toByte())
    val animationBytesTranscoder = N5.d_2(1)
    val resolver = context.contentResolver

    registry.b(ByteBuffer::class.java, F5.D_2(5))
    registry.b(InputStream::class.java, A6.m_2(arrayPool))

    registry.d("Bitmap", ByteBuffer::class.java, Bitmap::class.java, byteBufferBitmapDecoder)
    registry.d("Bitmap", InputStream::class.java, Bitmap::class.java, streamBitmapDecoder)
    val fingerprint = Build.FINGERPRINT
    // Build.FINGERPRINT is "robolectric" under Robolectric tests. This decoder and one registered
    // further down are skipped there.
    if ("robolectric" != fingerprint) {
        registry.d("Bitmap", ParcelFileDescriptor::class.java, Bitmap::class.java, I5.f_2(downsampler, 1))
    }

    registry.d("Bitmap", ParcelFileDescriptor::class.java, Bitmap::class.java, parcelFileDecoder)
    registry.d("Bitmap", AssetFileDescriptor::class.java, Bitmap::class.java, I5.G_2(bitmapPool, Ra.a_2(6)))
    val unitLoaderFactory = F5.D_2.b
    registry.a(Bitmap::class.java, Bitmap::class.java, unitLoaderFactory)
    registry.d("Bitmap", Bitmap::class.java, Bitmap::class.java, I5.C_2(0))
    registry.c(Bitmap::class.java, bitmapEncoder)

    registry.d("BitmapDrawable", ByteBuffer::class.java, BitmapDrawable::class.java, I5.a_2(resources, byteBufferBitmapDecoder))
    registry.d("BitmapDrawable", InputStream::class.java, BitmapDrawable::class.java, I5.a_2(resources, streamBitmapDecoder))
    registry.d("BitmapDrawable", ParcelFileDescriptor::class.java, BitmapDrawable::class.java, I5.a_2(resources, parcelFileDecoder))
    registry.c(BitmapDrawable::class.java, o0.t_2(bitmapPool, bitmapEncoder))

    registry.d("Animation", InputStream::class.java, M5.b_2::class.java, M5.h(parsers, animationDecoder, arrayPool))
    registry.d("Animation", ByteBuffer::class.java, M5.b_2::class.java, animationDecoder)
    registry.c(M5.b_2::class.java, C9.b_2(10))
    registry.a(y5.d_2::class.java, y5.d_2::class.java, unitLoaderFactory)
    registry.d("Bitmap", y5.d_2::class.java, Bitmap::class.java, I5.c_2(bitmapPool))
    registry.d("legacy_append", Uri::class.java, Drawable::class.java, uriDrawableDecoder)
    registry.d("legacy_append", Uri::class.java, Bitmap::class.java, I5.a_2(1, uriDrawableDecoder, bitmapPool))
    registry.h(J5.a_2(0))

    registry.a(java.io.File::class.java, ByteBuffer::class.java, F5.D_2(6))
    registry.a(java.io.File::class.java, InputStream::class.java, F5.i_2(F5.D_2(9), 4))
    registry.d("legacy_append", java.io.File::class.java, java.io.File::class.java, I5.C_2(2))
    registry.a(java.io.File::class.java, ParcelFileDescriptor::class.java, F5.i_2(F5.D_2(8), 4))
    registry.a(java.io.File::class.java, java.io.File::class.java, unitLoaderFactory)

    registry.h(com.bumptech.glide.load.data.l(arrayPool))

    if ("robolectric" != fingerprint) {
        registry.h(J5.a_2(2))
    }

    // Loaders keyed by resource id, boxed and primitive.
    val resourceStreamFactory = F5.f_2(context, 0)
    val resourceFileDescriptorFactory = F5.e_2(context, 0)
    val resourceDrawableFactory = G6.i_2(context, 1, false)
    // int and Integer are distinct Class objects, so each resource-id loader is registered twice
    // to cover models of either class.
    val intClass = Int::class.javaPrimitiveType!!
    registry.a(intClass, InputStream::class.java, resourceStreamFactory)
    registry.a(Int::class.javaObjectType, InputStream::class.java, resourceStreamFactory)
    registry.a(intClass, AssetFileDescriptor::class.java, resourceFileDescriptorFactory)
    registry.a(Int::class.javaObjectType, AssetFileDescriptor::class.java, resourceFileDescriptorFactory)
    registry.a(intClass, Drawable::class.java, resourceDrawableFactory)
    registry.a(Int::class.javaObjectType, Drawable::class.java, resourceDrawableFactory)
    registry.a(Uri::class.java, InputStream::class.java, F5.f_2(context, 1))
    registry.a(Uri::class.java, AssetFileDescriptor::class.java, G6.i_2(context, 2, false))

    val resourceUriFactory = F5.B_2(resources, 0)
    val resourceAssetFactory = m9.c_2(resources, 7)
    val resourceInputFactory = w6.i_2(resources, 6)
    registry.a(Int::class.javaObjectType, Uri::class.java, resourceUriFactory)
    registry.a(intClass, Uri::class.java, resourceUriFactory)
    registry.a(Int::class.javaObjectType, AssetFileDescriptor::class.java, resourceAssetFactory)
    registry.a(intClass, AssetFileDescriptor::class.java, resourceAssetFactory)
    registry.a(Int::class.javaObjectType, InputStream::class.java, resourceInputFactory)
    registry.a(intClass, InputStream::class.java, resourceInputFactory)

    registry.a(String::class.java, InputStream::class.java, w6.i_2(5))
    registry.a(Uri::class.java, InputStream::class.java, w6.i_2(5))
    registry.a(String::class.java, InputStream::class.java, F5.D_2(13))
    registry.a(String::class.java, ParcelFileDescriptor::class.java, F5.D_2(12))
    registry.a(String::class.java, AssetFileDescriptor::class.java, F5.D_2(11))
    registry.a(Uri::class.java, InputStream::class.java, m9.c_2(context.assets, 6))
    registry.a(Uri::class.java, AssetFileDescriptor::class.java, Ta.b_2(context.assets, 6))
    registry.a(Uri::class.java, InputStream::class.java, G5.b_2(context))
    registry.a(Uri::class.java, InputStream::class.java, F5.e_2(context, 1))
    if (sdkInt >= 29) {
        registry.a(Uri::class.java, InputStream::class.java, G5.c_2(context, InputStream::class.java))
        registry.a(Uri::class.java, ParcelFileDescriptor::class.java, G5.c_2(context, ParcelFileDescriptor::class.java))
    }
    registry.a(Uri::class.java, InputStream::class.java, m9.c_2(resolver, 8))
    registry.a(Uri::class.java, ParcelFileDescriptor::class.java, Ta.b_2(resolver, 8))
    registry.a(Uri::class.java, AssetFileDescriptor::class.java, A6.n_2(resolver, 6))
    registry.a(Uri::class.java, InputStream::class.java, F5.D_2(14))
    registry.a(URL::class.java, InputStream::class.java, E7.e_2())
    registry.a(Uri::class.java, java.io.File::class.java, F5.o_2(context, false))
    registry.a(F5.j_2::class.java, InputStream::class.java, m9.c_2(9))

    val byteArrayClass = ByteArray::class.java
    registry.a(byteArrayClass, ByteBuffer::class.java, F5.D_2(2))
    registry.a(byteArrayClass, InputStream::class.java, F5.D_2(4))
    registry.a(Uri::class.java, Uri::class.java, unitLoaderFactory)
    registry.a(Drawable::class.java, Drawable::class.java, unitLoaderFactory)
    registry.d("legacy_append", Drawable::class.java, Drawable::class.java, I5.C_2(1))

    registry.i(Bitmap::class.java, BitmapDrawable::class.java, A6.n_2(resources, 10))
    registry.i(Bitmap::class.java, byteArrayClass, bitmapBytesTranscoder)
    registry.i(Drawable::class.java, byteArrayClass, O4.m_2(bitmapPool, bitmapBytesTranscoder, animationBytesTranscoder, 14))
    registry.i(M5.b_2::class.java, byteArrayClass, animationBytesTranscoder)

    val legacyByteBufferDecoder = I5.G_2(bitmapPool, a9.e_2(6))
    registry.d("legacy_append", ByteBuffer::class.java, Bitmap::class.java, legacyByteBufferDecoder)
    registry.d("legacy_append", ByteBuffer::class.java, BitmapDrawable::class.java, I5.a_2(resources, legacyByteBufferDecoder))

    val iterator = list.iterator()
    if (iterator.hasNext()) {
        com.google.android.gms.internal.mlkit_common.a_2.t(iterator.next())
        throw NullPointerException()
    }
    return registry
}

fun Context.createThemedContext(forListDetail: Boolean): ContextThemeWrapper {
    val baseThemeResId = resolveResourceIdAttr(if (forListDetail) 2130968623 else 2130969017)
    val base = ContextThemeWrapper(this, baseThemeResId)

    // Apply the inner theme when the base theme defines one
    if (base.resolveResourceIdAttr(2130969451) != 0) {
        // The attribute only gates this step. The overlay applied is getDefaultThemeRes() of base,
        // not the attribute's own value.
        return ContextThemeWrapper(base, base.getDefaultThemeRes())
    }

    return base
}

fun ContextThemeWrapper.resolveThemeId(): Int {
    val base = resolveResourceIdAttr(2130969451)
    // Unlike createThemedContext, this returns the attribute's value whenever it is set.
    return if (base != 0) base else getDefaultThemeRes()
}

fun Context.getDefaultThemeRes(): Int {
    val isDarkTheme = isDarkTheme()
    val contrastColor = this.getContrastColor()
    return when {
        // getContrastColor returns only -1 or -570425344, so the inner test picks one of two
        // themes for each of the dark and light cases.
        isDarkTheme -> if (contrastColor == -570425344) 2132017854 else 2132017855
        else -> if (contrastColor == -570425344) 2132017856 else 2132017853
    }
}

fun createWorkDatabase(context: Context, configuration: F4.a_2): s_2 {
    val executorService = configuration.b
    val taskExecutor = R4.a_2(executorService)
    val applicationContext = context.applicationContext
    val serialExecutor = taskExecutor.a
    // A boolean resource chooses between an unnamed in-memory database and the named on-disk one.
    // Only the on-disk builder gets the extra open-helper factory.
    val useInMemoryDatabase = context.resources.getBoolean(2131034119)
    val clock = configuration.c

    val builder: s4.k
    if (useInMemoryDatabase) {
        builder = s4.k(applicationContext, null)
        builder.j = true
    } else {
        if (Ac.h.y0("androidx.work.workdb")) {
            throw IllegalArgumentException(
                "Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder"
            )
        }
        builder = s4.k(applicationContext, "androidx.work.workdb")
        builder.i = A3.a_2(applicationContext, 5)
    }
    builder.g = serialExecutor
    val cleanupCallback = b_2(clock)
    val callbacks = builder.d
    callbacks.add(cleanupCallback)
    builder.a(d_2.h)
    builder.a(h(applicationContext, 2, 3))
    builder.a(d_2.i)
    builder.a(d_2.j)
    builder.a(h(applicationContext, 5, 6))
    builder.a(d_2.k)
    builder.a(d_2.l)
    builder.a(d_2.m)
    builder.a(h(applicationContext))
    builder.a(h(applicationContext, 10, 11))
    builder.a(d_2.d)
    builder.a(d_2.e)
    builder.a(d_2.f)
    builder.a(d_2.g)
    builder.l = false
    builder.m = true

    // Fill in whichever of the two executors is missing.
    val currentQueryExecutor = builder.g
    if (currentQueryExecutor == null && builder.h == null) {
        val ioExecutor = p.a_2.d
        builder.h = ioExecutor
        builder.g = ioExecutor
    } else if (currentQueryExecutor != null && builder.h == null) {
        builder.h = currentQueryExecutor
    } else if (currentQueryExecutor == null) {
        builder.g = builder.h
    }

    val migrationVersions = builder.q
    val fallbackStartVersions = builder.p
    if (migrationVersions != null) {
        for (number in migrationVersions as HashSet<Number>) {
            val version = number.toInt()
            if (fallbackStartVersions.contains(version)) {
                throw IllegalArgumentException(
                    "Inconsistency detected. A Migration was supplied to addMigration(Migration... migrations) that has a start or end version equal to a start version supplied to fallbackToDestructiveMigrationFrom(int... startVersions). Start version: $version"
                )
            }
        }
    }

    val openHelperFactory = builder.i ?: Cb.c_2(23)
    if (builder.n > 0L) {
        if (builder.c != null) {
            throw IllegalArgumentException("Required value was null.")
        }
        throw IllegalArgumentException("Cannot create auto-closing database for an in-memory database.")
    }
    val allowMainThreadQueries = builder.j
    var journalMode = builder.k
    if (journalMode == 0) {
        throw NullPointerException()
    }
    val databaseContext = builder.a
    // Mode 1 is resolved from the device. It becomes 2 on a low-RAM device or when no
    // ActivityManager is available, and 3 otherwise. The write-ahead logging switch further down
    // tests for 3.
    if (journalMode == 1) {
        val manager = databaseContext.getSystemService("activity") as? ActivityManager
        journalMode = if (manager != null && !manager.isLowRamDevice) 3 else 2
    }
    val queryExecutor = requireNotNull(builder.g)
    val transactionExecutor = requireNotNull(builder.h)
    val requireMigration = builder.l
    val allowDestructiveMigration = builder.m
    val typeConverters = builder.e
    val autoMigrationSpecs = builder.f
    val name = builder.c
    val builderMigrations = builder.o
    val config = s4.b_2(
        databaseContext, name, openHelperFactory, builderMigrations, callbacks, allowMainThreadQueries,
        journalMode, queryExecutor, transactionExecutor, requireMigration, allowDestructiveMigration,
        fallbackStartVersions, typeConverters, autoMigrationSpecs
    )

    // Load the generated "<Name>_Impl" class of the database.
    val klass = builder.b
    // The implementation class name drops the package, turns nesting dots into underscores and
    // appends "_Impl". For a.b.Outer.Inner this gives "Outer_Inner_Impl", loaded as
    // "a.b.Outer_Inner_Impl". In the default package nothing is stripped and no prefix is added.
    val fullPackage = klass.getPackage()!!.name
    var canonicalName = klass.canonicalName!!
    if (fullPackage.length != 0) {
        canonicalName = canonicalName.substring(fullPackage.length + 1)
    }
    val implName = canonicalName.replace('.', '_') + "_Impl"
    val instance: Any
    try {
        val implClass = Class.forName(
            if (fullPackage.length == 0) implName else "$fullPackage.$implName",
            true,
            klass.classLoader
        )
        // This needs a declared no-argument constructor. Only the three exceptions below are
        // rewrapped; a missing constructor or one that throws propagates as its own exception.
        instance = implClass.getDeclaredConstructor().newInstance()
    } catch (e: ClassNotFoundException) {
        throw RuntimeException("Cannot find implementation for ${klass.canonicalName}. $implName does not exist")
    } catch (e: IllegalAccessException) {
        throw RuntimeException("Cannot access the constructor ${klass.canonicalName}")
    } catch (e: InstantiationException) {
        throw RuntimeException("Failed to create an instance of ${klass.canonicalName}")
    }
    val database = instance as WorkDatabase
    database.c = database.e(config)

    // Match each required auto migration spec with the last provided one of its type.
    val requiredSpecs = database.i()
    val usedSpecs = BitSet()
    val specMap = database.g
    val providedSpecs = config.n
    for (specClass in requiredSpecs) {
        specClass as Class<*>
        var index = -1
        // Scanning from the end picks the last provided spec of a matching type. With provided
        // specs [A1, B, A2] and required types A and B, A takes index 2 and B takes index 1. Index
        // 0 stays unused, and the loop below rejects the configuration.
        for (i in providedSpecs.indices.reversed()) {
            if (specClass.isAssignableFrom(providedSpecs[i]!!.javaClass)) {
                usedSpecs.set(i)
                index = i
                break
            }
        }
        if (index < 0) {
            throw IllegalArgumentException(
                "A required auto migration spec (${specClass.canonicalName}) is missing in the database configuration."
            )
        }
        specMap.put(specClass, providedSpecs[index])
    }
    // Every provided spec must have been claimed by some required type; any extra one fails the
    // build.
    for (i in providedSpecs.indices.reversed()) {
        if (!usedSpecs.get(i)) {
            throw IllegalArgumentException(
                "Unexpected auto migration specs found. Annotate AutoMigrationSpec implementation with @ProvidedAutoMigrationSpec annotation or remove this spec from the builder."
            )
        }
    }

    // An auto migration is added only when the container has no migration from its start version
    // to its target. A migration supplied on the builder for the same pair takes precedence.
    for (migration in database.g(specMap) as List<t4.a_2>) {
        val startVersion = migration.a
        val migrationContainer = config.d
        val migrations = migrationContainer.a as LinkedHashMap<*, *>
        val containsKey = if (migrations.containsKey(startVersion)) {
            val targetMap = (migrations[startVersion] as Map<*, *>?) ?: emptyMap<Any?, Any?>()
            targetMap.containsKey(migration.b)
        } else {
            false
        }
        if (!containsKey) {
            migrationContainer.p(migration)
        }
    }

    WorkDatabase.q(s4.m_2::class.java, database.h()) as s4.m_2?
    WorkDatabase.q(s4.a_2::class.java, database.h()) as s4.a_2?
    database.h().setWriteAheadLoggingEnabled(config.g == 3)
    database.f = config.e
    database.b = config.h
    ArrayDeque<Runnable>()
    database.e = config.f

    // Match each required type converter with the last provided one of its type.
    val requiredConverters = database.j()
    val usedConverters = BitSet()
    val providedConverters = config.m
    for (entry in requiredConverters.entries) {
        val key = entry.key as Class<*>
        for (converterClass in entry.value as List<Class<*>>) {
            var index = -1
            // As with the specs, the last provided converter of a matching type wins.
            for (i in providedConverters.indices.reversed()) {
                if (converterClass.isAssignableFrom(providedConverters[i]!!.javaClass)) {
                    usedConverters.set(i)
                    index = i
                    break
                }
            }
            if (index < 0) {
                throw IllegalArgumentException(
                    "A required type converter ($converterClass) for ${key.canonicalName} is missing in the database configuration."
                )
            }
            database.j.put(converterClass, providedConverters[index])
        }
    }
    // Each provided converter must satisfy at least one required converter class, or the build
    // fails.
    for (i in providedConverters.indices.reversed()) {
        if (!usedConverters.get(i)) {
            throw IllegalArgumentException(
                "Unexpected type converter ${providedConverters[i]}. Annotate TypeConverter class with @ProvidedTypeConverter annotation or remove this converter from the builder."
            )
        }
    }

    val trackers = M4.l(context.applicationContext, taskExecutor)
    val processor = g_2(context.applicationContext, configuration, taskExecutor, database)
    val schedulers = t_2.a.a(context, configuration, taskExecutor, database, trackers, processor) as List<*>
    return s_2(context.applicationContext, configuration, taskExecutor, database, schedulers, processor, trackers)
}

fun Context.getContrastColor(): Int {
    val contrast = Y1.a_2.c(
        -1,
        resolveColorAttr(2130968908)
    )
    // -1 is returned when Y1.a_2.c(-1, color) is at least 3.0; otherwise the other value is
    // returned. getDefaultThemeRes compares against exactly these two values.
    return if (contrast >= 3.0) -1 else -570425344
}

fun Context.resolveColorAttr(attrResId: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attrResId, typedValue, true)

    // A nonzero resourceId means the attribute points at a color resource, which getColor
    // resolves; otherwise data holds the color itself. An unresolved attribute leaves both zero,
    // so the result is 0.
    return if (typedValue.resourceId != 0) {
        resources.getColor(typedValue.resourceId)
    } else {
        typedValue.data
    }
}

fun Context.resolveResourceIdAttr(@AttrRes attr: Int): Int {
    val outValue = TypedValue()
    // This is also 0 when the attribute holds an inline value rather than a resource reference.
    return if (theme.resolveAttribute(attr, outValue, true)) outValue.resourceId else 0
}

fun Context.isDarkTheme(): Boolean {
    val value = TypedValue()
    // A theme without the attribute counts as light.
    return theme.resolveAttribute(2130969230, value, true) && value.data != 0
}

fun Context.getDisabledAlpha(): Float {
    val outVal = TypedValue()
    return if (theme.resolveAttribute(android.R.attr.disabledAlpha, outVal, true)) outVal.float
    else 0.5f
}

fun Context.getTintedDrawable(attrId: Int): Drawable {
    val a = obtainStyledAttributes(intArrayOf(attrId))
    val resId = a.getResourceId(0, 0)
    val drawable = com.bumptech.glide.d_2.o(this, resId)

    val isDarkTheme = isDarkTheme()

    if (isDarkTheme) {
        // Only the dark theme gets a tint; in a light theme the drawable keeps its own colors.
        drawable.setTint(V1.c_2.getColor(this, 2131100406))
    }
    a.recycle()
    return drawable
}

@Throws(Z_2::class)
fun isCameraCapable(cameraId: String, characteristics: v.p_2): Boolean {
    // Under Robolectric every camera counts as capable, without querying characteristics.
    if ("robolectric" == Build.FINGERPRINT) return true
    val capabilities: IntArray?
    try {
        // A v.a_2 from the lookup is rethrown as Z_2. A camera without a capability list counts as
        // not capable; only BACKWARD_COMPATIBLE qualifies.
        capabilities = characteristics.b(cameraId).a(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES) as IntArray?
    } catch (e: v.a_2) {
        throw Z_2(B.u_2(e))
    }
    if (capabilities != null) {
        for (capability in capabilities) {
            if (capability == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE) {
                return true
            }
        }
    }
    return false
}

fun Context.getFirebaseMessagingPrefs(): SharedPreferences {
    // getApplicationContext may return null, and the receiver is used then. Either way the same
    // preferences file is opened by name.
    val baseContext = applicationContext ?: this
    return baseContext.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)
}

fun Double.packDouble(): Long {
    // 4294967296L is 1 shl 32, so the high word is 1 and the low word holds the float's bits. For
    // example, 2.0 becomes 0x1_40000000. The conversion to Float rounds doubles that need more
    // precision than a float holds.
    return combineFloatBits(toFloat(), 4294967296L)
}

fun Int.packInt(): Long {
    // Ints beyond 2^24 in magnitude round when converted to Float. For example, 16777217 packs the
    // same as 16777216.
    return combineFloatBits(toFloat(), 4294967296L)
}

val Long.isTransparentPacked: Boolean
    get() {
        val unitTypes = F1.m_2.b
        // Only bits 32 to 39 are tested. Values from packDouble and packInt carry 1 in bit 32, so
        // they never report true here.
        return (this and 0xFF00000000) == 0L
    }

/**
 * null, non-content schemes and other authorities all give false.
 */
fun Uri?.isMediaStoreUri(): Boolean =
    this != null &&
            ContentResolver.SCHEME_CONTENT == scheme &&
            MediaStore.AUTHORITY == authority
