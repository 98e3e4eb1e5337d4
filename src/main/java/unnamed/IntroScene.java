/*
 * Builds a timed intro screen. For screen id 29, runPhase0 fills a new object layer with a
 * background colour, three movers and one drawable, then adds the layer. Once running is false,
 * update hands control to finishIfReady, which releases the stage and sets state 18. For other ids
 * the layer stays empty and is not added, and update never calls finishIfReady.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class IntroScene extends Stage {
    private int screenId;
    public IntroScene( int screenId ) {
        this.screenId = screenId;
    }

    public void runPhase0() {
        this.tileMap = new ObjectLayer();
        switch( this.screenId ) {
            case 29:
                this.tileMap.allocate( 4 );
                this.tileMap.setBackgroundColor( 0 );
                this.tileMap.setBackgroundEnabled( true );
                this.tileMap.addMover( 24577, 24576, 0, 160, 120 );
                this.tileMap.addMover( 24577, 24576, 2, 160, 120 );
                this.tileMap.addMover( 24577, 24576, 1, 160, 120 );
                this.tileMap.addDrawable( 15361, 15360, 3, 320, 240 );
                this.add( this.tileMap );
                break;
        }

    }

    public void paint( Graphics g ) { }

    public void runPhase1() { }

    public void runPhase2() { }

    // leaves after 5 seconds or on key 13
    public void finishIfReady() {
        boolean done = false;
        if( this.totalTime >= 5000 ) done = true;
        else if( Input.isPressed( 13 ) ) done = true;

        if( done ) {
            release();
            GameMidlet.instance.setState( (short)18 );
        }
    }

    public void update() {
        super.update();

        // The exit check is skipped while running is true, so neither the timer nor key 13 can end
        // the scene before then.
        if( !this.running ) {
            switch( this.screenId ) {
                case 29:
                    this.finishIfReady();
                    break;
                default:
                    break;
            }
        }
    }

}
