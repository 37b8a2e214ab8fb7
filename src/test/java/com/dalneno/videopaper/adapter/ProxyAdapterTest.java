package com.dalneno.videopaper.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProxyAdapterTest {

    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> rows = new ArrayList<>();
        final List<Integer> bound = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bound.add(position);
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    @Test
    public void headersComeFirstAndRowsAreBoundAtTheirOwnPositions() {
        Context context = RuntimeEnvironment.application;
        Rows rows = new Rows();
        rows.rows.add("a");
        rows.rows.add("b");
        ProxyAdapter proxy = new ProxyAdapter(rows);
        View top = new View(context);
        View recommend = new View(context);
        View footer = new View(context);
        proxy.addHeaderView(top);
        proxy.insertHeaderView(0, recommend);
        proxy.addFooterView(footer);

        assertEquals(5, proxy.getItemCount());
        FrameLayout parent = new FrameLayout(context);
        assertSame(recommend, proxy.onCreateViewHolder(parent, proxy.getItemViewType(0)).itemView);
        assertSame(top, proxy.onCreateViewHolder(parent, proxy.getItemViewType(1)).itemView);
        assertSame(footer, proxy.onCreateViewHolder(parent, proxy.getItemViewType(4)).itemView);

        RecyclerView.ViewHolder row = proxy.onCreateViewHolder(parent, proxy.getItemViewType(3));
        proxy.onBindViewHolder(row, 3);
        assertEquals(Integer.valueOf(1), rows.bound.get(0));
    }

    @Test
    public void aHeaderIsAddedOnceAndCanBeRemoved() {
        Context context = RuntimeEnvironment.application;
        ProxyAdapter proxy = new ProxyAdapter(new Rows());
        View header = new View(context);
        proxy.addHeaderView(header);
        proxy.addHeaderView(header);
        assertTrue(proxy.containsHeaderView(header));
        assertEquals(1, proxy.getItemCount());

        proxy.removeHeaderView(header);
        assertFalse(proxy.containsHeaderView(header));
        assertEquals(0, proxy.getItemCount());
    }
}
