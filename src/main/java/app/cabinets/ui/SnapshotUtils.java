package app.cabinets.ui;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Файлы-снимки страниц вкладок: стабильное имя по названию кабинета
 * и общий фоновый поток.
 */
public abstract class SnapshotUtils {
    /** Однопоточный исполнитель фоновых задач со снимками. */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Any character outside A-Z, a-z, 0-9, '_' and '-' becomes '_'. For example, "Shop #1" gives
     * "snap_Shop__1.jpg" in the cache directory. Different names can map to the same file.
     */
    public static File snapshotFile(Context context, String name) {
        return new File(context.getCacheDir(),
                "snap_" + name.replaceAll("[^A-Za-z0-9_-]", "_") + ".jpg");
    }
}
