/*
 * Builds the home screen in Compose. HomeScreen collects the view model's state flow, asks it to
 * load once, and copies each loading, loaded or error state into saveable local fields. Those
 * fields choose between a full-screen spinner and a pull-to-refresh area, which shows any error
 * text above HomeContent. HomeContent shows one of two layouts. With no materials it shows a
 * centered list of the banners and a notice. Otherwise it shows a two-column grid holding the
 * banner carousel, a header and one card per material. The carousel pairs a pager with a row of
 * dots that tracks the current page.
 */
package app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.selneza.base.ErrorEvent
import app.ui.content.PagerBannerAction
import com.quanolin.selneza.R
import com.quanolin.selneza.data.remote.model.api.Banner
import com.quanolin.selneza.data.remote.model.api.Material
import state.HomeInitial
import state.HomeLoading
import theme.AppColors

// مكون HomeScreen الرئيسي
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    navController: NavController,
    viewModel: HomeViewModel,
) {
    // HomeInitial is the value used until the flow emits, so the first frame falls to the empty
    // else branch.
    val homeState by viewModel.state.collectAsState(HomeInitial)
    var showLoader by rememberSaveable { mutableStateOf(false) }
    // These saveable fields keep the last loaded lists and message across recompositions, so a
    // later loading or error state leaves the earlier content on screen.
    var banners by rememberSaveable { mutableStateOf(listOf<Banner>()) }
    var materials by rememberSaveable { mutableStateOf(listOf<Material>()) }
    var homeError by rememberSaveable { mutableStateOf("") }
    val pullToRefreshState = rememberPullToRefreshState()
    var isRefreshing by rememberSaveable { mutableStateOf(false) }

    // Keyed on Unit, this runs when the screen enters composition, not on each recomposition.
    LaunchedEffect(Unit) {
        viewModel.load()
    }

    // The state is read during composition, and its data is copied into the fields above. A
    // loading state only raises the loader flag. The three end states each clear the refreshing
    // and loader flags.
    when (homeState) {
        is HomeLoading -> showLoader = true
        is HomeLoaded -> {
            isRefreshing = false
            showLoader = false
            homeError = ""
            val response = (homeState as HomeLoaded).homeResponse
            // A loaded state with a null response keeps whatever banners and materials were shown
            // before.
            if (response != null) {
                // The response lists may hold null entries; those are left out.
                banners = response.banners?.filterNotNull() ?: emptyList()
                materials = response.materials?.filterNotNull() ?: emptyList()
            }
        }
        is HomeError -> {
            isRefreshing = false
            showLoader = false
            // An exception with no message gives an empty string, which hides the error text
            // below.
            homeError = (homeState as HomeError).exception.message ?: ""
        }
        is ErrorEvent -> {
            isRefreshing = false
            showLoader = false
            homeError = (homeState as ErrorEvent).exception.message ?: ""
        }
        else -> {}
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The full-screen loader is shown only while nothing has been loaded yet
        if (showLoader && materials.isEmpty()) {
            CircularProgressIndicator()
        } else {
            // The error text sits above the refresh area and can appear together with content from
            // an earlier load.
            if (homeError.isNotEmpty()) {
                Text(text = homeError, modifier = Modifier.padding(10.dp))
            }
            // onRefresh raises isRefreshing before calling refresh. Only a later loaded or error
            // state clears it. weight(1f) gives the box whatever height is left after the error
            // text.
            PullToRefreshBox(
                isRefreshing = isRefreshing,
                onRefresh = {
                    isRefreshing = true
                    viewModel.refresh()
                },
                modifier = Modifier.weight(1f),
                state = pullToRefreshState,
                contentAlignment = Alignment.Center,
            ) {
                HomeContent(navController, viewModel, materials, banners)
            }
        }
    }
}

