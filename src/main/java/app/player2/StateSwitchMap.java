package app.player2;

/** Maps a delegate state's ordinal (state - 1) to the rule entry that transitionTo switches on. */
final class StateSwitchMap {
    static final int[] table = {1, 2, 3, 4};
}
