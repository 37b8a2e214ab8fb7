package nordaria.model2;

public class ItemRecord {
    public int id;//记录id
    public String name;//资源名称
    public int price;//资源价格
    public boolean selected;//是否已经选定
}
