import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Shows one image page at a time, centered, with next, previous and close controls in the bottom
 * corners, and leaves the pages through navigate. backToStart chooses whether leaving starts the
 * game or returns to the menu. It also hides the close box on the first page.
 */
public final class PageNavigator {

    Image[] frames = null;
    Sprite nextArrow = null;
    Sprite prevArrow = null;
    Sprite closeButton = null;
    int arrowWidth;
    int arrowHeight;
    int currentIndex = 0;
    int pageCount = 3;
    private int viewWidth;
    private int viewHeight;
    private boolean backToStart = false;
    
    public PageNavigator(int pageCount, boolean backToStart) {
        this.pageCount = pageCount;
        this.backToStart = backToStart;
    }

    /**
     * frames must hold at least pageCount images, and all three sprites must be set. Controls sit
     * 10 pixels in from the bottom corners; the close box takes the left corner on the first page
     * and the right on the last. With one page, index 0 is both, so no arrows show and the close
     * box is drawn on the right unless backToStart is set.
     */
    public final void paintControls(Graphics g) {

        // Draw the main image
        g.drawImage(frames[currentIndex],
                (viewWidth / 2) - (frames[currentIndex].getWidth() / 2),
                (viewHeight / 2) - (frames[currentIndex].getHeight() / 2),
                Graphics.TOP | Graphics.LEFT);

        // Only draw the correct control(s)
        if (currentIndex != (pageCount - 1)) {
            nextArrow.setPosition(viewWidth - arrowWidth - 10,
                    viewHeight - arrowHeight - 10);
            nextArrow.paint(g);
        }
        if (currentIndex != 0) {
            prevArrow.setPosition(10, viewHeight - arrowHeight - 10);
            prevArrow.paint(g);
        }
        if (currentIndex == 0 || currentIndex == (pageCount - 1)) {
            // Draw the close box
            int paintX = 10;
            if (currentIndex == (pageCount - 1)) {
                paintX = viewWidth - arrowWidth - 10;
            }
            if(!backToStart || currentIndex != 0)
            {
	            closeButton.setPosition(paintX, viewHeight - arrowHeight - 10);
	            closeButton.paint(g);
            }
        }
    }

    /**
     * With backToStart on the first page nothing is started, but the help screen reference is
     * still cleared below in every case.
     */
    public final void navigate() {

        // The back buttons can either return to the game,
        // or the menu - depending on backToStart
        if (backToStart) {
            if (currentIndex != 0) {
            	AnimalTransformerV23.menuScreen.showLoadingScreen();
            	AnimalTransformerV23.menuScreen.startGameThread();
            	AnimalTransformerV23.menuScreen.helpScreen.dispose();
            }
        } else {
        	AnimalTransformerV23.menuScreen.startLoop();
        	AnimalTransformerV23.display.setCurrent(AnimalTransformerV23.menuScreen);
        	AnimalTransformerV23.menuScreen.enableButtons();
        	AnimalTransformerV23.menuScreen.helpScreen.dispose();
        }
        
        if(AnimalTransformerV23.menuScreen.helpScreen != null)
        	AnimalTransformerV23.menuScreen.helpScreen = null;
        
    }

    public final void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * Bounds are strict: a point on the rectangle's edge counts as outside.
     */
    public static boolean isPointInRect(int px, int py, int x, int y, int w,
            int h) {

        if ((px > x) && (px < (x + w))) {
            if ((py > y) && (py < (y + h))) {
                return true;
            }
        }
        return false;
    }




}
