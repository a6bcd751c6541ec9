// Stand-in for AbstractFuture's cancellation marker (R8 name N0.a_2).
package N0;

public final class a_2 {
}
