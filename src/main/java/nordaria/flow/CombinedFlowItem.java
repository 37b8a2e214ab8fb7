/*
 * Serializable flow-layout entry wrapping a CombinedModel with its position and the total entry
 * count; only the paper type is defined.
 */
package nordaria.flow;

import com.dalneno.foregroundpaper.mainbundle.model.combined.CombinedModel;

import java.io.Serializable;

/**
 * 封装字段的流式布局条目
 */

public class CombinedFlowItem implements Serializable {

    public static final int FLOW_TYPE_PAPER = 1;

    public int index;   //该条目在流式布局中的位置
    public int count;   //流式布局中条目的总数量
    public CombinedModel model;
    public int flowType = FLOW_TYPE_PAPER;
}
