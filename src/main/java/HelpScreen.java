/*
 * Shows a paged help screen made of a background image, page images and previous, next and close
 * buttons, all drawn by a PageNavigator that also holds the current page index. The caller must
 * call setSize before loadImages, because every image size comes from the stored screen size.
 * Pointer and key handlers switch button frames on press, then on release move the page index or
 * call navigate, and repaint each time. A size change that swaps the width between 240 and 320
 * sets a flag that paints a warning over everything. On some platforms a Back command returns to
 * the menu and disposes this screen.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class HelpScreen extends Canvas implements CommandListener {

    /**
     * Read once and checked by prefix to decide whether this screen gets a Back command.
     */
    private String platform = System.getProperty("microedition.platform");
    private PageNavigator helpPager;
    /* Variables for storing Device Width & Height */
    private int ScreenWidth, ScreenHeight;
    private int OptionWidth, OptionHeight;
    /**
     * Chooses the navigator's arguments and which image the close button uses.
     */
    private boolean isLevel = false;
    private Image background = null;
    /**
     * Set by sizeChanged and read by paint to draw the warning overlay.
     */
    private boolean landscapeWarning = false;
    private GameBoard layout = null;
    private Command backCommand;
    /**
     * The Back command and its listener are added only when the platform property starts with the
     * checked prefix, so other devices leave through the close button. The navigator gets 3 and
     * true for level help, otherwise 7 and false.
     */
    public HelpScreen(boolean b) {

        isLevel = b;
        if (platform.startsWith("Nokia501")) {
            backCommand = new Command("Back", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }
        if(b) {
        	helpPager = new PageNavigator(3, true);       	
        }else {
        	helpPager = new PageNavigator(7, false);
        }
    }
    
    /**
     * Stores the screen size and passes it to the navigator; this must run before loadImages,
     * which builds its layout from these values.
     */
    public final void setSize(int w, int h) {
        ScreenWidth = w;
        ScreenHeight = h;
        
        helpPager.setViewSize(ScreenWidth, ScreenHeight);
    }

    ///////////////////////////////////////////////////////////////////////
    // Method Name	: loadImages()
    // Description	: This method is used to load images from the resource
    //				  folder
    ///////////////////////////////////////////////////////////////////////
    public final void loadImages() {
        Image newImage;
        // Each size is read back from the layout right after its set call, so each set and get
        // pair must stay together and in this order.
        this.layout = new GameBoard(ScreenWidth, ScreenHeight);
        layout.setWidth(13.0f, "PER");
        helpPager.arrowWidth = layout.getWidth();
        layout.setHeight(13.0f, "PER");
        helpPager.arrowHeight = layout.getHeight();
        layout.setWidth(120.0f, "PER");
        OptionWidth = layout.getWidth();
        layout.setHeight(90.0f, "PER");
        OptionHeight = layout.getHeight();
        
        // All seven page slots are filled whichever navigator was built.
        helpPager.frames = new Image[7];
        try {
            background = resizeImage("optionImage", Image.createImage("/images/levelbg.jpg"), ScreenWidth, ScreenHeight);
            newImage = Image.createImage("/images/help1.png");
            helpPager.frames[0] = resizeImage("optionImage", newImage, OptionWidth, OptionHeight);
            
            newImage = Image.createImage("/images/help2.png");
            helpPager.frames[1] = resizeImage("optionImage", newImage, OptionWidth, OptionHeight);
            
            newImage = Image.createImage("/images/help3.png");
            helpPager.frames[2] = resizeImage("optionImage", newImage, OptionWidth, OptionHeight);
            
            newImage = Image.createImage("/images/help4.png");
            helpPager.frames[3] = resizeImage("optionImage", newImage, OptionWidth, OptionHeight);
            
            newImage = Image.createImage("/images/help5.png");
            helpPager.frames[4] = resizeImage("optionImage", newImage, OptionWidth, OptionHeight);
            
            newImage = Image.createImage("/images/abot.jpg");
            helpPager.frames[5] = resizeImage("optionImage", newImage, OptionWidth, OptionHeight);
            
            newImage = Image.createImage("/images/privacy.png");
            helpPager.frames[6] = resizeImage("optionImage", newImage, OptionWidth, OptionHeight);
            
            // The arrow strip is scaled to twice the arrow width, so the Sprite splits it into two
            // frames of arrowWidth: frame 0 normal and frame 1 pressed. With arrowWidth 30 the
            // image is 60 wide.
            newImage = resizeImage("optionImage", Image.createImage("/images/arrow.png"), (helpPager.arrowWidth << 1), helpPager.arrowHeight);
            helpPager.nextArrow =  new Sprite(newImage, helpPager.arrowWidth, helpPager.arrowHeight);
            // Both arrows share one image, and the next arrow is mirrored so it points the other
            // way.
            helpPager.prevArrow =  new Sprite(newImage, helpPager.arrowWidth, helpPager.arrowHeight);
            helpPager.nextArrow.setTransform(Sprite.TRANS_MIRROR);
            
            // The close button uses the same two-frame layout, with the image chosen by isLevel.
            if(!isLevel) {
            	newImage = Image.createImage("/images/home.png");
            } else {
            	newImage = Image.createImage("/images/levelS.png");
            }
            newImage = resizeImage("optionImage", newImage, (helpPager.arrowWidth << 1), helpPager.arrowHeight);
            helpPager.closeButton =  new Sprite(newImage, helpPager.arrowWidth, helpPager.arrowHeight);
        } catch (IOException e) {
            // On a load failure the trace is printed and every image not yet loaded stays null.
            e.printStackTrace();
        }
    }
    /**
     * Only shrinks. If the source is smaller than the target in either dimension, it logs
     * imageName and returns null, so the caller's slot stays null; imageName is used only in that
     * message.
     */
    private Image resizeImage(String imageName, Image sourceImage, int destWidth, int destHeight) {
        Image tmpImg = null;       
        
        if (sourceImage.getWidth() >= destWidth && sourceImage.getHeight() >= destHeight) {
            tmpImg = GameBoard.scaleImage(sourceImage, destWidth, destHeight, true, false);           
        } else {
            System.out.println("ERROR in ResizeImage. Wrong Destination Width & Height in " + imageName);
        }

        return tmpImg;
    }

    protected final void paint(Graphics g) {
        // Background first, then the navigator controls; the warning overlay is drawn last so it
        // covers both.
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);           
        helpPager.paintControls(g);
        if(landscapeWarning) {
    		g.setColor(0x0);
    		g.fillRect(0,0,640,360);
    		g.setColor(0xd6d6d6);
    		g.fillRect(15, 150, 610, 70);
    		g.setColor(0xff0000);
    		g.drawRect(15, 150, 610, 70);
    		g.setColor(0x3920f3);
    		g.drawString("LandScape Mode is not Supported.", 25, 160, Graphics.LEFT | Graphics.TOP);
    		g.drawString("Please Switch to Portrait.", 25, 185, Graphics.LEFT | Graphics.TOP);
    	}
    }

    /**
     * A press only gives feedback by switching a button to frame 1; the page changes on release.
     * Next is live unless on the last page, previous unless on the first, and close only on the
     * first or last page. The checks run in that order, so an overlapping hit goes to the earlier
     * button.
     */
    protected final void pointerPressed(int x, int y) {
        if (PageNavigator.isPointInRect(x, y, helpPager.nextArrow.getX(), helpPager.nextArrow.getY(), helpPager.arrowWidth, helpPager.arrowHeight) && helpPager.currentIndex != helpPager.pageCount - 1) {
            helpPager.nextArrow.setFrame(1);
        } else if (PageNavigator.isPointInRect(x, y, helpPager.prevArrow.getX(), helpPager.prevArrow.getY(), helpPager.arrowWidth, helpPager.arrowHeight) && helpPager.currentIndex != 0) {
            helpPager.prevArrow.setFrame(1);
        } else if (PageNavigator.isPointInRect(x, y, helpPager.closeButton.getX(), helpPager.closeButton.getY(), helpPager.arrowWidth, helpPager.arrowHeight) && (helpPager.currentIndex == 0 || helpPager.currentIndex == helpPager.pageCount - 1)) {
            helpPager.closeButton.setFrame(1);
        }
        repaint();
    }

    protected final void pointerReleased(int x, int y) {
        // Repeats the press tests. A hit resets that button to frame 0 and either moves the page
        // index by one or, for close, calls navigate.
        if (PageNavigator.isPointInRect(x, y, helpPager.nextArrow.getX(), helpPager.nextArrow.getY(), helpPager.arrowWidth, helpPager.arrowHeight) && helpPager.currentIndex != helpPager.pageCount - 1) {
            helpPager.nextArrow.setFrame(0);
            helpPager.currentIndex++;
        } else if (PageNavigator.isPointInRect(x, y, helpPager.prevArrow.getX(), helpPager.prevArrow.getY(), helpPager.arrowWidth, helpPager.arrowHeight) && helpPager.currentIndex != 0) {
            helpPager.prevArrow.setFrame(0);
            helpPager.currentIndex--;
        } else if (PageNavigator.isPointInRect(x, y, helpPager.closeButton.getX(), helpPager.closeButton.getY(), helpPager.arrowWidth, helpPager.arrowHeight) && (helpPager.currentIndex == 0 || helpPager.currentIndex == helpPager.pageCount - 1)) {
            helpPager.closeButton.setFrame(0);
            helpPager.navigate();
        }
        repaint();
    }

    protected final void keyPressed(int keyCode) {
        // Left matches the key name "Left", the digit 4 or the LEFT game action; right matches
        // "Right", 6 or RIGHT in the same way.
        int gameKey = getGameAction(keyCode);
        String keyStr = getKeyName(keyCode);
        
        if (keyStr.equals("Left") || keyStr.equals("4") || gameKey == Canvas.LEFT) {              
            // The first page has no earlier page, so left highlights the close button instead;
            // right does the same on the last page.
            if (helpPager.currentIndex == 0) {
                helpPager.closeButton.setFrame(1);
            } else {
                helpPager.prevArrow.setFrame(1);
            }
        } else if (keyStr.equals("Right") || keyStr.equals("6") || gameKey == Canvas.RIGHT) {              
            if (helpPager.currentIndex == (helpPager.pageCount - 1)) {
                helpPager.closeButton.setFrame(1);
            } else {
                helpPager.nextArrow.setFrame(1);
            }
        }
        repaint();
    }

    protected final void keyReleased(int keyCode) {
        int gameKey = getGameAction(keyCode);
        String keyStr = getKeyName(keyCode);
        if (keyStr.equals("Left") || keyStr.equals("4") || gameKey == Canvas.LEFT) {            
            // All three frames are reset, whichever one was highlighted on press.
            helpPager.closeButton.setFrame(0);
            helpPager.prevArrow.setFrame(0);
            helpPager.nextArrow.setFrame(0);
            
            // Left on the first page leaves through navigate; otherwise it steps back one page.
            if (helpPager.currentIndex == 0) {
                helpPager.navigate();
            } else {
                helpPager.currentIndex--;
            }
        } else if (keyStr.equals("Right") || keyStr.equals("6") || gameKey == Canvas.RIGHT) {
            helpPager.closeButton.setFrame(0);
            helpPager.prevArrow.setFrame(0);
            helpPager.nextArrow.setFrame(0);
            
            // Right on the last page leaves through navigate; otherwise it steps forward one page.
            if (helpPager.currentIndex == (helpPager.pageCount - 1)) {
                helpPager.navigate();
            } else {
                helpPager.currentIndex++;
            }
        }
        repaint();
    }
    /**
     * Drops the references held by this screen and its navigator; commandAction calls it after the
     * menu is shown again.
     */
    public final void dispose() {
        if (layout != null) {
            layout = null;
        }
        if (helpPager != null) {
            for(int i = 0; i < helpPager.pageCount; i++) {
                if (helpPager.frames != null) {
                    helpPager.frames = null;
                }
            }
            if (helpPager.nextArrow != null) {
                helpPager.nextArrow = null;
            }
            if (helpPager.prevArrow != null) {
                helpPager.nextArrow = null;
            }
            if (helpPager.closeButton != null) {
                helpPager.nextArrow = null;
            }
        }
        helpPager =  null;
    }
    public final void sizeChanged(int w, int h) {
    	// ScreenWidth keeps the value from setSize, so each new width is compared with that
    	// original one. Example: after setSize(240, 320), sizeChanged(320, 240) sets the flag and
    	// a later sizeChanged(240, 320) clears it; any other width also clears it.
    	if(w == 320 && ScreenWidth == 240) {
    		landscapeWarning = true;
    	}else if(w == 240 && ScreenWidth == 320) {
    		landscapeWarning = true;
    	}else {
    		landscapeWarning = false;
    	}
        repaint();
    }
	/**
	 * Acts only on platforms that were given a Back command: it restarts the menu loop, shows the
	 * menu, releases this screen's references, then re-enables the menu buttons.
	 */
	public final void commandAction(Command c, Displayable arg1) {
        if (platform.startsWith("Nokia501")) {
            if (c == backCommand) {
                AnimalTransformerV23.menuScreen.startLoop();
                AnimalTransformerV23.display.setCurrent(AnimalTransformerV23.menuScreen);
                dispose();
                AnimalTransformerV23.menuScreen.enableButtons();
            }
        }
    }

}
