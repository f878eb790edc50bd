package fenrivan;

import java.awt.Canvas;
import java.awt.Graphics;

/**
 * JSQCanvas
 * the board; its parent paints it once there is a board to show
 */
public class JSQCanvas extends Canvas {

public boolean paint = false;
private CanvasParent parent;

public JSQCanvas(CanvasParent parent) {
	this.parent = parent;
}

public void paint(Graphics g) {
	if (paint) parent.paint();
}
}
