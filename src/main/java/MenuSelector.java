/*
 * Holds four button sprites and layout numbers for a menu, and moves a highlight between the
 * buttons as keys arrive. The state field records which button is lit. Each key handler sets the
 * matching sprite to frame 1 and the others to frame 0. Layout values come from setViewSize
 * followed by layoutItems, and hit tests use isPointInSprite.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MenuSelector {

    Image backgroundImage = null;
    Sprite firstButton = null;
    Sprite secondButton = null;
    Sprite thirdButton = null;
    Sprite fourthButton = null;
    int itemWidth;
    int itemHeight;
    int slideX;
    int slideY;
    int labelWidth;
    int bottomMargin;
    int spacingX;
    int spacingY;
    int offsetX;
    int offsetY;
    int pendingIndex = 0;
    int centeredX;
    int lastAction = 0;
    int gapX;
    int gapY;
    int padX;
    int padY;
    private int viewWidth;
    private int viewHeight;
    boolean ready = true;
    /**
     * Highlight state: 0 means none lit, 1 the first button, 2 the second, 3 the fourth and 4 the
     * third. It starts at 0.
     */
    int state;
    
    public MenuSelector() {
    }

    /**
     * Must be called before layoutItems or resetLayout, which read these sizes.
     */
    public final void setViewSize( final int width, final int height ){
    	viewWidth = width;
        viewHeight = height;
    }
    
    /**
     * slideX starts at the right edge, slideY sits bottomMargin above the bottom, and centeredX
     * centers labelWidth. For example, a width of 240 and a labelWidth of 100 give 70.
     */
    public final void layoutItems() {
        slideX = viewWidth;
        slideY = viewHeight - bottomMargin;
        centeredX = (viewWidth / 2) - (labelWidth / 2);
    }

    /**
     * Unlike layoutItems, this leaves slideY and centeredX as they are.
     */
    public final void resetLayout() {
        slideX = viewWidth;
        ready = true;
    }

    /**
     * Bounds are strict, so edge pixels miss. For a sprite at x 10 with width 20, px 11 to 29
     * pass, but 10 and 30 do not.
     */
    public static boolean isPointInSprite(int px, int py, Sprite sprite) {
        if ((px > sprite.getX()) && (px < (sprite.getX() + sprite.getWidth()))) {
            if ((py > sprite.getY())
                    && (py < (sprite.getY() + sprite.getHeight()))) {
                return true;
            }
        }

        return false;
    }

    /**
     * gameAction is compared with the Canvas game-action constants. A return of true means the key
     * was consumed. False means the caller should handle it, which happens when a move would leave
     * the menu. All four buttons must be set before any arrow key arrives.
     */
    public final boolean handleKeyPress(int gameAction) {
        // Left steps back from 4 to 3 to 2, and 3 also goes to 2. State 2 stays put, and 0 or 1
        // lands on the first button. Only an unknown state returns false.
        if (gameAction == Canvas.LEFT) {
            switch (state) {
                case 0:
                    state = 1;
                    firstButton.setFrame(1);  // highlight
                    secondButton.setFrame(0); // turn off
                    fourthButton.setFrame(0);
                    thirdButton.setFrame(0);

                    break;

                case 1:
                	state = 1;
                    firstButton.setFrame(1);  // highlight
                    secondButton.setFrame(0); // turn off
                    fourthButton.setFrame(0);
                    thirdButton.setFrame(0);

                    break;

                case 2:
                    state = 2;
                    firstButton.setFrame(0);  // turn off
                    secondButton.setFrame(1); // highlight
                    fourthButton.setFrame(0);
                    thirdButton.setFrame(0);

                    break;

                case 3:
                    state = 2;
                    firstButton.setFrame(0);  // turn off
                    secondButton.setFrame(1); // highlight
                    fourthButton.setFrame(0);
                    thirdButton.setFrame(0);

                    break;

                case 4:
                    state = 3;
                    firstButton.setFrame(0);  // turn off
                    secondButton.setFrame(0); // turn off
                    fourthButton.setFrame(1);
                    thirdButton.setFrame(0);

                    break;

                default:
                    return false;
            }

            return true; // trap key
        }else if (gameAction == Canvas.RIGHT) {
            // Right steps forward from 2 to 3 to 4, and 0 lands on the first button. State 4 has
            // no case, so it returns false and keeps the highlight.
            switch (state) {
                case 0:
                    state = 1;
                    firstButton.setFrame(1);  // highlight
                    secondButton.setFrame(0); // turn off
                    fourthButton.setFrame(0);
                    thirdButton.setFrame(0);

                    break;

                case 1:
                	state = 1;
                    firstButton.setFrame(1);  // highlight
                    secondButton.setFrame(0); // turn off
                    fourthButton.setFrame(0);
                    thirdButton.setFrame(0);
                    
                    // Unlike the other cases, state 1 re-lights the first button yet returns
                    // false, passing the key on.
                    return false;

                case 2:
                    state = 3;
                    firstButton.setFrame(0);  // turn off
                    secondButton.setFrame(0); // turn off
                    fourthButton.setFrame(1);
                    thirdButton.setFrame(0);

                    break;
                case 3:
                    state = 4;
                    firstButton.setFrame(0);  // turn off
                    secondButton.setFrame(0); // turn off
                    fourthButton.setFrame(0);
                    thirdButton.setFrame(1);

                    break;

                default:
                    return false;
            }

            return true; // trap key
        }else if (gameAction == Canvas.UP) {
            // Up sends every known state back to the first button. Only state 1 and unknown states
            // return false.
            switch (state) {
            case 0:
                state = 1;
                firstButton.setFrame(1);  // highlight
                secondButton.setFrame(0); // turn off
                fourthButton.setFrame(0);
                thirdButton.setFrame(0);

                break;

            case 1:
            	state = 1;
                firstButton.setFrame(1);  // highlight
                secondButton.setFrame(0); // turn off
                fourthButton.setFrame(0);
                thirdButton.setFrame(0);

                return false;

            case 2:
            	state  = 1;
                firstButton.setFrame(1);  // highlight
                secondButton.setFrame(0); // turn off
                fourthButton.setFrame(0);
                thirdButton.setFrame(0);

                break;

            case 3:
            	state  = 1;
                firstButton.setFrame(1);  // highlight
                secondButton.setFrame(0); // turn off
                fourthButton.setFrame(0);
                thirdButton.setFrame(0);

                break;
            case 4:
            	state  = 1;
                firstButton.setFrame(1);  // highlight
                secondButton.setFrame(0); // turn off
                fourthButton.setFrame(0);
                thirdButton.setFrame(0);

                break;

            default:
                return false;
        }

        return true; // trap key
      }else if (gameAction == Canvas.DOWN) {
            // Down goes from 0 to 1 and from 1 to 2. States 2 and 4 swallow the key with no
            // change, while state 3 falls to default and returns false.
            switch (state) {
                case 0:
                    state = 1;
                    firstButton.setFrame(1);  // highlight
                    secondButton.setFrame(0); // turn off
                    fourthButton.setFrame(0);
                    thirdButton.setFrame(0);

                    break;

                case 1:
                	state = 2;
                    firstButton.setFrame(0);  // turn off
                    secondButton.setFrame(1); // highlight
                    fourthButton.setFrame(0);
                    thirdButton.setFrame(0);

                    break;

                case 2:

                    return true; // trap key

                case 4:

                	//do nothing
                    return true; // trap key

                default:
                    return false;
            }

            return true; // trap key
        }else if (gameAction == Canvas.FIRE) {
            // Fire is only handled on the first and fourth states
            if( state == 0 || state == 3){
            	return true;
            }
        }

       // Reached by any other action, and by fire in states 1, 2 and 4.
       return false;
    }
}
