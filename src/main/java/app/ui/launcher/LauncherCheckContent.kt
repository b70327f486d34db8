package app.ui.launcher

import callbacks.SafeStateHolder
import com.quanolin.selneza.ui.MainActivity
import composehelpers.ComposeHelpers
import graphics.Shapes
import layout.BoxLayouts
import layout.ContentPadding
import modifiers.Alignments
import modifiers.Modifiers
import navgraph.AppNavGraph
import nodes.NodeSetters
import resources.StringResources
import runtime.ComposeOps
import runtime.MutableObservedState
import runtime.NodeApplier
import runtime.ObservedState
import runtime.UiComposer
import security.EmulatorDetector
import app.tasks.TaskRunnable
import theme.ColorPalette
import theme.ColorPaletteLocal
import theme.TextComposables
import theme.TypeScale
import theme.TypeScaleLocal

/**
 * Composable content lambda. It starts an emulator check and, once detectedState holds a Boolean,
 * shows either a full-screen message or the navigation graph inside the given padding.
 */
class LauncherCheckContent(
    @JvmField val activity: MainActivity,
    @JvmField val detectedState: MutableObservedState,
    @JvmField val showBanner: Boolean
) : Function3<ContentPadding, UiComposer, Int, Unit> {

    override fun invoke(padding: ContentPadding, composer: UiComposer, changed: Int) {
        var flags = changed
        // If the caller left padding's change bits unset, compare it here so the skip test below
        // knows whether it changed.
        if ((flags and 14) == 0) {
            flags = flags or if (composer.hasChanged(padding)) 4 else 2
        }
        // Skips only when nothing relevant changed and the composer permits skipping. Otherwise
        // the whole body, including the background check, runs again.
        if ((flags and 91) == 18 && composer.isSkipping()) {
            composer.skipGroup()
        } else {
            val activity = activity
            // The detector is built once and kept in EmulatorDetector.instance. Later runs reuse
            // it along with its package list.
            val detector = EmulatorDetector.instance ?: run {
                val created = EmulatorDetector()
                created.packages = ArrayList()
                EmulatorDetector.activity = activity
                created.packages.add("com.google.android.launcher.layouts.genymotion")
                created.packages.add("com.bluestacks")
                created.packages.add("com.bignox.app")
                EmulatorDetector.instance = created
                created
            }
            val extraPackages = arrayListOf("com.microvirt.tools", "com.microvirt.download", "com.mumu.store", "com.bluestacks", "com.bignox.app", "com.ldmnq", "com.genymotion.superuser", "com.vphone.launcher")
            // These names are appended to the shared list on every run that is not skipped.
            detector.packages.addAll(extraPackages)
            val state: ObservedState = detectedState
            // The check runs on its own thread so composition does not wait for it. The state is
            // handed to the task along with the activity.
            val thread = Thread(TaskRunnable(28, detector, SafeStateHolder(18, activity, state), false))
            thread.start()
            // Nothing is emitted while the state holds no Boolean yet.
            val booleanValue = state.value as Boolean?
            if (booleanValue != null) {
                // The message replaces the navigation graph only when showBanner is set and the
                // check reported true. In every other case the graph is shown.
                if (showBanner && booleanValue) {
                    composer.startGroup(-1132969229)
                    val background = androidx.compose.foundation.a_2.a(androidx.compose.foundation.layout.d_2.c, (composer.current(ColorPaletteLocal.key) as ColorPalette).background, Shapes.rectangle)
                    val measurePolicy = BoxLayouts.measurePolicy(Alignments.boxAlignment, false)
                    val keyHash = composer.keyHash
                    val locals = composer.currentLocals()
                    val materialized = Modifiers.materialize(background, composer)
                    val factory = NodeSetters.nodeFactory
                    // The Box node can only be emitted into a NodeApplier. Any other applier ends
                    // in an exception here.
                    if (composer.applier !is NodeApplier) {
                        ComposeOps.invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startNode()
                    if (composer.isInserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    ComposeOps.setNodeValue(measurePolicy, NodeSetters.measurePolicy, composer)
                    ComposeOps.setNodeValue(locals, NodeSetters.localValues, composer)
                    val keySetter = NodeSetters.keyHash
                    // The key hash is written only when inserting or when it differs from the
                    // remembered value.
                    if (composer.isInserting || composer.rememberedValue() != keyHash) {
                        ComposeHelpers.updateKeyHash(keyHash, composer, keyHash, keySetter)
                    }
                    ComposeOps.setNodeValue(materialized, NodeSetters.modifier, composer)
                    val string = StringResources.string(2131952122, composer)
                    val typography = (composer.current(TypeScaleLocal.key) as TypeScale).textStyle
                    TextComposables.text(string, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, typography, composer, 0, 0, 65534)
                    composer.endGroup(true)
                } else {
                    composer.startGroup(-1132316059)
                    val navController = activity.navController
                    // With no navController, this group stays empty.
                    if (navController != null) {
                        AppNavGraph.show(navController, padding, composer, (flags shl 3) and 112 or 8)
                    }
                }
                composer.endGroup(false)
            }
        }
    }
}
