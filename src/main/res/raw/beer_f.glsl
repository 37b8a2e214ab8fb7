precision mediump float;
varying highp vec2 textureCoordinate;
varying highp vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D map;
uniform sampler2D overlay;
uniform sampler2D blackboard;
uniform float filterRatio;
// Wine: each channel through the map, lit by the overlay's vignette.
void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec3 vignette = texture2D(overlay, textureCoordinate2).rgb;
    vec3 lit = color.rgb * vignette;
    vec3 mapped = vec3(texture2D(map, vec2(lit.r, 0.16666)).r,
                       texture2D(map, vec2(lit.g, 0.5)).g,
                       texture2D(map, vec2(lit.b, 0.83333)).b);
    gl_FragColor = vec4(mix(color.rgb, mapped, filterRatio), color.a);
}
