package theme

import androidx.compose.ui.graphics.Color

/**
 * The app's colours, one object for every screen (also imported as app.ui.theme.AppColors,
 * app.theme.AppColors and app.ui.theme.Colors by the screens).
 */
object AppColors {
    val primary = Color(0xFF1565C0)
    val secondary = Color(0xFF00897B)
    val tertiary = Color(0xFFF9A825)
    val accent = Color(0xFFD81B60)
    val inactive = Color(0xFFBDBDBD)
    val background = Color(0xFFF5F5F5)

    // cards
    val cardBackground = Color(0xFFE3F2FD)
    val cardBorder = Color(0xFF90CAF9)
    val borderColor = Color(0xFF90CAF9)
    val titleBackground = Color(0xFF1565C0)
    val titleColor = Color.White
    val titleText = Color(0xFF212121)
    val textColor = Color(0xFF212121)
    val secondaryTextColor = Color(0xFF616161)
    val countColor = Color(0xFF616161)
    val priceColor = Color(0xFF2E7D32)
    val progressColor = Color(0xFF00897B)
    val actionColor = Color(0xFFD81B60)
    val inactiveTabText = Color(0xFF757575)

    // headers and messages
    val NoticeColor = Color(0xFFC62828)
    val HeaderColor = Color(0xFF0D47A1)
    val SectionTitleColor = Color(0xFF0D47A1)
    val MessageColor = Color(0xFF616161)

    // bottom navigation and file cards
    val NAV_SELECTED = Color(0xFF1565C0)
    val NAV_UNSELECTED = Color(0xFF9E9E9E)
    val ACCENT = Color(0xFFD81B60)
    val HINT = Color(0xFF9E9E9E)
    val TEXT = Color(0xFF212121)
    val PRIMARY = Color(0xFF1565C0)
}
