/*
 * Draws a textured full-screen quad showing a still bitmap, then passes the same camera and
 * matrices to an owned Video3DRenderer so the video is drawn over it. setBitmap and setTransform
 * only store their input. The next draw uploads the bitmap under the object lock and forwards the
 * transform once. The mode, camera callback and stereo type setters pass through to the video
 * renderer, and release frees both renderers.
 */
package com.talmerex.vrkit;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

/**
 * BackgroundRenderer draws a background image, then renders the 3D video on top of it.
 */
class BackgroundRenderer extends GLRenderer {
    Video3DRenderer video3DRenderer = new Video3DRenderer(2);
    /**
     * Set by setBitmap and cleared after upload in draw; both sides hold this object's lock, so
     * each new bitmap is uploaded once.
     */
    boolean bitmapDirty = false;
    Bitmap bitmap = null;
    /**
     * Copy of the matrix from setTransform, forwarded to the video renderer at the start of the
     * next draw and then cleared, so each matrix is applied once.
     */
    float[] pendingTransform = null;
    
    @Override
    public void init() {
        super.init();
        video3DRenderer.init();
    }

    /**
     * Takes over the bitmap: the previous one is recycled here, so callers must not use it
     * afterwards. The GL upload waits for the next draw.
     */
    public synchronized void setBitmap(Bitmap bitmap) {
        /* Recycle old bitmap. */
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }
        this.bitmap = bitmap;
        this.bitmapDirty = true;
    }

    public void setVideo3DMode(VRConst.Video3DMode mode) {
        video3DRenderer.setVideo3DMode(mode);
    }

    public void setCameraCallback(Camera.CameraCallback callback) {
        video3DRenderer.setCameraCallback(callback);
    }

    @Override
    protected void draw(Camera camera, float[] projection, float[] modelView) {

        GLES20.glUseProgram(programHandle);
        checkGlError("glUseProgram:" + GLES20.glGetError());

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        if (pendingTransform != null) {
            video3DRenderer.applyTransform(pendingTransform, null);
            video3DRenderer.flush();

            pendingTransform = null;
        }

        /**
         * Generate the texture on first use, otherwise bind the existing one.
         */
        if (textureHandles[0] == 0) {
            /*
             * The first time surface update, generate required textures.
             */
            GLES20.glGenTextures(1, textureHandles, 0);
            checkGlStatus("Texture generate");

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandles[0]);

            // No mipmaps are generated, so the minifying filter must be a non-mipmap one or the
            // texture would be incomplete and sample as black.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

            /*
             * Configure wrap type.
             */
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandles[0]);
        }

        // Same lock as setBitmap, so the bitmap cannot be swapped or recycled in the middle of
        // texImage2D.
        synchronized (this) {
            if (bitmapDirty && this.bitmap != null) {
                android.opengl.GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                bitmapDirty = false;
            }
        }

        GLES20.glUniform1i(GLES20.glGetUniformLocation(programHandle, "texture"), 0);

        texCoordLocation = GLES20.glGetAttribLocation(programHandle, "vTexCoordinate");
        positionLocation = GLES20.glGetAttribLocation(programHandle, "vPosition");

        textureTransformLocation = GLES20.glGetUniformLocation(programHandle, "textureTransform");
        vertexTransformLocation = GLES20.glGetUniformLocation(programHandle, "vertexTransform");

        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, positionBuffer);
        checkGlError("glVertexAttribPointer:" + GLES20.glGetError());

        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        checkGlError("glVertexAttribPointer:" + GLES20.glGetError());

        /* Refresh the camera and combine its view matrix with the projection matrix. */
        camera.refresh();
        Matrix.setIdentityM(vertexTransform, 0);
        // Builds vertexTransform from the refreshed camera's view matrix and the projection;
        // modelView is not used for the background and is only passed on to the video renderer.
        projector.multiply(vertexTransform,
                           camera.getViewMatrix(true),
                           projection);

        /* Flip the texture coordinates 180 degrees around the Y axis. */
        Matrix.setIdentityM(textureTransform, 0);
        // A 180 degree turn about Y maps x to -x, so texture s runs mirrored across the quad while
        // t is unchanged.
        Matrix.rotateM(textureTransform, 0, 180.0f, 0, 1, 0);

        GLES20.glUniformMatrix4fv(textureTransformLocation, 1, false, textureTransform, 0);

        GLES20.glUniformMatrix4fv(vertexTransformLocation, 1, false, vertexTransform, 0);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexBuffer.capacity(), GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        checkGlError("glDrawElements:" + GLES20.glGetError());

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glUseProgram(0);

        // Runs after the background program is unbound, so the video is drawn over the background
        // in the same frame.
        video3DRenderer.beginDraw();
        video3DRenderer.drawScene(camera, projection, modelView);
        video3DRenderer.endDraw();
    }

    @Override
    public void pause() {
        /* Do nothing. */
    }

    @Override
    public void resume() {
        /* Do nothing. */
    }

    @Override
    public void setStereoType(Stereo.StereoType type) {
        // Only the video renderer receives the requested type.
        video3DRenderer.setStereoType(type);

        this.is3D = true;

        // Background playback is always rendered as 2D.
        super.setStereoType(Stereo.StereoType.ST_2D);
    }

    /**
     * Set the transformation matrix.
     * Note that the matrix will be updated asynchronously in draw(...) call.
     * @param matrix matrix as float array.
     */
    public void setTransform(float[] matrix) {
        // Cloned so later edits by the caller do not change the matrix waiting for draw.
        this.pendingTransform = matrix.clone();
    }

    @Override
    public void release() {
        // Base resources first, then the owned video renderer.
        super.release();
        
        this.video3DRenderer.release();
    }
}
