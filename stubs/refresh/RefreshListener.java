// Stand-in for SwipeRefreshLayout.OnRefreshListener under a readable name.
package refresh;

public interface RefreshListener {
    void refresh();
}
