// Stand-in for Kotlin's Intrinsics (R8 name Y1.g_2): null checks of expressions (d) and parameters (e).
package Y1;

public class g_2 {
    public static void d(Object value, String expression) {
        if (value == null) throw new NullPointerException(expression + " must not be null");
    }

    public static void e(Object value, String paramName) {
        if (value == null) throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
    }
}