@Composable
fun HomeContent(navController: NavController, viewModel: HomeViewModel, materials: List<Material>, banners: List<Banner>) {

    // With no materials, the banner carousel is shown, if there is one, followed by the notice,
    // and the grid is skipped.
    if (materials.isEmpty()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(start = 20.dp, end = 20.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            if (banners.isNotEmpty()) {
                item {
                    BannerCarousel(banners)
                }
            }
            item { TopNotice() }
        }
        // Returning here keeps the grid from being built for an empty materials list.
        return
    }

    // maxLineSpan makes the carousel and header each fill a whole row, while cards fill two per
    // row. For example, 5 materials give 3 card rows, with one card in the last row.
    LazyVerticalGrid(
        columns = GridCells.Fixed(count = 2),
        modifier = Modifier.fillMaxSize().padding(start = 20.dp, end = 20.dp, bottom = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {

        if (banners.isNotEmpty()) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                BannerCarousel(banners)
            }
        }

        item(span = { GridItemSpan(maxLineSpan) }) {
            MaterialsHeader()
        }

        // One card per material; a tap opens the material's page (MaterialRoot).
        val materialItem = IndexedItemContent(materials, viewModel, navController, 0)
        // The grid item scope (this) and the index are passed on to the content built above.
        items(materials.size) { index -> materialItem(this, index) }
    }
}

@Composable
fun MaterialCard(material: Material?, index: Int, onClick: () -> Unit) {
    // RoundedCornerShape(6) takes a percent, so each corner's radius is 6% of the card's size.
    Card(
        onClick = { onClick() },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(6),
        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp),
        colors = CardDefaults.cardColors(containerColor = AppColors.cardBackground),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(3.dp)
        ) {
            // A null material shows an empty title. Long titles are cut at the edge on a single
            // line, with no ellipsis.
            Text(
                text = material?.title ?: "",
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.padding(horizontal = 5.dp),
                overflow = TextOverflow.Clip,
                maxLines = 1,
            )
        }
    }
}

@Composable
fun BannerCarousel(banners: List<Banner>) {
    // The page count is read through a lambda from banners.size, so an empty list gives a pager
    // with no pages.
    val pagerState = rememberPagerState(pageCount = { banners.size })
    val coroutineScope = rememberCoroutineScope()
    // The context is captured here for the banner tap action built inside the pager.
    val context = LocalContext.current

    // Keyed on the banner list, this restarts when the list changes: every 3000 ms it advances one
    // page, and the last page wraps back to the first.
    LaunchedEffect(banners) {
        AutoScrollLoop(coroutineScope, pagerState, banners)
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top
    ) {
        HorizontalPager(state = pagerState) { page ->
            // A tap opens the banner's redirectUrl.
            Card(
                onClick = PagerBannerAction(page, context, banners),
                modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f),
                shape = RoundedCornerShape(12.dp),
            ) {
                // BannerCard returns content that is then invoked with the card's column scope as
                // its receiver.
                BannerCard(page, banners)(this)
            }
        }

        Spacer(Modifier.height(10.dp))
        // currentPage is pager state, so the dots recompose as pages change, whether swiped or
        // auto-scrolled.
        PageIndicator(
            count = banners.size,
            selected = pagerState.currentPage,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
    }
}

@Composable
fun PageIndicator(
    count: Int,
    selected: Int,
    modifier: Modifier
) {
    Row(
        modifier = modifier
    ) {
        // One dot is drawn per page. If selected is outside 0 to count-1, no dot is highlighted.
        repeat(count) { index ->
            val isSelected = index == selected
            // The padding comes before the background, so the 12 dp box draws a 4 dp dot (12 minus
            // 4 on each side).
            Box(
                modifier = Modifier.size(12.dp).padding(4.dp)
                    .background(
                        color = if (isSelected) AppColors.primary else AppColors.inactive,
                        shape = CircleShape
                    )
            )
        }
    }
}

val indicatorColors = listOf(AppColors.primary, AppColors.secondary, AppColors.tertiary, AppColors.accent)

// Shown under the banners when there are no materials, half the list's height.
@Composable
fun LazyItemScope.TopNotice() {
    // fillParentMaxHeight needs the LazyItemScope receiver, so this composable can only be called
    // inside a lazy list item.
    Box(modifier = Modifier.fillParentMaxHeight(0.5f), contentAlignment = Alignment.Center) {
        Text(
            text = stringResource(R.string.top_notice),
            style = MaterialTheme.typography.bodyMedium.copy(color = AppColors.NoticeColor),
        )
    }
}

// The "newly updated" header above the materials.
@Composable
fun MaterialsHeader() {
    // The 10 dp bottom padding adds to the grid's 16 dp row spacing before the first cards.
    Text(
        text = stringResource(R.string.newly_updated),
        modifier = Modifier.padding(bottom = 10.dp),
        style = MaterialTheme.typography.bodyMedium.copy(color = AppColors.HeaderColor),
    )
}
