/*
 * Each test builds its own FenriVan windows and drives them with events sent straight to the AWT
 * controls, reading private fields by reflection to see the board array, scores, status list and
 * panel contents. The three preset boards are written once before the class and deleted after it.
 * After every test, any events still queued are allowed to run, then every open window is closed.
 * The network test runs a host and a client in one JVM over loopback and polls with waitFor,
 * because moves reach the other side on the connection threads.
 */
package fenrivan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Choice;
import java.awt.Component;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the real FenriVan through its controls, canvas and messages, from target/classes.
 */
public class FenriVanTest {

/**
 * Relative path, so the tests must run from a directory that holds the fenrivan folder; the rule
 * tests load these boards back through the Presets style.
 */
static final String PRESETS = "fenrivan/boards/Presets/";
static final String[][] BOARDS = {
	{"TestTilt", "3\r\n3\r\nAAA\r\nBAB\r\nABA\r\n"},
	{"TestWin", "2\r\n2\r\nAB\r\nBB\r\n"},
	{"TestDraw", "2\r\n1\r\nAF\r\n"}};

/**
 * Runs once before any window is built, so the Presets board list already contains TestTilt,
 * TestWin and TestDraw.
 */
@BeforeClass
public static void writeBoards() throws Exception {
	for (String[] b : BOARDS)
		try (FileOutputStream out = new FileOutputStream(PRESETS+b[0]+".jsq-board")) {
			out.write(b[1].getBytes());
		}
}

@AfterClass
public static void removeBoards() {
	// File.delete returns false rather than throwing when a file is absent, so cleanup goes on if
	// a write failed.
	for (String[] b : BOARDS) new File(PRESETS+b[0]+".jsq-board").delete();
}

@After
public void close() throws Exception {
	// Waiting first lets events that the test queued finish before their windows go; disposing
	// every Window also closes HelpWindows left open.
	settle();
	for (Window w : Window.getWindows()) w.dispose();
}

static Object get(Object o, String name) throws Exception {
	// getDeclaredField looks only at the runtime class itself, so the name must be declared there,
	// as choice is in TequChoice; an inherited field would throw NoSuchFieldException.
	Field f = o.getClass().getDeclaredField(name);
	f.setAccessible(true);
	return f.get(o);
}

/** The user picks an item of one of the window's TequChoices */
static void pick(FenriVan fv, String choice, String item) throws Exception {
	Choice ch = (Choice)get(get(fv, choice), "choice");
	// Choice.select sends no ItemEvent to listeners, so the event is dispatched by hand;
	// TequChoice then passes it on with itself as the source.
	ch.select(item);
	ch.dispatchEvent(new ItemEvent(ch, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
}

static void click(Component comp, int x, int y) {
	// Component.dispatchEvent handles the event on the calling thread, so its effects are done
	// when this returns; TequButton acts only on MOUSE_CLICKED.
	comp.dispatchEvent(new MouseEvent(comp, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
}

/** A click on a button, or on the image of a TequChoice or TequTextField */
static void click(FenriVan fv, String control) throws Exception {
	Object c = get(fv, control);
	// TequChoice and TequTextField keep their image in the field button; TequButton never checks
	// where it was clicked, so 3,3 is enough.
	click((Component)(c instanceof TequButton ? c : get(c, "button")), 3, 3);
}

static void clickCell(FenriVan fv, int x, int y) throws Exception {
	// Cells are wstone+5 pixels wide, and the click lands at the cell's centre plus 5. With wstone
	// 20, a cell is 25 and cell (1,0) is clicked at 12+25+5 = 42 across and 12+0+5 = 17 down.
	int cell = (Integer)get(fv, "wstone")+5;
	click((Component)get(fv, "c"), cell/2+x*cell+5, cell/2+y*cell+5);
}

static void load(FenriVan fv, String style, String name) throws Exception {
	// Selecting board2 without an event does nothing yet; the click on its image loads the board
	// that is shown.
	pick(fv, "board", style);
	((TequChoice)get(fv, "board2")).select(name);
	click(fv, "board2");
	settle();
}

/** A new window in the given mode, started on the given board */
static FenriVan play(String mode, String style, String name) throws Exception {
	FenriVan fv = new FenriVan("");
	pick(fv, "mode", mode);
	load(fv, style, name);
	click(fv, "start");
	return fv;
}

/** Lets the windows paint what they show before the test goes on */
static void settle() throws Exception {
	// The sleep gives time to painting; invokeAndWait with an empty task returns only after every
	// event queued before it has run.
	Thread.sleep(100);
	java.awt.EventQueue.invokeAndWait(() -> {});
}

static byte[][] field(FenriVan fv) throws Exception {
	return (byte[][])get(fv, "field");
}

static java.util.List<String> status(FenriVan fv) throws Exception {
	return Arrays.asList(((List)get(fv, "status")).getItems());
}

static java.util.List<Component> panel(FenriVan fv) throws Exception {
	return Arrays.asList(((Panel)get(fv, "p1")).getComponents());
}

interface Check {
	boolean ok() throws Exception;
}

static void waitFor(Check c) throws Exception {
	// Polls up to 100 times at 50 ms, about five seconds, then asserts once more, so a timeout
	// fails on the state at that moment.
	for (int i = 0; (i < 100) && !c.ok(); i++) Thread.sleep(50);
	assertTrue(c.ok());
}

static int stones(FenriVan fv) throws Exception {
	int n = 0;
	for (byte[] col : field(fv))
		for (byte b : col) if (b != 0) n++;
	return n;
}

// --- start, boards, games

@Test
public void startShowsSetupPanelWithThemeStones() throws Exception {
	File theme = new File("fenrivan/stones/testtheme");
	// The theme copies one background gif under six stone names, so the expected width 64 is that
	// gif's width.
	theme.mkdir();
	for (String s : new String[] {"blank", "blue", "green", "red", "yellow", "white"})
		Files.copy(new File("fenrivan/background/0.gif").toPath(), new File(theme, s+".gif").toPath());
	try {
		FenriVan fv = new FenriVan("testtheme");
		assertTrue(fv.isShowing());
		assertTrue(panel(fv).containsAll(Arrays.asList(get(fv, "mode"), get(fv, "board2"), get(fv, "status"))));
		assertEquals(64, ((java.awt.Image[])get(fv, "stones"))[0].getWidth(null));
	} finally {
		for (File f : theme.listFiles()) f.delete();
		theme.delete();
	}
	// a misspelled theme still opens the window
	Thread t = new Thread(() -> new FenriVan("nosuchtheme"));
	t.setDaemon(true);
	t.start();
	t.join(10000);
	assertFalse(t.isAlive());
}

@Test
public void choosingBoardsLoadsFilesOrRandomAndShowsPlayPanel() throws Exception {
	FenriVan fv = new FenriVan("");
	load(fv, "Classic", "Square");
	assertEquals(8, field(fv).length);
	assertEquals(225, ((Component)get(fv, "c")).getWidth());
	assertTrue(panel(fv).containsAll(Arrays.asList(get(fv, "reload"), get(fv, "start"), get(fv, "restart"), get(fv, "status"))));
	// the reload button loads what Game Board shows
	pick(fv, "board", "Presets");
	((TequChoice)get(fv, "board2")).select("Cross");
	// Reload takes the board2 item shown without its own click, here the Cross preset.
	click(fv, "reload");
	byte[][] f = field(fv);
	assertEquals(5, f[0][0]);
	assertEquals(1, f[4][1]);
	assertEquals(2, f[2][3]);
	assertEquals(4, f[6][5]);
	((TequChoice)get(fv, "board2")).select("Random");
	click(fv, "reload");
	// Asserts that a random board has both sides between 5 and 12 inclusive.
	assertTrue((field(fv).length >= 5) && (field(fv).length <= 12));
	assertTrue((field(fv)[0].length >= 5) && (field(fv)[0].length <= 12));
}

@Test
public void boardWhoseFileIsGoneSaysFileNotFoundOnce() throws Exception {
	File gone = new File("fenrivan/boards/Classic/Gone.jsq-board");
	Files.write(gone.toPath(), "1\r\n1\r\nA\r\n".getBytes());
	FenriVan fv = new FenriVan("");
	// choosing the style again adds the listeners again; a click still acts once
	pick(fv, "board", "Classic");
	((TequChoice)get(fv, "board2")).select("Gone");
	// The file is listed when the style is chosen but removed before the load, so the click finds
	// no file.
	gone.delete();
	click(fv, "board2");
	assertEquals(Arrays.asList("File not found"), status(fv));
}

@Test
public void hotSeatGameScoresSquaresAndEnds() throws Exception {
	FenriVan fv = play("Human Players", "Classic", "Square");
	int[][] moves = {{0,0}, {5,5}, {1,0}, {5,6}, {0,1}, {7,7}};
	// Hot seat turns alternate, so these six clicks give each player three stones.
	for (int[] m : moves) clickCell(fv, m[0], m[1]);
	// an occupied cell takes no move
	clickCell(fv, 0, 0);
	assertEquals(6, stones(fv));
	clickCell(fv, 1, 1);
	assertEquals(1, field(fv)[1][1]);
	assertEquals("2", ((TextField[])get(fv, "scores"))[0].getText());
	for (int y = 0; y < 8; y++)
		for (int x = 0; x < 8; x++) clickCell(fv, x, y);
	assertEquals(64, stones(fv));
	assertTrue(status(fv).contains("### Game over ###"));
	assertTrue(status(fv).stream().anyMatch(s -> s.endsWith(" won.") || s.equals("Equal score : Remis.")));
}

@Test
public void computerOpponentsAnswerAtOnce() throws Exception {
	FenriVan fv = new FenriVan("");
	pick(fv, "mode", "Comp. Opponents");
	pick(fv, "players", "3 Players");
	load(fv, "Classic", "Square");
	click(fv, "start");
	clickCell(fv, 0, 0);
	// One human move plus one answer from each of the two computer players makes 3 stones, and the
	// turn comes back to player 1.
	assertEquals(3, stones(fv));
	assertEquals(1, (byte)(Byte)get(fv, "actplayer"));
}

@Test
public void demoGamePlaysToTheEnd() throws Exception {
	FenriVan fv = play("Demo Game", "Classic", "Square");
	assertEquals(64, stones(fv));
	java.util.List<String> st = status(fv);
	assertEquals("### Game over ###", st.get(st.size()-1));
	// a new random board from the reload button plays again
	((TequChoice)get(fv, "board2")).select("Random");
	click(fv, "reload");
	click(fv, "start");
	// The demo fills every cell of the new board, whatever size the random board has.
	assertEquals(field(fv).length*field(fv)[0].length, stones(fv));
}

@Test
public void restartGoesBackToSetup() throws Exception {
	FenriVan fv = new FenriVan("");
	load(fv, "Classic", "Square");
	click(fv, "restart");
	assertTrue(panel(fv).contains(get(fv, "players")));
	assertFalse(panel(fv).contains(get(fv, "start")));
	// After restart the canvas width is 0 again.
	assertEquals(0, ((Component)get(fv, "c")).getWidth());
}

// --- the rules the games rest on

@Test
public void tiltedSquareScoresAndCornersOffBoardDoNot() throws Exception {
	FenriVan fv = play("Human Players", "Presets", "TestTilt");
	clickCell(fv, 1, 0);
	// side (1,1) twice, once from each neighbouring corner; the diagonal's squares leave the board
	assertEquals("4", ((TextField[])get(fv, "scores"))[0].getText());
}

@Test
public void gameOverNamesWinnerOrDraw() throws Exception {
	FenriVan fv = play("Human Players", "Presets", "TestWin");
	clickCell(fv, 0, 0);
	assertTrue(status(fv).contains("Player 1: 2"));
	assertTrue(status(fv).contains("Player 1 won."));
	click(fv, "restart");
	load(fv, "Presets", "TestDraw");
	click(fv, "start");
	clickCell(fv, 0, 0);
	assertTrue(status(fv).contains("Equal score : Remis."));
	assertFalse(status(fv).stream().anyMatch(s -> s.endsWith(" won.")));
}

// --- setup controls and help

@Test
public void gameModeEnablesItsControls() throws Exception {
	FenriVan fv = new FenriVan("");
	pick(fv, "mode", "Network Opponents");
	assertTrue(((Component)get(fv, "server")).isEnabled() & ((Component)get(fv, "client")).isEnabled());
	assertFalse(((Component)get(fv, "level")).isEnabled());
	pick(fv, "mode", "Human Players");
	assertFalse(((Component)get(fv, "style")).isEnabled() | ((Component)get(fv, "server")).isEnabled());
	pick(fv, "mode", "Demo Game");
	assertTrue(((Component)get(fv, "style")).isEnabled() & ((Component)get(fv, "level")).isEnabled());
	assertFalse(((Component)get(fv, "client")).isEnabled());
}

@Test
public void boardStyleListsItsBoards() throws Exception {
	FenriVan fv = new FenriVan("");
	pick(fv, "board", "Presets");
	Choice ch = (Choice)get(get(fv, "board2"), "choice");
	assertEquals("Random", ch.getItem(0));
	java.util.List<String> items = new ArrayList<String>();
	for (int i = 0; i < ch.getItemCount(); i++) items.add(ch.getItem(i));
	assertTrue(items.contains("Cross"));
	assertFalse(items.contains("Square"));
}

@Test
public void helpShowsNotesThatCloseOnClick() throws Exception {
	FenriVan fv = new FenriVan("");
	pick(fv, "mode", "Network Opponents");
	click(fv, "help");
	java.util.List<String> texts = new ArrayList<String>();
	HelpWindow first = null;
	for (Window w : Window.getWindows())
		if ((w instanceof HelpWindow) && w.isShowing()) {
			texts.add(((java.awt.Label)w.getComponent(0)).getText());
			first = (HelpWindow)w;
		}
	// Network mode shows six notes at once; each is a HelpWindow holding one Label.
	assertEquals(6, texts.size());
	assertTrue(texts.contains("Click here to host the network game"));
	assertTrue(texts.contains("Enter host IP and click here to connect to host"));
	click(first.getComponent(0), 2, 2);
	// dispose releases the native window, so isDisplayable turns false.
	assertFalse(first.isDisplayable());
}

// --- network game

@Test
public void networkGameOverLoopback() throws Exception {
	// Both windows share one JVM, and the host listens on the fixed JSquareZerver.PORT, so that
	// port must be free.
	FenriVan host = new FenriVan(""), cli = new FenriVan("");
	pick(host, "mode", "Network Opponents");
	pick(cli, "mode", "Network Opponents");
	click(host, "server");
	((TextField)get(get(cli, "client"), "field")).setText("127.0.0.1");
	click(cli, "client");
	waitFor(() -> status(cli).contains("Connected to host..."));
	waitFor(() -> status(host).contains("Ready to play"));
	assertEquals("1 Players connected", status(host).get(0));
	load(host, "Classic", "Square");
	click(host, "start");
	waitFor(() -> status(cli).contains("Received game data."));
	assertEquals(8, field(cli).length);
	clickCell(host, 0, 0);
	// The host's move arrives at the client as player 1's stone and gives the client the turn.
	waitFor(() -> (field(cli)[0][0] == 1) && (Boolean)get(cli, "myturn"));
	// a click on a taken cell keeps the turn
	clickCell(cli, 0, 0);
	clickCell(cli, 1, 0);
	waitFor(() -> (field(host)[1][0] == 2) && (field(cli)[1][0] == 2));
	// the client's scores start again with the host's next game
	TextField[] scores = (TextField[])get(cli, "scores");
	load(host, "Presets", "TestWin");
	click(host, "start");
	waitFor(() -> field(cli).length == 2);
	clickCell(host, 0, 0);
	waitFor(() -> scores[0].getText().equals("2"));
	click(host, "reload");
	// Reload and start with no new pick send the same board again, and both the client's board and
	// its scores must come back to empty.
	click(host, "start");
	waitFor(() -> scores[0].getText().equals("0") && (field(cli)[0][0] == 0));
}

@Test
public void badMovesAndShortBoardDataLeaveTheBoard() throws Exception {
	FenriVan fv = new FenriVan("");
	load(fv, "Classic", "Square");
	byte[][] board = field(fv);
	// Column 8 and row -1 fall outside the 8 by 8 board, and DAT with 63 letters is one short of
	// its 64 cells.
	fv.gotMessage("MOV1,8,0");
	fv.gotMessage("MOV1,-1,3");
	fv.gotMessage("DAT"+"A".repeat(63));
	assertSame(board, field(fv));
	assertArrayEquals(new byte[8], board[0]);
	assertEquals(0, stones(fv));
}
}
