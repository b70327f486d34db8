/*
 * Holds one bottom navigation entry (icon resource, label and route object) with value equality
 * over all three fields and a matching hash.
 */
package app.ui.content2

class NavItem(
    @JvmField val iconRes: Int,
    @JvmField val label: String,
    @JvmField val route: Any,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is NavItem) {
            return false
        }
        if (route != other.route) {
            return false
        }
        if (label != other.label) {
            return false
        }
        return iconRes == other.iconRes
    }

    override fun hashCode(): Int {
        // With route hash r, label hash l and icon i, the hash is (r*31 + l)*31 + i, so r=1, l=2,
        // i=3 gives 1026.
        val result = (route.hashCode() * 31 + label.hashCode()) * 31
        return iconRes.hashCode() + result
    }

    override fun toString(): String = "NavItem(route=$route, label=$label, icon=$iconRes)"
}
