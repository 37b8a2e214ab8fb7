package nordaria.constants;

/**
 * Description: 接口里的资源类型
 */
public class ApiConstants {

    /** 静态壁纸 */
    public static final int RESOURCE_TYPE = ResourceTypes.MainType_Wallpaper;
}
