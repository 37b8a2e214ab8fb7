package com.dalneno.videopaper.maker.rv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.videopaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseRecyclerAdapterTest {
    private int clickedPosition = -1;
    private ViewGroup clickedParent;

    @Test
    public void aClickOnARowReportsThatRowsPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] names = {"a", "b", "c"};
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(activity, R.layout.diy_tile_style_item) {
            @Override
            public int getItemCount() {
                return names.length;
            }

            @Override
            protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
                ((TextView) holder.findView(R.id.diy_tile_style_name)).setText(names[position]);
            }
        };
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, int viewId) {
                clickedParent = parent;
                clickedPosition = position;
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);

        View third = list.getChildAt(2);
        assertEquals("c", ((TextView) third.findViewById(R.id.diy_tile_style_name)).getText().toString());
        third.performClick();
        assertEquals(2, clickedPosition);
        assertSame(list, clickedParent);
    }
}
