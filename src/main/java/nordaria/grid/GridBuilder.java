package nordaria.grid;

import android.graphics.Bitmap;
import android.graphics.Rect;

import nordaria.particle.Particle;

/**
 * Subclasses return a grid indexed [row][column]; the 8-pixel cell size and sampling below are
 * BitmapGridBuilder's own rules.
 */
public abstract class GridBuilder {

    /**
     * 根据bitmap构建为一个格子网络. 每个格子取bitmap中的一个像素点颜色
     *
     * @param bitmap 图片对象
     * @param rect   渲染区域,矩形对象
     * @return 网状的粒子数组
     */
    public abstract Particle[][] build(Bitmap bitmap, Rect rect);
}
