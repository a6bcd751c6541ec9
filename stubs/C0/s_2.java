// Stand-in for WorkManager's Clock (R8 name C0.s_2); callers read the system time themselves.
package C0;

public class s_2 {
}
