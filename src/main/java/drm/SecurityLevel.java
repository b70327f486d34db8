package drm;

public enum SecurityLevel {
    NOT_SET, L1, L3
}
