import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen splash that draws a background and two logos. Once the canvas has been painted, the
 * eoxys logo moves down to eoxysTargetY and the eversharp logo moves left to eversharpTargetX.
 */
public final class SplashCanvas extends Canvas {
	// Vars for animating the splash logos
    private int animFrame = 0;
    private volatile boolean animating = false;
    private volatile boolean cycling = false;
    private volatile boolean layoutReady = false;
    /**
     * Set once the eoxys logo has reached its target Y and is held there. Package-visible so other
     * classes can poll it.
     */
    volatile boolean slideYDone = false;
    volatile boolean slideXDone = false;
    private volatile boolean slideRunning = false;
    private volatile boolean cycleRunning = false;
    // Coords for displaying the logos
    private int eoxysX;
    private int eoxysY;
    private int eoxysWidth;
    private int eoxysHeight;
    private int eoxysTargetY;
    private int eversharpX;
    private int eversharpY;
    private int eversharpWidth;
    private int eversharpHeight;
    private int eversharpTargetX;
    // Steps for animating the logos
    private int eoxysStepY;
    private int eversharpStepX;
    // Images
    private Image logoImage = null;
    private Image eoxysImage = null;
    private Image eversharpImage = null;
    private GameBoard layout = null;
    private static String imagePath = "/progressBarImages/";
    // Screen size variables
    private int screenWidth = 0;
    private int screenHeight = 0;
    
