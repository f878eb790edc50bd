package fenrivan;

/**
 * CanvasParent
 * draws what its canvas shows
 */
public interface CanvasParent {

/**
 * Paints the canvas (called by canvas)
 */
public void paint();
}
