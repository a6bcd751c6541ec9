// Stand-in for Kotlin's string-template helper (R8 name B1.a_2): k joins three strings.
package B1;

public class a_2 {
    public static String k(String a, String b, String c) {
        return a + b + c;
    }
}
