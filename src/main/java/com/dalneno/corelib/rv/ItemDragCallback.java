package com.dalneno.corelib.rv;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.lang.reflect.Method;

/**
 * Lets the user reorder a list by long-press dragging: each move is handed to the adapter's
 * onItemMove(from, to) and the end of a drag to its onItemMoveFinished(), found on the adapter by
 * name (the lists that use this have them).
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {

    private final RecyclerView.Adapter<?> adapter;

    public ItemDragCallback(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(drag, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        Object moved = call("onItemMove", new Class<?>[]{int.class, int.class},
                from.getAdapterPosition(), to.getAdapterPosition());
        return Boolean.TRUE.equals(moved);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // swiping is not enabled in getMovementFlags, so no item is ever swiped away
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        call("onItemMoveFinished", new Class<?>[0]);
    }

    private Object call(String name, Class<?>[] types, Object... args) {
        try {
            Method m = adapter.getClass().getMethod(name, types);
            return m.invoke(adapter, args);
        } catch (Exception e) {
            return null;
        }
    }
}
