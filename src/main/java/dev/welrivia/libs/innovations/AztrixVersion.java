package dev.welrivia.libs.innovations;

/**
 * Version metadata for Aztrix Innovations.
 */
public final class AztrixVersion {

    public static final int MAJOR = 1;
    public static final int MINOR = 0;
    public static final int PATCH = 0;
    public static final String STRING = MAJOR + "." + MINOR + "." + PATCH;

    private AztrixVersion() {
    }

    /**
     * Returns {@code true} when the runtime is at least the supplied release.
     */
    public static boolean isAtLeast(int requiredMajor, int requiredMinor) {
        // PATCH is ignored, so isAtLeast(1, 0) is true for 1.0.0 and for any 1.x.
        return MAJOR > requiredMajor
                || (MAJOR == requiredMajor && MINOR >= requiredMinor);
    }
}
