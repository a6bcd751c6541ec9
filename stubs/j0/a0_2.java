// Stand-in for RecyclerView.ViewHolder (R8 name j0.a0_2; o = setIsRecyclable): holds the item's view.
package j0;

import android.view.View;

public abstract class a0_2 {
    public final View itemView;

    public a0_2(View itemView) {
        this.itemView = itemView;
    }

    // The stand-in lists and pager never recycle a holder, so every holder keeps its view.
    protected final void o(boolean recyclable) {
    }
}
