/*
 * MIDlet entry point: startup goes to GameScreen's title screen, shutdown to GameScreen.exitGame.
 */
import javax.microedition.midlet.MIDlet;

public class Game extends MIDlet {
	static Game instance = null;
	static int chosenGirl = 0;
	static int stateFlag = 0;
	static boolean running = false;

	public final void startApp() {
		// Only the first startApp loads and shows the title screen; a resume after pauseApp skips
		// it.
		if (instance == null) {
			instance = this;
			GameScreen.titleScreen.loadResources();
			GameScreen.titleScreen.show();
		}
	}

	public final void pauseApp() {
		notifyPaused();
	}

	public final void destroyApp(boolean unconditional) {
		GameScreen.exitGame();
	}
}
