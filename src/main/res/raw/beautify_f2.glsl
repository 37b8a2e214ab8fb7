precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float u_filterRatioV;
uniform float texelWidthS;
uniform float sigma_c;
uniform float sigma_s;
// One pass of a bilateral smoothing along one axis: neighbours weigh by distance and by how
// close their colour is, so skin smooths and edges stay.
void main() {
    vec4 center = texture2D(inputImageTexture, textureCoordinate);
    vec2 step = vec2(0.0, texelWidthS) / 256.0;
    vec3 sum = vec3(0.0);
    float weight = 0.0;
    for (int i = -4; i <= 4; i++) {
        vec3 c = texture2D(inputImageTexture, textureCoordinate + step * float(i)).rgb;
        float ds = float(i * i) * sigma_s;
        float dc = distance(c, center.rgb) * sigma_c;
        float w = exp(-ds - dc * dc);
        sum += c * w;
        weight += w;
    }
    gl_FragColor = vec4(mix(center.rgb, sum / weight, u_filterRatioV), center.a);
}
