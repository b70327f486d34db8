package state

/** The player view's state: keepThumbnail keeps the poster container up when the poster goes. */
class PlayerStateHolder {
    var keepThumbnail = false
}
