precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D lookup;
uniform float filterRatio;
// Coffee: a 512x512 colour lookup table of 8x8 tiles of 64x64.
void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float blue = color.b * 63.0;
    vec2 q1 = vec2(floor(floor(blue) / 8.0), mod(floor(blue), 8.0));
    vec2 q2 = vec2(floor(ceil(blue) / 8.0), mod(ceil(blue), 8.0));
    vec2 t1 = (q1.yx * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * color.rg);
    vec2 t2 = (q2.yx * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * color.rg);
    vec4 mapped = mix(texture2D(lookup, t1), texture2D(lookup, t2), fract(blue));
    gl_FragColor = vec4(mix(color.rgb, mapped.rgb, filterRatio), color.a);
}
