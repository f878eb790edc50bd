package fenrivan;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

/**
 * FenriVan
 * contains the whole game in one single class
 */
public class FenriVan extends Frame 
		implements ActionListener, MouseListener, MouseMotionListener, ItemListener, CanvasParent {

private JSQCanvas c = new JSQCanvas(this);
private JSquareZerver z;
private JSquareClient cli;
private Panel p1 = new Panel();
private TequButton start, restart, reload, server, help;
private TequChoice players, level, mode, style, board, board2;
private TequTextField client;
private TextField scores[] = new TextField[4];
private List status = new List(12);
private int h,hstone,w,wstone,clientnum;
private byte field[][]; 
private Image stones[] = new Image[6], off, bg;
private byte actplayer,numplayers,gamemode,cpulevel,cpustyle;
private int score[] = new int[4];
private boolean scored;
private boolean gameover = false;
private boolean isConnected = false, isHost = true;
private boolean myturn = false;
private Color colors[] = new Color[4];
private String loc = "fenrivan/";

public static void main(String args[]) {
	String theme;
	theme = (args.length > 0) ? args[0] : "";
	new FenriVan(theme);
}

public FenriVan(String theme) {
	super("FenriVan   1.0   by Max Muster '98");
	this.setBackground(Color.darkGray);
	// create textfields for showing the score
	for (int i = 0; i < 4; i++) {
		scores[i] = new TextField(5);
		scores[i].setBackground(Color.white);
		scores[i].setText("0");
	}
	// initialize colors of players strokes
	colors[0] = Color.blue;
	colors[1] = Color.green;
	colors[2] = Color.red;
	colors[3] = Color.yellow;
	// check for relative/absolute load
	File f = new File(loc+"boards");
	if (!f.exists()) {
		loc = "";
		f = new File("boards");
	}
	String button = loc+"component/button";
	String choice = loc+"component/choice";
	// load alle components
	board = new TequChoice("Board Style", null, choice);
	String[] l = f.list();
	for (int i = 0; i < l.length; i++)
		board.add(l[i]);
	board.addItemListener(this);
	client = new TequTextField("", "Enter Host IP", loc+"component/client.gif",loc+"component/textfield");
	help = new TequButton(loc+"component/help.gif", button);
	start = new TequButton(loc+"component/on.gif", button);
	restart = new TequButton(loc+"component/off.gif", button);
	server = new TequButton(loc+"component/server.gif", button);
	reload = new TequButton(loc+"component/doit.gif", button);
	players = new TequChoice("Participants",null, choice);
	mode = new TequChoice("Game Mode",null, choice);
	level = new TequChoice("Comp. Intelligence", null, choice);
	style = new TequChoice("Comp. Playing Style ", null, choice);
	board2 = new TequChoice("Game Board", loc+"component/doit.gif", choice);
	help.addActionListener(this);
	start.addActionListener(this);
	restart.addActionListener(this);
	server.addActionListener(this);
	client.addActionListener(this);
	this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	// empty data
	board2.add(".....................");
	loadboards("Classic");
	// defaultwert
	board.select("Classic");
	server.setEnabled(false);
	client.setEnabled(false);
	// add choices
	players.add("2 Players");
	players.add("3 Players");
	players.add("4 Players");
	mode.add("Human Players");
	mode.add("Comp. Opponents");
	mode.add("Network Opponents");		
	mode.add("Demo Game");		
	mode.addItemListener(this);
	mode.select(1);
	level.add("Grand Master");
	level.add("Professional");
	level.add("Semi - Pro");
	level.add("Great Player");
	level.add("Good Player");
	level.add("Normal");
	level.add("Amateur");
	level.add("Beginner");
	level.add("Nobody");
	level.select(5);
	style.add("Offensive");
	style.add("Normal");
	style.add("Defensive");
	style.select(1);
	// lay out panel1
	doLayout(true);
	// lay out frame
	this.setLayout(new BorderLayout());
	this.add("West",c);
	this.add("East",p1);
	this.pack();
	this.show();
	
	// load stone images of the chosen theme
	if (theme.length() > 0)
		loadStones(loc+"stones/"+theme+"/");
	else	loadStones(loc+"stones/");
	// receive window events
	this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
}

/**
 * Lays out the control panel, either for setup or for playing.
 */
public void doLayout(boolean setup) {
	p1.removeAll();
	if (setup) {
		Label l = new Label("Status"); l.setForeground(Color.white);
		l = new Label("Scores"); l.setForeground(Color.white);
		l = new Label("Player 1"); l.setForeground(Color.white);
		l = new Label("Player 2"); l.setForeground(Color.white);
		l = new Label("Player 3"); l.setForeground(Color.white);
		l = new Label("Player 4"); l.setForeground(Color.white);

		p1.setLayout(new GridBagLayout());
		constrain(p1,players,0,1,2,1);
		constrain(p1,mode,2,1,2,1);
		constrain(p1,level,0,2,2,1);
		constrain(p1,style,2,2,2,1);
		constrain(p1,board,0,3,2,1);
		constrain(p1,board2,2,3,2,1);
		Container p2 = new Panel();
		p2.setLayout(new GridBagLayout());
		constrain(p2,server,2,0,1,1);
		constrain(p2,client,3,0,1,1);
		constrain(p2,help,4,0,1,1);		
		constrain(p1,p2,0,4,3,1);
		constrain(p1,status,0,5,4,1);
		return;
	}

	constrain(p1,reload,0,1,1,1);
	constrain(p1,start,0,2,1,1);
	constrain(p1,restart,0,3,1,1);
	constrain(p1,scores[0],0,4,1,1);
	constrain(p1,scores[1],0,5,1,1);
	constrain(p1,scores[2],0,6,1,1);
	constrain(p1,scores[3],0,7,1,1);
	constrain(p1,status,1,1,1,7);
}



/**
 * Accepts final receiving network messages
 */
public void gotMessage(String s) {
	// s must hold at least three characters. They select the command and the rest is its argument.
	String pre = s.substring(0,3);
	String sub = s.substring(3);
	// CONnect: Server recieves client acknowledge
	if (pre.equals("CON")) {
		clientnum++;
		z.send("OKC"+clientnum, clientnum); // identify client #
		msg(""+clientnum+" Players connected");
		// Clients are players 2..n, so "3 Players" (index 1) is ready at 2 clients.
		if (clientnum == players.getSelectedIndex() + 1) {
			msg("Ready to play");
		}
	// OKC: Client receives server acknowledge
	} else if (pre.equals("OKC")) {
		clientnum = Integer.parseInt(sub);
		gamemode = 3;
		msg("Connected to host...");
	// PLaye[r]: Client setuo
	} else if (pre.equals("PLR")) {
		// A count n selects choice index n-2, e.g. "3" selects "3 Players".
		players.select(Integer.parseInt(sub)-2);
		numplayers = (byte)(Byte.parseByte(sub)-1);
	// DI[X]: Data x value
	} else if (pre.equals("DIX")) {
		w = Integer.parseInt(sub);
	// DI[Y]: Data y value
	} else if (pre.equals("DIY")) {
		h = Integer.parseInt(sub);
	// YTR: Its your turn player x
	} else if (pre.equals("YTR")) {
		// The client plays as this player number until it reports its move with "MYT".
		actplayer = Byte.parseByte(sub);
		myturn = true;
	// MOV: player x,y move x,y
	} else if (pre.equals("MOV")) {
		StringTokenizer st = new StringTokenizer(sub, ",", false);
		byte player = Byte.parseByte(st.nextToken());
		int x = Integer.parseInt(st.nextToken());
		int y = Integer.parseInt(st.nextToken());
		if (!isOnBoard(x, y)) return;
		actplayer = player;
		doMove(x, y);
	// MYT: Own move, client
	} else if (pre.equals("MYT")) {
		StringTokenizer st = new StringTokenizer(sub, ",", false);
		st.nextToken();
		int x = Integer.parseInt(st.nextToken());
		int y = Integer.parseInt(st.nextToken());
		if (!isOnBoard(x, y)) return;
		// The host relays the client's move to the clients before applying it locally.
		z.send("MOV"+sub);
		doMove(x,y);
	// DAT: field data
	} else if (pre.equals("DAT")) {
		byte [] data = sub.getBytes();
		// The whole message is checked before field is replaced, so a bad message leaves the old
		// board intact. The product is taken as long so a huge w*h cannot overflow past the length
		// test. Each byte must decode to a stone index 0..5.
		if ((w <= 0) || (h <= 0) || ((long)w*h > data.length)) return;
		for (int k = 0; k < w*h; k++) {
			int v = data[k]-'A';
			if ((v < 0) || (v >= stones.length)) return;
		}
		field = new byte[w][h];
		// Row-major order, index j*w+i, matching the encoding sent with "DAT" in actionPerformed.
		for (int j = 0; j < h; j++)
			for (int i = 0; i < w; i++)
				field[i][j] = (byte)(data[j*w+i]-'A');
		// The board of a new game starts the scores again.
		for (int i=0; i < 4; i++) {scores[i].setText("0"); score[i] = 0;}
		// Resize canvas
		wstone = stones[0].getWidth(this);
		hstone = stones[0].getHeight(this);
		// One extra cell gives half a cell of margin on each side, e.g. w=8 and wstone=20 give 225
		// pixels.
		c.setSize((w+1)*(wstone+5),(h+1)*(hstone+5));
		doLayout(false);
		pack();
		// Paint the board
		msg("Received game data.");
		paintBoard();
		// Add mouse listeners
		c.removeMouseListener(this); c.removeMouseMotionListener(this);
		c.addMouseListener(this);
		c.addMouseMotionListener(this);
	}
}

/**
 * Shows/repaints the board
 */
private void paintBoard() {
	c.paint = true;
	c.setFont(new Font("Helvetica", Font.BOLD, 14));
	paint();
}

/**
 * Paints the board (called by canvas)
 */
public void paint() {
	Graphics g = c.getGraphics();
	Dimension dim = c.getSize();
	off = this.createImage(dim.width,dim.height);
	Graphics osg = off.getGraphics();
	int wbg = bg.getWidth(this); int hbg = bg.getHeight(this);
	// The +1 tile covers the remainder when the size is not a multiple of the background size.
	int numx = dim.width/wbg+1; int numy = dim.height/hbg+1;
	for (int x = 0; x < numx; x++)
		for (int y = 0; y < numy; y++)
			osg.drawImage(bg,x*wbg,y*hbg,this);
    osg.setColor(Color.darkGray);
    osg.drawRect(1,1,dim.width,dim.height);
   	osg.setColor(Color.lightGray);
    osg.drawRect(0,0,dim.width-1,dim.height-1);
    osg.setColor(Color.black);
    osg.drawRect(0,0,dim.width,dim.height);
     
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			// A stone is drawn at x*(wstone+5) plus half a cell, e.g. cell 25 and x=2 give 62.
			osg.drawImage(stones[field[x][y]],(x*(wstone+5))+(wstone+5)/2, (y*(hstone+5))+(hstone+5)/2,this);
		}
	g.drawImage(off,0,0,this);
}

