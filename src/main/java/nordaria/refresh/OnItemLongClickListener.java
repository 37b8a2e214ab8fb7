/*
 * Long-click callback receiving the pressed View and its adapter position.
 */
package nordaria.refresh;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view, int adapterPosition);
}
