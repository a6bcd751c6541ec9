// Stand-in for Material's NavigationBarView.OnItemSelectedListener.
package events;

import android.view.MenuItem;

public interface ResultListener {
    boolean onNavigationItemSelected(MenuItem item);
}
