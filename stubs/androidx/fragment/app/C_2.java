// Stand-in for AndroidX's ActivityResultContracts (R8 name C_2): 2 = RequestPermission, 3 = StartActivityForResult.
package androidx.fragment.app;

public final class C_2 {
    public final int kind;

    public C_2(int kind) {
        this.kind = kind;
    }
}