/**
 * Gets move (by mouse click, or automaticly)
 */
public void mouseClicked(MouseEvent e) {
	// Wait until its your turn
	if ((((gamemode != 3) | isHost) & ((gamemode == 1) | (actplayer == 1))) | myturn) {
		// This reverses the paint offset. Cells are wstone+5 wide with half a cell of margin, e.g.
		// cell 25: pixel 62 gives (62-12)/25 = 2. Integer division truncates toward zero, so the
		// left margin maps to column 0.
		int x = (e.getX()-(wstone+5)/2)/(wstone+5);
		int y = (e.getY()-(hstone+5)/2)/(hstone+5);
		// Only empty cells (0) take a move. Off-board gives -1 and blocked cells hold 5.
		if (safeGetField(x,y) == 0) {
			myturn = false;
			if (gamemode == 3)
				if (isHost) {
					// The host always plays player 1.
					z.send("MOV1,"+x+","+y);
					doMove(x,y);
				} else cli.send("MYT"+actplayer+","+x+","+y);
			else doMove(x,y);
		}
	}
}

/**
 * Check for next players turn
 */
private void checkNextPlayer() {
	if (!gameover) {
		// Tell the network client that it is its turn
		if ((gamemode == 3) & (actplayer > 1))
			z.send("YTR"+actplayer, actplayer-1);
		// Is our next player controlling enemy?
		if (((gamemode == 2) & (actplayer > 1)) | (gamemode == 4)) {
			int maxVal = 0;
			int mi=-1;int mj=-1;
			// Now lets check all possible moves for maximum value
			for (int j = 0; j < h; j++)
				for (int i = 0; i < w; i++) {
					// value[k] is what player k+1 would score by taking this cell, so the sum also
					// weighs how much taking it blocks the others.
					int value[] = new int[4];
					for (int k=0; k < 4; k++)
						value[k] = valMove(i,j,k+1);
					int val = value[0]+value[1]+value[2]+value[3];
					if (cpustyle == 1)
						val += value[actplayer-1]; // If Offensive, then more value to own stroke
					// Next players number
					byte nplayer = 
						(actplayer == numplayers) ? 0 : actplayer;
					if (cpustyle ==3)
						val += value[nplayer]; // If Defensive, then more value to enemy stroke
					// Lets check the intelligence here - it is the chance to get oldfashioned random
					if ((Math.floor(Math.random()*cpulevel) == 0) & (val > maxVal)) {
						maxVal = val;
						mi = i;
						mj = j;
					}
				}
			int nextplayer = (actplayer == numplayers) ? 1 : actplayer+1;
			// If still no move found, check triangle moves
			if (maxVal == 0) {
				for (int j = 0; j < h; j++)
					for (int i = 0; i < w; i++) {
						if (field[i][j] == nextplayer)
							for (int j2 = 0; j2 < h; j2++)
								for (int i2 = 0; i2 < w; i2++) {
									if ((i != i2) | (j != j2))
										if (field[i2][j2] == nextplayer) {
											int dx = i-i2;
											int dy = j-j2;
											// sort to give random a chance
											if (Math.random() > 0.5) {
												dx = -dx;
												dy = -dy;
											}
											int ml = dx*dx+dy*dy;
											// check adjacent stones
											if (safeGetField(i+dy,j-dx) == 0) {
	 											if (ml > maxVal) {
													maxVal = ml;
													mi = i+dy;
													mj = j-dx;
										    	}
										 	} else if (safeGetField(i-dy,j+dx) == 0)
									 			if (ml > maxVal) {
													maxVal = ml;
													mi = i-dy;
													mj = j+dx;
												}
										}
								}
						}
					// The loop needs an empty cell. One always exists here because doMove runs
					// checkGameOver first and this method does nothing once gameover is set.
					if ((maxVal == 0) | (Math.floor(Math.random()*cpulevel) != 0)) {
						do {
							mi = (int)Math.floor(Math.random()*w);
							mj = (int)Math.floor(Math.random()*h);
						} while (field[mi][mj] != 0);
					}
			}
			doMove(mi,mj);
			System.gc();
		}
	}
}


