package support.common.util.text;

public final class StringBuilders {

    private StringBuilders() {
    }

    /** A StringBuilder that starts with first. */
    public static StringBuilder newBuilder(String first) {
        return new StringBuilder(first);
    }
}
