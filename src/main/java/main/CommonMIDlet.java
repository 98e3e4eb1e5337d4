/*
 * Ties the MIDlet lifecycle to the game. The first startApp builds a GameCanvas, wraps it in a
 * Game and shows it, and later calls only call showNotify. pauseApp calls hideNotify, and
 * destroyApp releases the current stage, destroys the game and sets canvas screen 3.
 */
package main;

import javax.microedition.lcdui.Display;

import unnamed.GameCanvas;
import unnamed.GameMidlet;
import unnamed.GameView;
import unnamed.Game;

public class CommonMIDlet extends GameMidlet {

    private GameView canvas;
    private Game controller;


    public void startApp() {
        if( canvas == null ) {
            canvas = new GameCanvas( this );

            final Display display = Display.getDisplay( this );
            controller = new Game( canvas );

            display.setCurrent( canvas );
        }
        else
            canvas.showNotify();
    }

    public void destroyApp( boolean unconditional ) {
        Game.midlet.stage.release();
        Game.destroy();
        controller = null;
        canvas.setScreen( 3 );
    }

    public void pauseApp() {
        canvas.hideNotify();
    }

}