/**
 * Places a stone for the current player and scores completed squares
 */
private void doMove(int x, int y) {
	// x,y must be on the board. Every stone of the mover's colour is tried as the other end of a
	// square side.
	field[x][y] = actplayer;
	paint();
	scored = false;
	// Check for possible squares
	for (int y2 = 0; y2 < h; y2++)
		for (int x2 = 0; x2 < w; x2++)
			if (field[x2][y2] == field[x][y]) {
				findSquare(x2,y2,x,y,false,actplayer);
			}
	if (scored) scores[actplayer-1].setText(String.valueOf(score[actplayer-1]));
	actplayer++;
	if (actplayer > numplayers) actplayer = 1;
	checkGameOver();
	// Only the host or a non-network game advances turns. Clients wait for "YTR".
	if ((gamemode != 3) | isHost)
		checkNextPlayer();
}

/**
 * Check move, but do not draw squares
 */
private int valMove(int x, int y, int v) {
	// An occupied cell is worth nothing.
	if (field[x][y] != 0) return 0;
	int score = 0;
	for (int y2 = 0; y2 < h; y2++)
		for (int x2 = 0; x2 < w; x2++)
			if (field[x2][y2] == v) {
				score += findSquare(x2,y2,x,y,true,(byte)v);
			}
	return score;
}

