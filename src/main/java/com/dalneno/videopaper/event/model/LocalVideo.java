/*
 * Plain data holder for a local video: row id, path, name and downloaded and favorite flags.
 */
package com.dalneno.videopaper.event.model;

public class LocalVideo {

    public Long rowId;
    public String path;
    public String name;
    public boolean downloaded;
    public boolean favorite;

}
