package fenrivan;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * TequChoice
 * a labelled choice, with an image to click where one is given
 */
public class TequChoice extends Panel implements ActionListener, ItemListener {

private Label label;
private Choice choice = new Choice();
private TequButton button;
private Image back;
private ActionListener actionListener;
private ItemListener itemListener;

public TequChoice(String text, String image, String look) {
	back = TequButton.load(this, look+"/back.gif");
	label = new Label(text);
	label.setForeground(Color.white);
	add(label);
	add(choice);
	choice.addItemListener(this);
	if (image != null) {
		button = new TequButton(image, look);
		button.addActionListener(this);
		add(button);
	}
}

public void add(String item) {
	choice.add(item);
}

public void select(int index) {
	choice.select(index);
}

public void select(String item) {
	choice.select(item);
}

public int getSelectedIndex() {
	return choice.getSelectedIndex();
}

public String getSelectedItem() {
	return choice.getSelectedItem();
}

/**
 * Empties the list of items
 */
public void removeAll() {
	choice.removeAll();
}

/**
 * Listeners are kept one of each kind, so that adding one again never fires twice
 */
public void addItemListener(ItemListener l) {
	itemListener = l;
}

public void addActionListener(ActionListener l) {
	actionListener = l;
}

public void setEnabled(boolean b) {
	super.setEnabled(b);
	label.setEnabled(b);
	choice.setEnabled(b);
	if (button != null) button.setEnabled(b);
}

public void paint(Graphics g) {
	g.drawImage(back, 0, 0, getWidth(), getHeight(), this);
}

/**
 * The user's pick goes on with the TequChoice as its source
 */
public void itemStateChanged(ItemEvent e) {
	e.setSource(this);
	if (itemListener != null) itemListener.itemStateChanged(e);
}

/**
 * So does a click on the image
 */
public void actionPerformed(ActionEvent e) {
	e.setSource(this);
	if (actionListener != null) actionListener.actionPerformed(e);
}
}