/**
 * Checks wheter the game is over
 */
private void checkGameOver() {
	boolean end = true;
	for (int j = 0; j < h; j++)
		for (int i = 0; i < w; i++)
			if (field[i][j] == 0) end = false;
	if (end) {
		msg("");
		msg("### Game over ###");
		msg("");
		int best = 0;
		int winner = 0;
		boolean draw = true;
		for (int i=0; i < 4; i++) {
			msg("Player "+(i+1)+": "+score[i]);
			// A score equal to the best so far marks a draw until a higher one appears, e.g.
			// 5,5,0,0 is a draw, 3,3,5,0 is not. All zero counts as a draw.
			if (score[i] == best) draw = true;
			if (score[i] > best) {
				best = score[i];
				winner = i+1;
				draw = false;
			}
		}
		msg("");
		if (draw) {
			msg("Equal score : Remis.");
		 	msg("");
		} else {
			msg("Player "+winner+" won.");
			msg("Congratulations");
		}
		msg("");
		msg("");
		msg("### Game over ###");
		gameover = true;
	}
}

/**
 * Draws square, if found
 */
private int findSquare(int x, int y,int px, int py, boolean dryrun,byte color) {
    // (x,y) and (px,py) form one side of a candidate square with side vector (dx,dy).
    // Turning that vector by 90 degrees gives (dy,-dx) on one side and (-dy,dx) on the
    // other, so both squares are tested and one move can score two. The area is dx²+dy²,
    // e.g. side (2,1) gives 5 points.
    int dx = x-px;
    int dy = y-py;
    // The same cell is not a side, so it scores nothing.
    if ((dx == 0) & (dy == 0)) return(0);
    int val = 0;
   	// safeGetField gives -1 off the board, which never equals a player colour, so a square with a
   	// corner outside the board never counts.
   	if ((safeGetField(x+dy,y-dx) == color) & (safeGetField(px+dy,py-dx) == color)) {
		if (dryrun) val += (dx*dx+dy*dy);
		else {
			score[actplayer-1] += (dx*dx+dy*dy);
			// The label drawn in the square is twice the points added to the score.
			drawSquare(x,y,px,py,x+dy,y-dx,px+dy,py-dx,actplayer,(dx*dx+dy*dy)*2);
			scored = true;
		}
   	}

   	if ((safeGetField(x-dy,y+dx) == color) & (safeGetField(px-dy,py+dx) == color)) {
		if (dryrun) val += (dx*dx+dy*dy);     
		else {
			score[actplayer-1] += (dx*dx+dy*dy);
			drawSquare(x,y,px,py,x-dy,y+dx,px-dy,py+dx,actplayer,(dx*dx+dy*dy)*2);
			scored = true;
		}
	}
	if (dryrun) return val;
	return 0;
}

