/*
 * Shows a week of sign-in status as seven icon and title pairs, with a title strip above them. The
 * constructor inflates the row's layout into the view itself and binds the fields. It then copies
 * the fields in day order into two parallel lists, so setData can reach day i by list position.
 * setData marks each day as either "patch" (value 0), with a patch icon and label, or "finished",
 * with its own icon and an empty title, and it also shows or hides the title strip.
 */
package com.dalneno.videopaper.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

import java.util.ArrayList;
import java.util.List;

public class FSSignInStatusRowView extends FrameLayout {

    @Bind(R.id.day_1_icon)
    ImageView dayIcon1;

    @Bind(R.id.day_2_icon)
    ImageView dayIcon2;

    @Bind(R.id.day_3_icon)
    ImageView dayIcon3;

    @Bind(R.id.day_4_icon)
    ImageView dayIcon4;

    @Bind(R.id.day_5_icon)
    ImageView dayIcon5;

    @Bind(R.id.day_6_icon)
    ImageView dayIcon6;

    @Bind(R.id.day_7_icon)
    ImageView dayIcon7;

    @Bind(R.id.layout_day_title)
    View layoutDayTitle;

    @Bind(R.id.day_1_title)
    TextView dayTitle1;

    @Bind(R.id.day_2_title)
    TextView dayTitle2;

    @Bind(R.id.day_3_title)
    TextView dayTitle3;

    @Bind(R.id.day_4_title)
    TextView dayTitle4;

    @Bind(R.id.day_5_title)
    TextView dayTitle5;

    @Bind(R.id.day_6_title)
    TextView dayTitle6;

    @Bind(R.id.day_7_title)
    TextView dayTitle7;

    /**
     * These two lists are parallel: index 0 is day 1 and index 6 is day 7 in both, and setData
     * relies on that pairing.
     */
    private List<ImageView> dayIcons;
    private List<TextView> dayTitles;

    public FSSignInStatusRowView(@NonNull Context context) {
        // Code-only construction passes null attributes to the two-argument constructor, so both
        // paths run initView.
        this(context, null);
    }

    public FSSignInStatusRowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated children to this FrameLayout, which is
        // where the bind call below looks up the ids.
        View.inflate(getContext(), R.layout.view_fs_sign_in_status_row, this);
        // Binding has to come before the lists are filled; otherwise every list entry would be
        // null.
        ButterKnife.bind(this, this);

        // An anonymous ArrayList subclass fills itself in an initializer block, and the order of
        // the add calls sets the index-to-day mapping.
        dayIcons = new ArrayList<ImageView>() {
            {
                add(dayIcon1);
                add(dayIcon2);
                add(dayIcon3);
                add(dayIcon4);
                add(dayIcon5);
                add(dayIcon6);
                add(dayIcon7);
            }
        };

        dayTitles = new ArrayList<TextView>() {
            {
                add(dayTitle1);
                add(dayTitle2);
                add(dayTitle3);
                add(dayTitle4);
                add(dayTitle5);
                add(dayTitle6);
                add(dayTitle7);
            }
        };
    }

    public void setData(List<Integer> list, boolean showDayTitle) {
        // A null or empty list returns early, leaving every icon, every title and the title
        // strip's visibility as they were.
        if (list == null || list.size() == 0) {
            return;
        }

        layoutDayTitle.setVisibility(showDayTitle ? VISIBLE : GONE);

        // The list may hold at most seven entries, because both lists have seven; an eighth entry
        // would make get throw. A shorter list updates only the first days. For example, [1, 0, 1]
        // marks day 1 finished, day 2 patch and day 3 finished, and leaves days 4 to 7 untouched.
        for (int i = 0; i < list.size(); i++) {
            // The Integer is unboxed for the comparison, so a null element throws
            // NullPointerException. Any non-zero value counts as finished.
            if (list.get(i) == 0) {
                dayIcons.get(i).setImageResource(R.drawable.dlg_icon_sign_in_patch);
                dayTitles.get(i).setText(getContext().getString(R.string.fs_sign_info_status_patch));
            } else {
                dayIcons.get(i).setImageResource(R.drawable.dlg_icon_sign_in_finished);
                // The title is cleared explicitly so that a day which earlier showed the patch
                // label does not keep it.
                dayTitles.get(i).setText("");
            }
        }
    }
}
