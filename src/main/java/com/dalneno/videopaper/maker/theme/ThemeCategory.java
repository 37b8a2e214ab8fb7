package com.dalneno.videopaper.maker.theme;

/**
 * A prop catalogue as ThemeParser reads it from the theme server; its id selects the catalogue's
 * tags (ThemeApi.fetchTagsByCatalog).
 */
public class ThemeCategory {
    public int id;
    public String name;
    public String bgColor;
    public String coverUrl;
}
