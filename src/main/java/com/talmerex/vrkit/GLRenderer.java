/* Plain stand-in for the VR kit's renderer part: GL state of a renderer; builds no program and issues no GL call. */
package com.talmerex.vrkit;

import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/** Base of the kit's renderers: program, texture and attribute handles, mesh buffers and matrices of one pass. */
abstract class GLRenderer {
    int programHandle = 0;
    int[] textureHandles = new int[1];
    int positionLocation = -1;
    int texCoordLocation = -1;
    int vertexTransformLocation = -1;
    int textureTransformLocation = -1;
    float[] vertexTransform = new float[16];
    float[] textureTransform = new float[16];
    FloatBuffer positionBuffer;
    FloatBuffer texCoordBuffer;
    ShortBuffer indexBuffer;
    boolean is3D = false;
    Stereo projector = new Stereo();

    GLRenderer() {
        Matrix.setIdentityM(vertexTransform, 0);
        Matrix.setIdentityM(textureTransform, 0);
    }

    /** No shader program is built here: the stand-in never draws. */
    public void init() {
    }

    protected abstract void draw(Camera camera, float[] projection, float[] modelView);

    public void pause() {
    }

    public void resume() {
    }

    public void setStereoType(Stereo.StereoType type) {
        projector.setStereoType(type);
    }

    public void release() {
    }

    /** Nothing to check: no GL context exists. */
    void checkGlError(String op) {
    }

    void checkGlStatus(String op) {
    }
}
