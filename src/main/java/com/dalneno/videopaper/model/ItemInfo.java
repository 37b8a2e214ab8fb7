/*
 * Plain data holder whose public fields are filled by callers, plus one helper that joins the ids
 * of its TabInfo tags into a comma-separated string.
 */
package com.dalneno.videopaper.model;

import com.dalneno.corelib.bean.TabInfo;

import java.util.List;

public class ItemInfo {

    public int type;

    public String title;

    public String summary;

    public String iconUrl;

    public List<TabInfo> tags;

    public int id;

    public String name;

    public String bgColor;

    public String coverUrl;

    /**
     * Joins each tag's id with commas; for example, tag ids 3 and 5 give "3,5". Null or empty tags
     * give "".
     */
    public String getTagIds(){
        if(tags == null || tags.isEmpty()){
            return "";
        }
        StringBuffer tagsNames = new StringBuffer();
        int tagSize = tags.size();
        for(int i =0;i < tagSize;i++){
            TabInfo tabInfo = tags.get(i);
            tagsNames.append(tabInfo.tagId);
            tagsNames.append(",");
        }
        // The list is non-empty at this point, so the last append always left a trailing comma to
        // remove.
        tagsNames.deleteCharAt(tagsNames.length()-1);
        return tagsNames.toString();
    }
}
