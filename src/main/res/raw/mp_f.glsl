precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float filterRatio;
// Silent film: grey with raised contrast.
void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float gray = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    gray = clamp((gray - 0.5) * 1.25 + 0.5, 0.0, 1.0);
    gl_FragColor = vec4(mix(color.rgb, vec3(gray), filterRatio), color.a);
}
