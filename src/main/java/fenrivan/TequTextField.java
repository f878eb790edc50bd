package fenrivan;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * TequTextField
 * a labelled text field with an image to click
 */
public class TequTextField extends Panel implements ActionListener {

private Label label;
private TextField field;
private TequButton button;
private Image back;
private ActionListener listener;

public TequTextField(String text, String label, String image, String look) {
	back = TequButton.load(this, look+"/back.gif");
	this.label = new Label(label);
	this.label.setForeground(Color.white);
	field = new TextField(text, 15);
	button = new TequButton(image, look);
	button.addActionListener(this);
	add(this.label);
	add(field);
	add(button);
}

public String getText() {
	return field.getText();
}

/**
 * Keeps one listener, so that adding it again never fires twice
 */
public void addActionListener(ActionListener l) {
	listener = l;
}

public void setEnabled(boolean b) {
	super.setEnabled(b);
	label.setEnabled(b);
	field.setEnabled(b);
	button.setEnabled(b);
}

public void paint(Graphics g) {
	g.drawImage(back, 0, 0, getWidth(), getHeight(), this);
}

/**
 * A click on the image goes on with the TequTextField as its source
 */
public void actionPerformed(ActionEvent e) {
	e.setSource(this);
	if (listener != null) listener.actionPerformed(e);
}
}
