// Stand-in for SwipeRefreshLayout.OnRefreshListener (R8 name u0.j_2; a = onRefresh).
package u0;

public interface j_2 {
    void a();
}
