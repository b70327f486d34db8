package app.ui.wishlist

/** Loads the wish list again (pull to refresh on the wish-list screen). */
internal fun ReloadWishListCoroutine(vm: WishListViewModel) = vm.getWishList()