    public SplashCanvas() {
        // Ask for the whole screen.
        setFullScreenMode(true);

        // The size must be stored before GameBoard is built, because the layout takes it from
        // here. paint() reads the size again on its first call.
        setScreenSize(getWidth(), getHeight());

        // Layout class to make coords easy
        layout = new GameBoard(screenWidth, screenHeight);

        // Setup eoxys coords
        layout.setMarginWidth(38, "PER");
        eoxysX = layout.getMarginWidth();
        // Starts at -20 "PER", below the target of 67, so slideLogo has to increase eoxysY by
        // eoxysStepY on each tick to reach it.
        layout.setMarginHeight(-20, "PER");
        eoxysY = layout.getMarginHeight();

        // Setup eoxys size and target
        layout.setWidth(25, "PER");
        eoxysWidth = layout.getWidth();
        layout.setHeight(15, "PER");
        eoxysHeight = layout.getHeight();
        layout.setMarginWidth(38, "PER");
        layout.setMarginHeight(67, "PER");
        eoxysTargetY = layout.getMarginHeight();

        // Setup eversharp coords
        layout.setMarginWidth(120, "PER");
        eversharpX = layout.getMarginWidth();
        layout.setMarginHeight(80, "PER");
        eversharpY = layout.getMarginHeight();

        // Setup eversharp size and target
        layout.setWidth(20, "PER");
        eversharpWidth = layout.getWidth();
        layout.setHeight(10, "PER");
        eversharpHeight = layout.getHeight();
        layout.setMarginWidth(55, "PER");
        eversharpTargetX = layout.getMarginWidth();
        layout.setMarginHeight(80, "PER");

        // Setup eoxys animation
        layout.setMarginHeight(2, "PER");
        // The per-tick step for both logos comes from the same 2 "PER" setting that the positions
        // use.
        eoxysStepY = layout.getMarginHeight();
        // Setup eversharp animation
        layout.setMarginWidth(2, "PER");
        eversharpStepX = layout.getMarginWidth();

        // A failed load or scale leaves that image, and every image after it, null. The exception
        // is printed, and paint leaves out the missing images.
        try {
            setScreenSize(getWidth(), getHeight());

            // Load the images
            logoImage = Image.createImage(imagePath + "logoscreen.jpg");
            logoImage = resizeImage("bgeoxyslogo", logoImage, screenWidth, screenHeight);

            eoxysImage = Image.createImage(imagePath + "eoxyslogo.png");
            eoxysImage = resizeImage("eoxyslogo", eoxysImage, eoxysWidth, eoxysHeight);

            eversharpImage = Image.createImage(imagePath + "eversharp.png");
            eversharpImage = resizeImage("eversharp", eversharpImage, eversharpWidth, eversharpHeight);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     We now create a TaskThread thread class to run the animation
     */
    public final void startAnimations() {
        // Animate the logos
        animating = true;
        // The flags are set before the threads start, so each loop sees them true on its first
        // check.
        TaskThread taskThread = new TaskThread(this);
        taskThread.start();

        cycling = true;
        OwnerThread ownerThread = new OwnerThread(this);
        ownerThread.start();
    }

    /**
     * Clears both flags, then blocks until each loop has left. The slide wait polls every 1000 ms
     * and the cycle wait every 10 ms. A loop still waiting for layoutReady is not running yet, so
     * it is not waited for, and it exits at once when it starts.
     */
    public final void stopAnimations() {
        animating = false;
        cycling = false;
        while (slideRunning) {
            try {
                Thread.sleep(1000);

            } catch (InterruptedException ie) {

            }
        }
        while (cycleRunning) {
            try {
                Thread.sleep(10);

            } catch (InterruptedException ie) {

            }
        }
    }

    public final void releaseImages() {
        if (logoImage != null) {
            logoImage = null;
        }
        if (eoxysImage != null) {
            eoxysImage = null;
        }
        if (eversharpImage != null) {
            eversharpImage = null;
        }
        if (layout != null) {
            layout = null;
        }
    }

    /**
     * Resize Image (Scaling)
     * 
     * @fileName Name used in the error message
     * @src Image to be scaled
     * @destWidth Scale Image will be having this destination width
     * @destHeight Scale Image will be having this destination height
     */
    private Image resizeImage(String fileName, Image src, int destWidth,
            int destHeight) {
        // Only shrinks. If either source dimension is smaller than the destination, this logs a
        // message and returns the source unscaled.
        Image dest = src;
        // Condition for Resize
        if (src.getWidth() >= destWidth && src.getHeight() >= destHeight) {
            dest = GameBoard.scaleImage(src, destWidth, destHeight, true, false);
        } else {
            System.out
                    .println("ERROR in ResizeImage. Wrong Destination Width & Height in "
                            + fileName);
        }

        return dest;
    }

    /*
     Draws the background and both logos at their current positions.
     */
    public final void paint(Graphics g) {
        // The first paint marks the canvas as shown. Both animation loops wait for layoutReady, so
        // nothing moves before then. Coordinates computed in the constructor are not recomputed
        // here.
        if (!layoutReady) {
            layoutReady = true;
            setScreenSize(this.getWidth(), this.getHeight());
        }

        // Draw the background and both logos
        if (logoImage != null) {
            g.drawImage(logoImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        if (eoxysImage != null) {
            g.drawImage(eoxysImage, eoxysX, eoxysY, Graphics.TOP | Graphics.LEFT);
        }
        if (eversharpImage != null) {
            g.drawImage(eversharpImage, eversharpX, eversharpY, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public final int getScreenWidth() {
        return screenWidth;
    }

    public final int getScreenHeight() {
        return screenHeight;
    }

    /**
     * A step may overshoot the target. The next tick snaps the logo back to the target, so the
     * overshoot is drawn for one frame. The loop keeps repainting every 10 ms after both logos
     * have arrived, until animating is cleared.
     */
    static void slideLogo(SplashCanvas splash) {
        // Prevent animations from starting too early...
        while (!splash.layoutReady) {
            try {
                Thread.sleep(10);

            } catch (InterruptedException ie) {

            }
        }

        // slideRunning is what stopAnimations waits on. It is set only after the layout wait ends.
        splash.slideRunning = true;
        while (splash.animating) {
            if (splash.eoxysY < splash.eoxysTargetY) {
                splash.eoxysY += splash.eoxysStepY;

            } else {
                splash.eoxysY = splash.eoxysTargetY;
                splash.slideYDone = true;
            }

            if (splash.eversharpX > splash.eversharpTargetX) {
                splash.eversharpX -= splash.eversharpStepX;

            } else {
                splash.eversharpX = splash.eversharpTargetX;
                splash.slideXDone = true;
            }

            splash.repaint();

            try {
                Thread.sleep(10);

            } catch (InterruptedException ie) {

            }
        }

        splash.slideRunning = false;
    }

    /**
     * animFrame counts through 1..10 and wraps. When it is 10, it is reset to 0 and then
     * incremented to 1 after the sleep, so one cycle takes ten sleeps of about 10 ms each.
     */
    static void cycleFrames(SplashCanvas splash) {
        // Prevent animations from starting too early...
        while (!splash.layoutReady) {
            try {
                Thread.sleep(10);

            } catch (InterruptedException ie) {

            }
        }

        splash.cycleRunning = true;
        while (splash.cycling) {

            if (splash.animFrame == 10) {
                splash.animFrame = 0;
            }

            try {
                Thread.sleep(10);

            } catch (InterruptedException ie) {

            }

            splash.animFrame++;
        }
        splash.cycleRunning = false;
    }
}
