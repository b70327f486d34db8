package core;

/**
 * Widevine security level the DASH source asks for; L3 is the software fallback.
 */
public enum SecurityLevel {
    L1,
    L3
}
