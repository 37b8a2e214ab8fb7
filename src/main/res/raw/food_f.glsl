precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float filterRatio;
// Food: warmer, more saturated colours.
void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float gray = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    vec3 saturated = mix(vec3(gray), color.rgb, 1.35);
    vec3 warm = saturated * vec3(1.06, 1.0, 0.92);
    gl_FragColor = vec4(mix(color.rgb, clamp(warm, 0.0, 1.0), filterRatio), color.a);
}