/**
 * Draws a square (called by findquare(), or broadcast
 * x1, y1 : First frompoint
 * x2, y2 : First topoint
 * x3, y3 : Second frompoint
 * x4, y4 : Second topoint
 * pl     : player who moved and scored
 * points : the number drawn in the square
 */
private void drawSquare(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4,byte pl,int points) {
	final int wg = wstone+5;
	final int hg = hstone+5;
	final int xo = wstone;
	final int yo = hstone;
	Graphics g = c.getGraphics();
	Graphics osg = off.getGraphics();
	osg.setColor(colors[pl-1]);
	osg.fillOval((x1*wg)+xo,(y1*hg)+yo,5,5);
	osg.fillOval((x2*wg)+xo,(y2*hg)+yo,5,5);
	osg.fillOval((x3*wg)+xo,(y3*hg)+yo,5,5);
	osg.fillOval((x4*wg)+xo,(y4*hg)+yo,5,5);
	osg.drawLine((x1*wg)+xo+2,(y1*hg)+yo+2,(x2*wg)+xo+2,(y2*hg)+yo+2);
	osg.drawLine((x1*wg)+xo+2,(y1*hg)+yo+2,(x3*wg)+xo+2,(y3*hg)+yo+2);
	osg.drawLine((x2*wg)+xo+2,(y2*hg)+yo+2,(x4*wg)+xo+2,(y4*hg)+yo+2);
	osg.drawLine((x3*wg)+xo+2,(y3*hg)+yo+2,(x4*wg)+xo+2,(y4*hg)+yo+2);
	osg.drawLine((x1*wg)+xo+3,(y1*hg)+yo+3,(x2*wg)+xo+3,(y2*hg)+yo+3);
	osg.drawLine((x1*wg)+xo+3,(y1*hg)+yo+3,(x3*wg)+xo+3,(y3*hg)+yo+3);
	osg.drawLine((x2*wg)+xo+3,(y2*hg)+yo+3,(x4*wg)+xo+3,(y4*hg)+yo+3);
	osg.drawLine((x3*wg)+xo+3,(y3*hg)+yo+3,(x4*wg)+xo+3,(y4*hg)+yo+3);
	int xc = ((x1*wg)+(x2*wg)+(x3*wg)+(x4*wg))/4+wg;
	int yc = ((y1*hg)+(y2*hg)+(y3*hg)+(y4*hg))/4+hg;
	FontMetrics fm = osg.getFontMetrics();
	String ft = String.valueOf(points);
	int xp = (xc-fm.stringWidth(ft)/2);
	osg.fillRect(xp-2,(yc-fm.getAscent()-2),
		fm.stringWidth(ft)+4,fm.getAscent()+fm.getDescent()+4);
	osg.setColor(Color.black);
	osg.drawRect(xp-2,yc-fm.getAscent()-2,
		fm.stringWidth(ft)+4,fm.getAscent()+fm.getDescent()+4);
	osg.setColor(Color.white);
	osg.drawString(ft,xp,yc);
	g.drawImage(off,0,0,this);
}

