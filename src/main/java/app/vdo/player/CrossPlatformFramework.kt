package app.vdo.player

/**
 * The cross-platform wrappers of the SDK, found by the class that holds their VDO_VERSION_NAME
 * and VDO_VERSION_CODE constants.
 */
enum class CrossPlatformFramework(val className: String, val displayName: String) {
    REACT_NATIVE("com.ralronia.aegis.reactnative.BuildConfig", "react-native"),
    FLUTTER("com.ralronia.aegis.flutter.BuildConfig", "flutter")
}
