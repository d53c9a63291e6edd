/*
 * Builds a 101 by 101 vertex grid over clip space [-1, 1] and computes, for each vertex, a texture
 * coordinate that crops, zooms and lens-distorts the source image around a chosen center. The
 * constructor fills the triangle indices once. setCenter, setZoom and setDistortion only store
 * values, update cropBounds and mark the mesh dirty; computeMesh rebuilds positions and texture
 * coordinates and clears the flag. setCenter must run before computeMesh, because computeMesh
 * divides by the radius it sets, which starts at 0.
 */
package com.talmerex.vrkit;

/**
 * A 101x101 vertex grid.
 * 
 */
class SphereMesh {
    private static final int GRID_SIZE = 100;

    float positions[] = new float[(GRID_SIZE + 1) * (GRID_SIZE + 1) * 3];
    float texCoords[] = new float[(GRID_SIZE + 1) * (GRID_SIZE + 1) * 2];
    /**
     * 100 by 100 cells, two triangles each, six indices per cell; the highest vertex index, 10200,
     * fits in a short.
     */
    short indices[] = new short[GRID_SIZE * GRID_SIZE * 6];

    float cropBounds[] = new float[4];
    boolean dirty = false;
    float radius = 0;

    float zoom = 1.0f;
    float centerX = 0.0f;  // [0, 1]
    float centerY = 0.0f;  // [0, 1]

    float distortionK1 = 0;
    float distortionK2 = 0;

    public SphereMesh() {
        int offset = 0;

        for (int row = 0; row < GRID_SIZE; row++) {
            for (int column = 0; column < GRID_SIZE; column++) {
                // Corner indices of the cell; for row 0, column 0 they are ul 0, ll 101, ur 1, lr
                // 102.
                int ul = (row * (GRID_SIZE + 1)) + column;
                int ll = ((row + 1) * (GRID_SIZE + 1)) + column;
                int ur = (row * (GRID_SIZE + 1)) + column + 1;
                int lr = ((row + 1) * (GRID_SIZE + 1)) + column + 1;

                /* Triangle One. */
                indices[offset++] = (short)ul;
                indices[offset++] = (short)ll;
                indices[offset++] = (short)lr;

                /* Triangle Two. */
                indices[offset++] = (short)ul;
                indices[offset++] = (short)lr;
                indices[offset++] = (short)ur;
            }
        }
    }

    /**
     * Zoom the grid by newZoom.
     * @param newZoom
     *          The new zoom value.
     */
    public void setZoom(float newZoom) {
        zoom = newZoom;

        // Visible texture range after zoom, kept around the center: centerX 0.5 with zoom 2 gives
        // bounds 0.25 to 0.75.
        cropBounds[0] = centerX - centerX / zoom;
        cropBounds[1] = centerX + (1.0f - centerX) / zoom;
        cropBounds[2] = centerY - centerY / zoom;
        cropBounds[3] = centerY + (1.0f - centerY) / zoom;

        dirty = true;
    }

    /**
     * Change the grid center to newCenterX and newCenterY
     * @param newCenterX
     *        The new x center of the grid.
     * @param newCenterY
     *        The new y center of the grid.
     */
    public void setCenter(float newCenterX, float newCenterY) {
        centerX = newCenterX;
        centerY = newCenterY;

        /*
         * calculate a radius big enough to cover all points from this center.
         */
        radius = (float)Math.sqrt(Math.max(Math.max(centerX * centerX + centerY * centerY,
                                                    centerX * centerX + (1 - centerY) * (1 - centerY)),
                                           Math.max((1 - centerX) * (1 - centerX) + centerY * centerY,
                                                    (1 - centerX) * (1 - centerX) + (1 - centerY) * (1 - centerY))));

        cropBounds[0] = centerX - centerX / zoom;
        cropBounds[1] = centerX + (1.0f - centerX) / zoom;
        cropBounds[2] = centerY - centerY / zoom;
        cropBounds[3] = centerY + (1.0f - centerY) / zoom;

        dirty = true;
    }
    
    public boolean isDirty() {
        return dirty;
    }
    
    /**
     * Compute texture coordinates for the grid.
     */
    public void computeMesh() {
        int vertexOffset = 0;
        int texCoordOffset = 0;

        for (int row = 0; row < GRID_SIZE + 1; row++) {
            for (int column = 0; column < GRID_SIZE + 1; column++) {
                float centerRelX = ((float)column / GRID_SIZE) - centerX;
                float centerRelY = ((float)row / GRID_SIZE) - centerY;

                centerRelX /= radius;
                centerRelY /= radius;

                centerRelX /= zoom;
                centerRelY /= zoom;

                float radiusSquared = centerRelX * centerRelX + centerRelY * centerRelY;

                // This first distortion pass only yields the distorted point's squared radius; the
                // stored coordinate divides the undistorted offset again using that radius.
                float distortedX = centerRelX / (1 - distortionK1 * radiusSquared);
                float distortedY = centerRelY / (1 - distortionK2 * radiusSquared);

                /*
                 * Recompute the radius from the distorted point.
                 */
                radiusSquared = distortedX * distortedX + distortedY * distortedY;

                // Multiplying by radius undoes the normalization but not the zoom; with no
                // distortion, zoom 2 and centerX 0.5, column 0 maps to 0.25, matching
                // cropBounds[0].
                texCoords[texCoordOffset++] = centerRelX / (1 - distortionK1 * radiusSquared) * radius + centerX;
                texCoords[texCoordOffset++] = centerRelY / (1 - distortionK2 * radiusSquared) * radius + centerY;

                // Positions do not depend on center, zoom or distortion: column 0 gives -1 and
                // column 100 gives 1.
                positions[vertexOffset++] = ((float)column) * 2.0f / GRID_SIZE - 1.0f;
                positions[vertexOffset++] = ((float)row) * 2.0f / GRID_SIZE - 1.0f;
                positions[vertexOffset++] = 0.0f;
            }
        }

        dirty = false;
    }

    public void setDistortion(float k1, float k2) {
        distortionK1 = k1;
        distortionK2 = k2;

        dirty = true;
    }

    /*
     * The following functions are accessors.
     */

    public float[] getPositions() {
        // Accessors return the internal arrays themselves, so callers see each recompute and their
        // writes change the mesh.
        return positions;
    }

    public float[] getTexCoords() {
        return texCoords;
    }

    public short[] getIndices() {
        return indices;
    }

    public float[] getCropBounds() {
        return cropBounds;
    }
}
