package com.dalneno.videopaper.adapter;

/**
 * The binder ButterKnife looks up for NavigationMenuAdapter.ViewHolder (by its class name); the
 * bindings are those of NavigationMenuAdapter$$ViewBinder.
 */
public class NavigationMenuAdapter$ViewHolder$$ViewBinder<T extends NavigationMenuAdapter.ViewHolder>
        extends NavigationMenuAdapter$$ViewBinder<T> {
}