/** 
 * safely get value of field array, if empty, then return -1 (ou of field)
 */
private byte safeGetField(int x, int y) {
	// All four bounds are evaluated before indexing. Outside the board the result is -1.
	if ((x >= 0) & (x < w) & (y >= 0) & (y < h)) return field[x][y];
	else return(-1);
}

/**
 * true, if x,y lies within the current field array
 */
private boolean isOnBoard(int x, int y) {
	// The array lengths are checked as well because "DIX"/"DIY" can change w and h before the
	// matching "DAT" replaces field.
	return (field != null) && (x >= 0) && (x < w) && (x < field.length)
		&& (y >= 0) && (y < h) && (y < field[x].length);
}

/** 
 * when game mode choosed, enable/disable choices, load boards on board changes
 */
public void itemStateChanged(ItemEvent e) {
	if (e.getSource() == mode) {
		int index = mode.getSelectedIndex();
		if ((index == 1) | (index == 3)) {
			 style.setEnabled(true);
			 level.setEnabled(true);
		} else {
			 style.setEnabled(false);
			 level.setEnabled(false);
		}
		if (index == 2) {
			server.setEnabled(true);
			client.setEnabled(true);
		} else {
			server.setEnabled(false);
			client.setEnabled(false);
		}
	} else if (e.getSource() == board) {
		loadboards(board.getSelectedItem());
	} 
}

/**
 * Loads the files of directory <boards>
 */
private void loadboards(String dir) {
	board2.removeAll();
	board2.add("Random");
	File x = new File(loc+"boards/"+dir);
	String l[] = x.list();
	for (int i = 0; i < l.length; i++) {
		// Names are cut at their first dot, e.g. "Cross.jsq-board" lists as "Cross". A name
		// without a dot throws.
		board2.add(l[i].substring(0,l[i].indexOf(".")));
	}
	board2.addActionListener(this);
	reload.addActionListener(this);
}

/**
 * Exits the program when the window is closed
 */
public void processWindowEvent(WindowEvent evt) {
	if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
		dispose();
		System.exit(0);
	}
}

/**
 * We are handling events here.
 */
