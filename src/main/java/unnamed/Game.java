/*
 * Sets up the game's shared services as statics that the screens, Audio and the canvas read; the
 * constructor fills them before opening screen 30, and destroy pauses music before clearing them.
 */
package unnamed;

/**
 * Holds the shared objects of the running game; building it opens the first screen.
 */
public class Game
{
	public static GameView view;
	public static GameMidlet midlet;
	public static Strings strings;
	public static Palette palette;
	public static TextRenderer font;
	public static Options options;
	public static Audio audio;
	/**
	 * Audio plays sounds and music only while this is true; playMusic and stopMusic set it.
	 */
	public static boolean musicEnabled;
	public static boolean needsRepaint;
	/**
	 * While set, GameCanvas.paint blacks out the screen each frame; it resets only once the stage
	 * has loaded.
	 */
	public static boolean needsClear;

	public Game(GameView canvas)
	{
		view = canvas;
		midlet = GameMidlet.instance;
		strings = new Strings();
		palette = new Palette();
		font = new TextRenderer();
		options = new Options();
		audio = new Audio();
		// Comes last because each new Layer copies Game.view when it is built.
		midlet.setState((short) 30);
	}

	public static void destroy()
	{
		audio.pause();
		view = null;
		midlet = null;
		strings = null;
		palette = null;
		font = null;
		options = null;
		audio = null;
	}
}
