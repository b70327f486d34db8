package app.ui.textinput

import android.graphics.Matrix
import android.os.Build
import android.view.inputmethod.CursorAnchorInfo
import android.view.inputmethod.CursorAnchorInfo.FLAG_HAS_INVISIBLE_REGION
import android.view.inputmethod.CursorAnchorInfo.FLAG_HAS_VISIBLE_REGION
import android.view.inputmethod.CursorAnchorInfo.FLAG_IS_RTL
import bounds.containsPoint
import geometry.Rect
import graphics.DownloadState
import graphics.Matrix4
import textfield.TextFieldValue
import textfield.TransformedText
import textlayout.TextLayoutResult
import textrange.pack
import textstyle.ResolvedTextDirection

/**
 * Builds a CursorAnchorInfo from the last stored text, layout and bounds and sends it to the input
 * method manager for the held view.
 */
internal class CursorAnchorInfoUpdater(
    private val matrixUpdater: (Matrix4) -> Unit,
    private val viewHolder: InputMethodHolder
) {
    private val lock = Any()

    /** Text field value whose selection and composition are reported. */
    private var textLayout: TextFieldValue? = null

    /** Layout used to compute the cursor and character bounds. */
    private var textLayoutResult: TextLayoutResult? = null

    /** Maps offsets in [textLayout] to offsets in [textLayoutResult]. */
    private var textLayoutState: TransformedText? = null

    /** Bounds used to decide which parts of the cursor and characters are visible. */
    private var innerTextFieldBounds: Rect? = null

    /**
     * Bounds whose top-left corner is the origin of the reported coordinates; also reported as
     * the editor bounds on API 33 and later.
     */
    private var decorationBoxBounds: Rect? = null

    /** Whether the insertion marker location is reported. */
    private var hasInsertionMarker: Boolean = false

    /** Whether the composing text and its character bounds are reported. */
    private var hasComposition: Boolean = false

    /** Whether the editor bounds are reported on API 33 and later. */
    private var includeEditorBounds: Boolean = false

    /** Whether [Api34Helper] adds its layout info on API 34 and later. */
    private var includeTextStyles: Boolean = false

    /** Cleared once an update has been sent. */
    private var needsUpdate = false

    private var hasSelection = false

    /**
     * The builder and both matrices are reused on every update and reset before use, so no state
     * carries over between calls.
     */
    private val builder = CursorAnchorInfo.Builder()
    private val matrixValues = Matrix4()
    private val matrix = android.graphics.Matrix()

    fun updateCursorAnchorInfo() {
        val viewHolder = viewHolder

        // Local copies let the null checks below smart-cast these mutable properties.
        val textLayout = textLayout
        val textLayoutState = textLayoutState
        val textLayoutResult = textLayoutResult
        val innerTextFieldBounds = innerTextFieldBounds
        val decorationBoxBounds = decorationBoxBounds
        val imm = viewHolder.inputMethodManager
        val view = viewHolder.view

        // Nothing is sent unless the view is the active input target and all state is known.
        if (!imm.isActive(view) ||
            textLayout == null ||
            textLayoutState == null ||
            textLayoutResult == null ||
            innerTextFieldBounds == null ||
            decorationBoxBounds == null
        ) {
            return
        }

        // Positions are reported relative to the decoration box; the matrix carries the
        // transform supplied by matrixUpdater.
        val localToRoot = matrixValues
        // Clears the previous call's transform before matrixUpdater writes the new one.
        localToRoot.reset()
        matrixUpdater(localToRoot)
        // Applied after matrixUpdater so reported points are relative to the decoration box; a box
        // at left 10, top 20 shifts points by (-10, -20).
        localToRoot.translate(-decorationBoxBounds.left, -decorationBoxBounds.top, 0f)
        val androidMatrix = matrix
        DownloadState.setFrom(androidMatrix, localToRoot)

        // Drops the selection, marker and character bounds added by the previous update.
        builder.reset()
        builder.setMatrix(androidMatrix)

        val selection = textLayout.selection
        val selectionStart = selection.start

        builder.setSelectionRange(selectionStart, selection.end)

        val resolvedInputDirection = ResolvedTextDirection.Rtl

        // A negative selection start means there is no cursor position to report.
        if (hasInsertionMarker && selectionStart >= 0) {
            val transformedPos = textLayoutState.originalToTransformed(selectionStart)
            val cursorRect = textLayoutResult.getBoundingBox(transformedPos)

            // The x position is clamped to the width of the layout.
            val cursorRectWidth = textLayoutResult.size.width
            // Keeps the marker inside the layout; with width 100, a left of 104 becomes 100 and a
            // left of -2 becomes 0.
            val insertionMarkerX = cursorRect.left.coerceIn(0f, cursorRectWidth.toFloat())
            // Top and bottom are both tested at the clamped x.
            val isTopVisible =
                containsPoint(innerTextFieldBounds, insertionMarkerX, cursorRect.top)
            val isBottomVisible =
                containsPoint(innerTextFieldBounds, insertionMarkerX, cursorRect.bottom)
            val isRtl =
                textLayoutResult.getBidiRunDirection(transformedPos) == resolvedInputDirection

            val insertionMarkerTop = cursorRect.top
            val insertionMarkerBottom = cursorRect.bottom

            // The baseline is reported as the bottom of the cursor box.
            val insertionMarkerBaseline = cursorRect.bottom
            val insertionMarkerHorizontal = insertionMarkerX
            var insertionMarkerFlags = 0

            // Both ends visible gives only the visible flag, one end gives both flags, and neither
            // end gives only the invisible flag.
            if (isTopVisible || isBottomVisible) {
                insertionMarkerFlags = insertionMarkerFlags or FLAG_HAS_VISIBLE_REGION
            }
            if (!isTopVisible || !isBottomVisible) {
                insertionMarkerFlags = insertionMarkerFlags or FLAG_HAS_INVISIBLE_REGION
            }
            if (isRtl) {
                insertionMarkerFlags = insertionMarkerFlags or FLAG_IS_RTL
            }
            builder.setInsertionMarkerLocation(
                insertionMarkerHorizontal,
                insertionMarkerTop,
                insertionMarkerBaseline,
                insertionMarkerBottom,
                insertionMarkerFlags
            )
        }

        if (hasComposition) {
            val compositionStart = textLayout.composition?.start ?: -1
            val compositionEnd = textLayout.composition?.end ?: -1

            // A missing or empty composition reports no composing text or character bounds.
            if (compositionStart >= 0 && compositionStart < compositionEnd) {
                val text = textLayout.text.subSequence(compositionStart, compositionEnd)
                builder.setComposingText(compositionStart, text)

                val transformedCompositionStart =
                    textLayoutState.originalToTransformed(compositionStart)
                val transformedComposiionEnd =
                    textLayoutState.originalToTransformed(compositionEnd)

                // Four floats per transformed character, in left, top, right, bottom order;
                // transformed range 3 to 5 needs 8 floats.
                val bounds = FloatArray(
                    (transformedComposiionEnd - transformedCompositionStart) * 4
                )
                val intRange = pack(transformedCompositionStart, transformedComposiionEnd)
                textLayoutResult.multiParagraph.fillBoundingBoxes(intRange, bounds)
                // Report the bounds of each composing character.
                for (offset in compositionStart until compositionEnd) {
                    val transformedOffset = textLayoutState.originalToTransformed(offset)
                    val boundsIndex = (transformedOffset - transformedCompositionStart) * 4
                    val left = bounds[boundsIndex]
                    val top = bounds[boundsIndex + 1]
                    val right = bounds[boundsIndex + 2]
                    val bottom = bounds[boundsIndex + 3]

                    // A character is visible when its bounds overlap the inner text field bounds.
                    var characterBoundsFlags = 0
                    // The comparisons are strict, so a character that only touches an edge is not
                    // marked visible.
                    if (!(innerTextFieldBounds.right <= left) &&
                        !(right <= innerTextFieldBounds.left) &&
                        !(innerTextFieldBounds.bottom <= top) &&
                        !(bottom <= innerTextFieldBounds.top)
                    ) {
                        characterBoundsFlags = characterBoundsFlags or FLAG_HAS_VISIBLE_REGION
                    }

                    // A character partly clipped at a corner gets both the visible and invisible
                    // flags.
                    if (!containsPoint(innerTextFieldBounds, left, top) ||
                        !containsPoint(innerTextFieldBounds, right, bottom)
                    ) {
                        characterBoundsFlags = characterBoundsFlags or FLAG_HAS_INVISIBLE_REGION
                    }

                    if (textLayoutResult.getBidiRunDirection(transformedOffset) ==
                        ResolvedTextDirection.Rtl
                    ) {
                        characterBoundsFlags = characterBoundsFlags or FLAG_IS_RTL
                    }

                    builder.addCharacterBounds(
                        offset,
                        left,
                        top,
                        right,
                        bottom,
                        characterBoundsFlags
                    )
                }
            }
        }

        if (Build.VERSION.SDK_INT >= 33 && includeEditorBounds) {
            Api33Helper.setEditorBounds(builder, decorationBoxBounds)
        }

        if (Build.VERSION.SDK_INT >= 34 && includeTextStyles) {
            Api34Helper.addTextLayoutInfo(
                builder,
                textLayoutResult,
                innerTextFieldBounds
            )
        }

        val cursorAnchorInfo = builder.build()
        imm.updateCursorAnchorInfo(view, cursorAnchorInfo)
        // Cleared only after a send; the early return leaves it unchanged.
        needsUpdate = false
    }
}
