/*
 * Holds restartable content callbacks for three screens. Each instance stores a kind tag and the
 * arguments one screen call needs, and invoke calls that screen again with a composer and
 * recomputed flags. Kind 0 calls AppNavGraph, kind 1 calls DownloadScreen, and any other kind
 * calls showPlayerScreen. The three constructors set the kind and reuse the same untyped fields
 * for different argument types, so invoke's casts only hold for instances built by the matching
 * constructor.
 */
package app.nav.serializers

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.pdf.loader.FileListViewModel
import app.ui.download.DownloadScreen
import app.ui.home.HomeViewModel
import app.ui.main.AppNavGraph
import app.ui.player.showPlayerScreen
import j4.F_2
import videoplayer.VideoViewModel

/**
 * Recomposition restart lambdas.
 * Each re-invokes a screen with the arguments it captured.
 */
class NavRouteContent : (Composer?, Int) -> Unit {

    /**
     * Only the constructors set this, to 0, 1 or 2. invoke sends every value other than 0 and 1 to
     * the player screen.
     */
    val kind: Int
    val viewModel: Any
    /**
     * Holds PaddingValues for kind 0 but the fileId string for kinds 1 and 2.
     */
    val paddingValues: Any
    val navController: F_2
    /**
     * For kind 0 this holds the second F_2, which invoke casts back to F_2. For kinds 1 and 2 it
     * holds quadPoints.
     */
    val lifecycleRegistry: Any? // nullable for kinds 1,2
    val changedFlags: Int

    constructor(
        homeViewModel: HomeViewModel,
        paddingValues: PaddingValues,
        appNavController: F_2,
        navHostController: F_2,
        changedFlags: Int
    ) {
        this.kind = 0
        this.viewModel = homeViewModel
        this.paddingValues = paddingValues
        this.navController = appNavController
        this.lifecycleRegistry = navHostController
        this.changedFlags = changedFlags
    }

    constructor(
        navController: F_2,
        viewModel: FileListViewModel,
        fileId: String,
        quadPoints: String?,
        changedFlags: Int
    ) {
        this.kind = 1
        this.viewModel = viewModel
        this.paddingValues = fileId
        this.navController = navController
        this.lifecycleRegistry = quadPoints
        this.changedFlags = changedFlags
    }

    constructor(
        viewModel: VideoViewModel,
        navController: F_2,
        fileId: String,
        quadPoints: String?,
        changedFlags: Int
    ) {
        this.kind = 2
        this.viewModel = viewModel
        this.paddingValues = fileId
        this.navController = navController
        this.lifecycleRegistry = quadPoints
        this.changedFlags = changedFlags
    }

    override fun invoke(composer: Composer?, changed: Int) {
        // Bit 0 is ORed into the captured flags before updateChangedFlags, so a captured 4 becomes
        // 5.
        val flags = updateChangedFlags(changedFlags or 1)

        when (kind) {
            0 -> AppNavGraph(viewModel as HomeViewModel, paddingValues as PaddingValues, navController, lifecycleRegistry as F_2, composer, flags)
            1 -> DownloadScreen(navController, viewModel as FileListViewModel, paddingValues as String, lifecycleRegistry as String?, composer, flags)
            else -> showPlayerScreen(viewModel as VideoViewModel, navController, paddingValues as String, lifecycleRegistry as String?, composer, flags)
        }
        return Unit
    }
}
