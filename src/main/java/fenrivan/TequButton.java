package fenrivan;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * TequButton
 * an image button, drawn over the background of its look
 */
public class TequButton extends Canvas {

private Image image, back;
private ActionListener listener;

public TequButton(String image, String look) {
	this.image = load(this, image);
	back = load(this, look+"/back.gif");
	setSize(this.image.getWidth(this), this.image.getHeight(this));
	enableEvents(AWTEvent.MOUSE_EVENT_MASK);
}

/**
 * Loads an image and waits for it, so that it has its real size
 */
static Image load(Component comp, String file) {
	Image i = comp.getToolkit().getImage(file);
	MediaTracker mt = new MediaTracker(comp);
	mt.addImage(i, 0);
	try {
		mt.waitForAll();
	} catch (InterruptedException ie) {ie.printStackTrace();}
	return i;
}

/**
 * Keeps one listener, so that adding it again never fires twice
 */
public void addActionListener(ActionListener l) {
	listener = l;
}

public void setEnabled(boolean b) {
	super.setEnabled(b);
	repaint();
}

public void paint(Graphics g) {
	g.drawImage(back, 0, 0, getWidth(), getHeight(), this);
	g.drawImage(image, 0, 0, this);
	// a grey veil while disabled
	if (!isEnabled()) {
		g.setColor(new Color(64, 64, 64, 176));
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}

/**
 * A click fires the action, unless disabled
 */
protected void processMouseEvent(MouseEvent e) {
	if ((e.getID() == MouseEvent.MOUSE_CLICKED) & isEnabled() & (listener != null))
		listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
	super.processMouseEvent(e);
}
}
