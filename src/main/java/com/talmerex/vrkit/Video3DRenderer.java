/* Plain stand-in for the VR kit's renderer part: keeps the video pass's settings and draws nothing. */
package com.talmerex.vrkit;

/** Renders the video texture in the selected 3D layout, on a given texture unit. */
class Video3DRenderer extends GLRenderer {
    final int textureUnit;
    VRConst.Video3DMode video3DMode = VRConst.DEFAULT_3D_MODE;
    Camera.CameraCallback cameraCallback = null;

    Video3DRenderer(int textureUnit) {
        this.textureUnit = textureUnit;
    }

    void setVideo3DMode(VRConst.Video3DMode mode) {
        this.video3DMode = mode;
    }

    void setCameraCallback(Camera.CameraCallback callback) {
        this.cameraCallback = callback;
    }

    /** Takes 4x4 vertex and texture transforms; a null one is left as it is. */
    void applyTransform(float[] vertexMatrix, float[] textureMatrix) {
        if (vertexMatrix != null) {
            System.arraycopy(vertexMatrix, 0, vertexTransform, 0, 16);
        }
        if (textureMatrix != null) {
            System.arraycopy(textureMatrix, 0, textureTransform, 0, 16);
        }
    }

    /** Nothing is pending for the GL side. */
    void flush() {
    }

    void beginDraw() {
    }

    void drawScene(Camera camera, float[] projection, float[] modelView) {
        draw(camera, projection, modelView);
    }

    void endDraw() {
    }

    @Override
    protected void draw(Camera camera, float[] projection, float[] modelView) {
    }
}
