package com.dalneno.videopaper.maker.filter.adapter;

import nordaria.filtercatalog.FilterCatalog;

/**
 * One entry of the filter list: a catalog filter (type set) or an adjustable filter chosen by name.
 */
public class FilterItem {

    public String name;
    public FilterCatalog.FilterType type;
    public int iconRes;
    public int nameRes;
    public boolean adjustable;
    public boolean selected = false;
    public int position = 0;

    public FilterItem() {
    }

    public FilterItem(String name, int iconRes, int nameRes, boolean adjustable) {
        this.name = name;
        this.iconRes = iconRes;
        this.nameRes = nameRes;
        this.adjustable = adjustable;
    }

    /**
     * The name given to the selection listener: the own name, else the catalog key of the type.
     */
    public String getKey() {
        if (name != null) {
            return name;
        }
        return type == null ? null : type.name();
    }
}
