package nordaria.model2;

/**
 * 页面开关
 */
public class PageToggle {

    public boolean enabled;//开关是否可用
    public int count;//入口点击次数
}
