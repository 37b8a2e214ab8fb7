package nordaria.filter;

/**
 * Description: 导出视频帧时处理纹理的滤镜
 */
public interface TextureFilter {

    /**
     * @param textureTarget 纹理类型(如GL_TEXTURE_2D)
     * @return 处理后的纹理, 负数表示不处理(沿用原纹理)
     */
    int process(int texture, float[] textureMatrix, int width, int height, boolean flip, int textureTarget);
}
