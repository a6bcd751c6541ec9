// Stand-in for AndroidX's ActivityResultCallback (R8 name b_2).
package androidx.activity.result;

public interface b_2 {
    void a(Object result);
}
