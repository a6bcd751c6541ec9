package app.background;

public abstract class DatabasePaths {
    public static final String TAG;
    // Suffixes of the side files that go with a database file.
    public static final String[] SUFFIXES;

    static {
        // The tag is checked for null before it is stored.
        String tag = C0.r_2.f("WrkDbPathHelper");
        Y1.g_2.d(tag, "tagWithPrefix(\"WrkDbPathHelper\")");
        TAG = tag;
        SUFFIXES = new String[]{"-journal", "-shm", "-wal"};
    }
}