public void actionPerformed(ActionEvent e) {
	if (e.getSource() == help) {
	  Point pos = this.getLocation();
	  new HelpWindow("Select the number of participants",pos.x+30,pos.y+55);
	  new HelpWindow("Scroll here to select game mode",pos.x+410,pos.y+55);
 	  new HelpWindow("Scroll here to select board style",pos.x+30,pos.y+140);
 	  new HelpWindow("Select board by scrolling and click to start playing",pos.x+250,pos.y+160);
 	  if (mode.getSelectedIndex() == 2) {
	  	  new HelpWindow("Click here to host the network game",pos.x+30,pos.y+195);
		  new HelpWindow("Enter host IP and click here to connect to host",pos.x+80,pos.y+215);
	  }
 	  if ((mode.getSelectedIndex() == 1) | (mode.getSelectedIndex() == 3)) {
	 	  new HelpWindow("Scroll here to set up the computers intelligence",
	 	  	pos.x+30,pos.y+90);
 	  	  new HelpWindow("Scroll here to set up its playing style",
 	  	  	pos.x+250,pos.y+110);
 	}
}
// board choice or reload: set up a new board
if ((e.getSource() == board2) | (e.getSource() == reload)) {
	wstone = stones[0].getWidth(this);
	hstone = stones[0].getHeight(this);
	// Index 0 is the "Random" entry that loadboards adds first.
	if (board2.getSelectedIndex() == 0) {
		// Each side is 5..12 cells.
		w = (int)Math.floor(Math.random()*8+5);
		h = (int)Math.floor(Math.random()*8+5);
		field = new byte[w][h];
		for (int j = 0; j < h; j++)
			for (int i = 0; i < w; i++)	{
				field[i][j] = 0; 
				// Outside "Classic", about 20% of cells are blocked (5). "Presets" also pre-places
				// about 10% random stones of players 1..4.
				if ((!(board.getSelectedItem().equals("Classic"))) & (Math.random() > 0.8))
					field[i][j] = 5;
				if ((board.getSelectedItem().equals("Presets")) & (Math.random() > 0.9))
					field[i][j] = (byte)Math.floor(Math.random()*4+1);
			}
		c.setSize((w+1)*(wstone+5),(h+1)*(hstone+5));
		doLayout(false);
		pack();
		paintBoard();
	} else {
		File f = new File(loc+"boards/"+board.getSelectedItem()+"/"+
			board2.getSelectedItem()+".jsq-board");
		if (f.exists()) {
			try {
				RandomAccessFile f2 = new RandomAccessFile(f,"r");
				// Board file format: a width line, a height line, then h rows of w letters ('A' is
				// 0) each followed by two line-end bytes. readLine drops the line end, CR LF
				// included, and chomp the blanks around the number.
				w = Integer.parseInt(chomp(f2.readLine()));
				h = Integer.parseInt(chomp(f2.readLine()));
				field = new byte[w][h];
				for (int j = 0; j < h; j++){
					for (int i = 0; i < w; i++)	
						field[i][j] = (byte)(f2.read()-'A');
					f2.read(); f2.read();
				}
				f2.close();
			} catch (Exception fe) {fe.printStackTrace();}
			c.setSize((w+1)*(wstone+5),(h+1)*(hstone+5));
			doLayout(false);
			pack();
			paintBoard();
		} else msg("File not found");
	}
			for (int i=0; i < 4; i++) {
				scores[i].setText("0");
				score[i] = 0;
			}
		gameover = false;
		reload.addActionListener(this);
		actplayer = 1;
		// 2..4 players.
		numplayers = (byte)(players.getSelectedIndex()+2);
		// 1 is human, 2 computer, 3 network, 4 demo.
		gamemode = (byte)(mode.getSelectedIndex()+1);
		// 1..9, a higher level being weaker through the 1/cpulevel chance.
		cpulevel = (byte)(level.getSelectedIndex()+1);
		// 1 is offensive, 2 normal, 3 defensive.
		cpustyle = (byte)(style.getSelectedIndex()+1);
}
if (e.getSource() == start) {
	for (int i=0; i < 4; i++) {
			scores[i].setText("0");
			score[i] = 0;
		}
	actplayer = 1;
	numplayers = (byte)(players.getSelectedIndex()+2);
	gamemode = (byte)(mode.getSelectedIndex()+1);
	cpulevel = (byte)(level.getSelectedIndex()+1);
	cpustyle = (byte)(style.getSelectedIndex()+1);
	if (gamemode != 4) {
		c.removeMouseListener(this); c.removeMouseMotionListener(this);
		c.addMouseListener(this);
		c.addMouseMotionListener(this);
	}
	// send game data over network
	if (gamemode == 3) {
		msg("Sending game data.");
		z.send("PLR"+numplayers);
		z.send("DIX"+w);
		z.send("DIY"+h);
		// Stone index plus 'A', row-major. This must match the "DAT" decoding in gotMessage.
		byte s[] = new byte[w*h];
		for (int j = 0; j < h; j++)
			for (int i = 0; i < w; i++) 
				s[j*w+i] = (byte)(field[i][j]+'A');
		z.send("DAT"+new String(s));
		z.send("STT ");
	}
	// play as CPU, if set to
	checkGameOver();
	checkNextPlayer();
}
// restart
if (e.getSource() == restart) {
	board2.addActionListener(this);
	reload.addActionListener(this);
	gameover = false;
	for (int i=0; i < 4; i++) 
		score[i] = 0;
	status.removeAll();
	// A zero-size canvas hides the board while the setup panel is shown.
	c.setSize(0,0);doLayout(true);pack();
}
// set self to server
if (e.getSource() == server) {
	// Index 2 is "Network Opponents".
	mode.select(2);
	z = new JSquareZerver(this);
	server.setEnabled(false);client.setEnabled(false);
	isConnected = true;
}
// connect to host
if (e.getSource() == client) {
	mode.select(2);
	cli = new JSquareClient(client.getText(),this);
	server.setEnabled(false);client.setEnabled(false);
	board2.setEnabled(false);reload.setEnabled(false);start.setEnabled(false);
	players.setEnabled(false);board.setEnabled(false);
	mode.setEnabled(false);level.setEnabled(false);
	isConnected = true;
	isHost = false;
	msg("Connecting...");
	cli.send("CON ");
}
}

