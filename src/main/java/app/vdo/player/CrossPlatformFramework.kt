package app.vdo.player

/** Cross-platform bridges whose version class the player reads by reflection. */
enum class CrossPlatformFramework(val className: String, val displayName: String) {
    REACT_NATIVE("com.ralronia.aegis.reactnative.BuildConfig", "React Native"),
    FLUTTER("com.ralronia.aegis.flutter.BuildConfig", "Flutter")
}
