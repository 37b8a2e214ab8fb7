package nordaria.geometry;

/**
 * Description: 顶点坐标
 */
public class ShapeCoords {

    /** 覆盖整个画面的矩形(两个三角形带) */
    public static final float[] FULL_RECTANGLE_COORDS = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
}
