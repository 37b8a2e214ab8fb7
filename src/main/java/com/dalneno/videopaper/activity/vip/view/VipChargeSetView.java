/*
 * Shows recharge packages as a grid of square cells, three per row, and tracks which one is
 * selected. setChargeSet inflates one cell per ChargeSet, stores the package in the cell's tag and
 * colors the cell by its selection. Clicking a cell logs an analytics event and calls
 * setSelectedIndex, which recolors every cell when the index is new. onMeasure sizes the square
 * cells from the available width and onLayout places them by row and column. getChargeSetSelected
 * reads the package back from the selected cell's tag.
 */
package com.dalneno.videopaper.activity.vip.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.vip.ChargeSet;

import nordaria.common.DisplayUtil;

import java.util.ArrayList;

/**
 * <li>Description：蜂豆会员充值套餐视图</li>
 */
public class VipChargeSetView extends ViewGroup {

    /**
     * 列数
     */
    private int columnCount = 3;

    /**
     * 各条目的间距(上下、左右)
     */
    private int itemSpacing;

    /**
     * 当前被选中的item的索引
     */
    private int selectedIndex = 0;

    /**
     * 屏幕宽度
     */
    private int screenWidth;

    /**
     * 按钮点击时统计服务的类型
     */
    private int vipType=0;

