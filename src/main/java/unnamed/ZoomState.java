/*
 * Holds fixed scale limits (min 0.5, default 0.5, max 1) and computes zoomed scales capped at the
 * max. For example, zoomIn(0.8) gives 0.8, while zoomOut(0.5) gives 2, capped to 1.
 */
package unnamed;

import java.util.Observable;

public class ZoomState extends Observable {
    private float defaultScale;
    private float minScale;
    private float maxScale;

    public ZoomState() {
        super();
        maxScale = 1f;
        minScale = 0.5f;
        defaultScale = 0.5f;
    }

    public float getMinScale() {
        return minScale;
    }

    public float zoomIn(float val) {
        return Math.min(maxScale, maxScale * val);
    }

    public float getDefaultScale() {
        return defaultScale;
    }

    public float zoomOut(float val) {
        return Math.min(maxScale, maxScale / val);
    }
}