/**
 * Load the stone pictures and background
 */
private void loadStones(String theme) {
	MediaTracker mt = new MediaTracker(c);
	stones[0] = this.getToolkit().getImage(theme+"blank.gif");
   	stones[1] = this.getToolkit().getImage(theme+"blue.gif");
   	stones[2] = this.getToolkit().getImage(theme+"green.gif");
	stones[3] = this.getToolkit().getImage(theme+"red.gif");
	stones[4] = this.getToolkit().getImage(theme+"yellow.gif");
	stones[5] = this.getToolkit().getImage(theme+"white.gif");
	// A random background image 0..6.
	bg = this.getToolkit().getImage(loc+"background/"+(int)Math.floor(Math.random()*7)+".gif");
	try {
	  for (int i = 0; i < 6; i++)
		 mt.addImage(stones[i],1);
	  mt.addImage(bg,1);
	  // This blocks until the images load or fail, so the later getWidth/getHeight calls return real
	  // sizes instead of -1 (still -1 for an image that failed).
	  mt.waitForAll();
	} catch (Exception me) {me.printStackTrace();} 
}

/**
 * Outputs status-message
 */
private void msg(String m) {
	// The list shows 12 rows, so the oldest is dropped first.
	if (status.getItemCount() > 11) status.delItem(0);
	status.add(m);
}

/**
 * Chop the blanks around a string
 */
private String chomp(String a) {
	return a.trim();
}


/**
 * Lay out the grid bag
 */
private void constrain(Container cont, Component comp, int gridx, int gridy,
                      int gridwidth, int gridheight) {
	GridBagConstraints gc = new GridBagConstraints();
	gc.gridx = gridx;
	gc.gridy = gridy;
	gc.gridwidth = gridwidth;
	gc.gridheight = gridheight;
	gc.fill = GridBagConstraints.NONE;
	gc.anchor = GridBagConstraints.NORTHWEST;
	gc.weightx = 0.0;
	gc.weighty = 0.0;
	gc.insets = new Insets(5, 5, 5, 5);
	((GridBagLayout)cont.getLayout()).setConstraints(comp, gc);
	cont.add(comp);
}
  
public void mousePressed(MouseEvent e) {}
public void mouseReleased(MouseEvent e) {}
public void mouseEntered(MouseEvent e) {}
public void mouseExited(MouseEvent e) {}
public void mouseDragged(MouseEvent e) {}
public void mouseMoved(MouseEvent e) {}
    
}
