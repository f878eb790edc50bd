package fenrivan;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * HelpWindow
 * a note shown at once at x,y; a click closes it
 */
public class HelpWindow extends Window {

public HelpWindow(String text, int x, int y) {
	super((Frame)null);
	Label l = new Label(text);
	l.setBackground(new Color(255, 255, 224));
	l.addMouseListener(new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			dispose();
		}
	});
	add(l);
	pack();
	setLocation(x, y);
	setVisible(true);
}
}
