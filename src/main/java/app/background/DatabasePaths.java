package app.background;

import androidx.work.Logger;

import kotlin.jvm.internal.Intrinsics;

public abstract class DatabasePaths {
    public static final String TAG;
    // Suffixes of the side files that go with a database file.
    public static final String[] SUFFIXES;

    static {
        // The tag is checked for null before it is stored.
        String tag = Logger.tagWithPrefix("WrkDbPathHelper");
        Intrinsics.checkNotNullExpressionValue(tag, "tagWithPrefix(\"WrkDbPathHelper\")");
        TAG = tag;
        SUFFIXES = new String[]{"-journal", "-shm", "-wal"};
    }
}
