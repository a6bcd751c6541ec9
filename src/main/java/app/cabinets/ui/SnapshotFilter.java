/*
 * Filename filter that accepts names starting with "snap_", the prefix SnapshotUtils gives
 * snapshot files. Mode 0 and every other mode behave the same.
 */
package app.cabinets.ui;

import java.io.File;
import java.io.FilenameFilter;

/** FilenameFilter для файлов снимков кабинета (по префиксу snap_). */
public final class SnapshotFilter implements FilenameFilter {
    public final int mode;

    public SnapshotFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean accept(File d, String n) {
        switch (mode) {
            case 0:
                return n.startsWith("snap_");
            default:
                return n.startsWith("snap_");
        }
    }
}
