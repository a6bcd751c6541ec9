/*
 * Runnable whose run does nothing, for places that need a task but no work.
 */
package app.cabinets.ui;

/** Пустая задача. */
public final class NoOpRunnable implements Runnable {
    @Override
    public void run() {
    }
}
