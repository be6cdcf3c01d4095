// LgOpenGL: a full-view quad, turned by Rotate (radians) and scaled by Scale.
attribute vec3 aPosition;
attribute vec2 a_texCoord;
uniform float Rotate;
uniform vec2 Scale;
varying vec2 v_texCoord;

void main()
{
    float c = cos(Rotate);
    float s = sin(Rotate);
    vec2 p = vec2(aPosition.x * c - aPosition.y * s, aPosition.x * s + aPosition.y * c);
    gl_Position = vec4(p * Scale, aPosition.z, 1.0);
    // LgOpenGL gives the top corners t = 1; the first uploaded row is t = 0.
    v_texCoord = vec2(a_texCoord.x, 1.0 - a_texCoord.y);
}
