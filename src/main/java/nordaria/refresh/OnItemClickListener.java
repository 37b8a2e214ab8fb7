/*
 * Click callback receiving the clicked View and its adapter position.
 */
package nordaria.refresh;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int adapterPosition);
}
