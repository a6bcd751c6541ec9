// Stand-in for WorkManager's Clock; callers read the system time themselves.
package androidx.work;

public class Clock {
}