    public VipChargeSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens();
    }

    public VipChargeSetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimens();
    }

    /**
     * 设置充值类型
     * @param vipType
     */
    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        // Ceiling division: 5 children over 3 columns gives (5 + 2) / 3 = 2 rows.
        int rowCount = (childCount + columnCount - 1) / columnCount;
        int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Cells are square, and the width is split evenly after the gaps: a 1080 px width with 30
        // px spacing gives (1080 - 60) / 3 = 340 px.
        int itemWidth = (screenWidth - itemSpacing * (columnCount - 1)) / columnCount;
        rowCount = 0 < rowCount ? rowCount : 0 < childCount ? 1 : 0;
        // The height adds one gap between each pair of rows: 2 rows of 340 px give 340 * 2 + 30 =
        // 710 px, and zero rows give 0.
        int finalHeight = itemWidth*rowCount+(0 < rowCount - 1 ? rowCount - 1 : 0) * itemSpacing;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY));
        }
        // The reported width is the screen width read in initDimens, not the spec size used to
        // size the cells.
        setMeasuredDimension(this.screenWidth, finalHeight);
    }

    @Override
    protected void onLayout(boolean changed,int l, int t, int r, int b) {
        int width,height;
        int childCount = getChildCount();

        for(int i = 0;i<childCount;i++){
            View child = getChildAt(i);
            width = child.getMeasuredWidth();
            // Both axes use a stride of cell width plus spacing. With 340 px cells and 30 px
            // spacing, child 4 sits at column 1, row 1, so its left and top are both 370.
            height = width+itemSpacing;
            l = getColumn(i)*height;
            t = getRow(i)*height;
            r = l+width;
            b = t+width;
            child.layout(l,t,r,b);
        }
    }

    /**
     * 添加充值套餐
     *
     * @param items
     * @param selectedIndex 初始选中的项
     */
    public void setChargeSet(ArrayList<ChargeSet> items, int selectedIndex) {
        // Null or empty input returns early and keeps the existing cells and selection.
        if (items == null || items.isEmpty()) {
            return;
        }
        removeAllViews();
        this.selectedIndex = selectedIndex;
        View child;
        int index = 0;

        for(ChargeSet chargeSet:items){
            child = View.inflate(getContext(), R.layout.vip_charge_set_item, null);
            // Selection is matched against the given index, so an out-of-range index leaves every
            // cell unselected.
            final boolean isSelected = index == selectedIndex;
            // getChargeSetSelected reads the package from this tag.
            child.setTag(chargeSet);
            child.setSelected(isSelected);
            final int position = index;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event label depends on vipType: 1 picks the super VIP label and any
                    // other value picks the general one.
                    Analytics.onEvent(v.getContext(), 30000119,
                            1==vipType?R.string.super_vip_charge_pick_set:R.string.vip_charge_pick_set);
                    setSelectedIndex(position);
                }
            });

            TextView descTxt = (TextView) child.findViewById(R.id.tv_desc);
            TextView priceTxt = (TextView) child.findViewById(R.id.tv_price);
            TextView discountPriceTxt = (TextView) child.findViewById(R.id.tv_discount_price);

            descTxt.setTextColor(isSelected ? getColor(R.color.vip_charge_set_desc_selected) : getColor(R.color.vip_charge_set_desc_normal));
            discountPriceTxt.setTextColor(isSelected ? getColor(R.color.vip_charge_set_price_selected) :getColor( R.color.vip_charge_set_price_normal));
            priceTxt.setTextColor(isSelected ? getColor(R.color.vip_charge_set_price_selected) : getColor(R.color.vip_charge_set_price_normal));

            descTxt.setText(chargeSet.desc);
            // The original price is struck through and shown only when the package is discounted;
            // otherwise it is left blank.
            if(chargeSet.isDiscounted()){
                priceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                priceTxt.getPaint().setAntiAlias(true);// 设置画笔的锯齿效果
            }
            priceTxt.setText(chargeSet.isDiscounted()? getContext().getString(R.string.vip_chargeset_price_temp, "¥" + chargeSet.price):"");
            // The discounted price is always shown and formatted from the double, so 30.0 appears
            // as ¥30.0.
            discountPriceTxt.setText("¥" + chargeSet.discountPrice);

            TextView vipCardTip = (TextView) child.findViewById(R.id.tv_tip);
            // A null or empty tip hides the tip view entirely.
            if (TextUtils.isEmpty(chargeSet.tip)) {
                vipCardTip.setVisibility(GONE);
            } else {
                vipCardTip.setVisibility(VISIBLE);
                vipCardTip.setText(chargeSet.tip);
            }
            addView(child);
            index++;
        }
    }

    /**
     * 设置当前被选中的条目
     */
    public void setSelectedIndex(int selectedIndex) {
        // Reselecting the current index does nothing; otherwise every cell is restyled, not only
        // the old and new ones.
        if (this.selectedIndex == selectedIndex) {
            return;
        }
        this.selectedIndex = selectedIndex;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            final boolean isSelected = i == selectedIndex;
            child.setSelected(isSelected);

            TextView descTxt = (TextView) child.findViewById(R.id.tv_desc);
            TextView priceTxt = (TextView) child.findViewById(R.id.tv_discount_price);
            TextView discountPriceTxt = (TextView) child.findViewById(R.id.tv_price);

            descTxt.setTextColor(isSelected ? getColor(R.color.vip_charge_set_desc_selected) : getColor( R.color.vip_charge_set_desc_normal));
            priceTxt.setTextColor(isSelected ? getColor( R.color.vip_charge_set_price_selected) : getColor( R.color.vip_charge_set_price_normal));
            discountPriceTxt.setTextColor(isSelected ? getColor( R.color.vip_charge_set_price_selected) : getColor( R.color.vip_charge_set_price_normal));
        }
    }

    private int getColor(int resId){
        return getResources().getColor(resId);
    }

    /**
     * 获取当前被选套餐
     *
     * @return
     */
    public ChargeSet getChargeSetSelected() {
        // Returns null when the index is past the last cell, for example index 0 when no packages
        // have been loaded.
        if (selectedIndex >= getChildCount()) {
            return null;
        }
        View view = getChildAt(selectedIndex);
        return (ChargeSet) view.getTag();
    }

    /**
     * Placement is row-major, so with three columns index 7 maps to column 1 and row 2.
     */
    private int getColumn(int index) {
        return index%columnCount;
    }

    private int getRow(int index) {
        return index/columnCount;
    }

    private void initDimens() {
        screenWidth = DisplayUtil.getScreenWidth(getContext());
        // The spacing is 10 dp converted to pixels and is used both between columns and between
        // rows.
        itemSpacing = DisplayUtil.dipToPx(getContext(), 10.0F);
    }
}
