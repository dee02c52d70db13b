/*
 * Shows an image button at the screen bottom whose picture comes from a ContentLoader.
 * startLoading starts the loader, and setImage accepts a result only from that loader, scales it
 * and sizes the button from it. Mode 0 draws the image centred at the bottom, mode 1 a label-sized
 * copy at hitX, hitY; onPointer hit-tests the same box and activate lets the loader act on its
 * link. computeLayout needs layout, screenWidth and screenHeight set first.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class ImageButton {
    private ContentLoader dataLoader = null;
    String bannerId = "YOUR_BANNER_ID";
    private Image scaledImage;
    private Image buttonImage;
    private int buttonX;
    private int buttonY;
    private int buttonWidth;
    private int buttonHeight;
    /**
     * Height limit from 15% of layout, applied before the image is fitted to the screen width.
     */
    private int imageMaxHeight;
    private int hitX;
    private int hitY;
    private int scaledWidth;
    int labelHeight;
    int screenWidth;
    int screenHeight;
    boolean loaded = false;
    private boolean loading = false;
    GameBoard layout;
    MIDlet midlet;
    int mode = 0;

    public ImageButton(MIDlet app) {
        this.midlet = app;
    }

    /**
     * Each getter is read straight after its setter, so the setter order decides imageMaxHeight
     * (15% height) and labelHeight (19% height).
     */
    public final void computeLayout() {
        this.layout.setMarginHeight(4.0f, "PER");
        this.layout.setMarginHeight(2.0f, "PER");
        this.layout.setHeight(15.0f, "PER");
        this.imageMaxHeight = this.layout.getHeight();
        this.layout.setWidth(100.0f, "PER");
        this.scaledWidth = this.layout.getWidth();
        this.layout.setMarginWidth(0.0f, "PER");
        this.hitX = this.layout.getMarginWidth();
        this.layout.setHeight(19.0f, "PER");
        this.labelHeight = this.layout.getHeight();
        // Default 300 by 50 size until setImage replaces it; on a 240 by 320 screen buttonX is
        // (240-300)/2 = -30 and buttonY is 270.
        this.buttonWidth = 300;
        this.buttonHeight = 50;
        this.hitY = this.screenHeight - this.labelHeight;
        this.buttonY = this.screenHeight - this.buttonHeight;
        this.buttonX = (this.screenWidth - this.buttonWidth) / 2;
    }

    public final void startLoading() {
        // Repeat calls do nothing until setImage or reset clears loading; exceptions from creating
        // or starting the loader are swallowed and leave loading true.
        if (!this.loading) {
            this.loading = true;
            this.loaded = false;
            try {
                if (this.dataLoader == null) {
                    this.dataLoader = new ContentLoader(this);
                }
                this.dataLoader.start();
            } catch (Exception e) {
            }
        }
    }

    public final void setImage(Object source) {
        try {
            // Callbacks from another source or of a type other than image are ignored, and loading
            // is cleared afterwards either way.
            if (source == this.dataLoader && ((ContentLoader) source).getType().equals("image")) {
                try {
                    this.loaded = false;
                    this.scaledImage = (Image) ((ContentLoader) source).getContent();
                    // A null image ends the load without setting loaded.
                    if (this.scaledImage == null) {
                        this.loading = false;
                        return;
                    }
                    // Scaled through GameBoard.scaleImage first against imageMaxHeight, then
                    // against screenWidth; the result fixes buttonWidth and buttonHeight for mode
                    // 0.
                    this.scaledImage = GameBoard.scaleImage(this.scaledImage, this.scaledImage.getWidth(), this.imageMaxHeight, true, false);
                    this.scaledImage = GameBoard.scaleImage(this.scaledImage, this.screenWidth, this.scaledImage.getHeight(), true, false);
                    this.buttonWidth = this.scaledImage.getWidth();
                    this.buttonHeight = this.scaledImage.getHeight();
                    if (this.buttonImage != null) {
                        this.buttonImage = null;
                    }
                    this.buttonImage = this.scaledImage;
                    // Mode 1 copy sized to the full-width label box, scaledWidth by labelHeight.
                    this.buttonImage = GameBoard.scaleImage(this.buttonImage, this.scaledWidth, this.labelHeight, true, false);
                    this.buttonImage = GameBoard.scaleImage(this.buttonImage, this.scaledWidth, this.labelHeight, true, false);
                    this.loaded = true;
                } catch (Exception e) {
                }
            }
        } catch (Exception e2) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
        this.loading = false;
    }

    /**
     * Mode 0 tests the centred image box, mode 1 the label box; a hit acts only once the matching
     * image exists.
     */
    public final void onPointer(int pointerX, int pointerY) {
        if (this.mode == 0) {
            if (this.scaledImage != null && contains(pointerX, pointerY, this.buttonX, this.buttonY, this.buttonWidth, this.buttonHeight)) {
                activate();
            }
        } else if (this.mode == 1 && this.buttonImage != null && contains(pointerX, pointerY, this.hitX, this.hitY, this.scaledWidth, this.labelHeight)) {
            activate();
        }
    }

    /**
     * Strict on all four edges: with rx 10 and rw 300, x from 11 to 309 is inside, while 10 and
     * 310 are not.
     */
    private static boolean contains(int x, int y, int rx, int ry, int rw, int rh) {
        if (x <= rx || x >= rx + rw || y <= ry || y >= ry + rh) {
            return false;
        }
        return true;
    }

    /**
     * Red highlight reaching 7 px beyond the box on the top and left and 8 px on the right and
     * bottom.
     */
    public final void paintSelection(Graphics graphics) {
        if (this.mode == 0) {
            this.buttonY = this.screenHeight - this.buttonHeight;
            this.buttonX = (this.screenWidth - this.buttonWidth) / 2;
            graphics.setColor(0xFF0000);
            graphics.fillRoundRect(this.buttonX - 7, this.buttonY - 7, this.scaledImage.getWidth() + 15, this.scaledImage.getHeight() + 15, 5, 5);
        } else if (this.mode == 1) {
            this.hitY = this.screenHeight - this.labelHeight;
            graphics.setColor(0xFF0000);
            graphics.fillRoundRect(this.hitX - 7, this.hitY - 7, this.scaledWidth + 15, this.labelHeight + 15, 5, 5);
        }
    }

    public final void paint(Graphics graphics) {
        try {
            if (this.mode == 0) {
                // Position is recomputed on every paint, so it follows changes to the size and
                // screen dimensions.
                this.buttonY = this.screenHeight - this.buttonHeight;
                this.buttonX = (this.screenWidth - this.buttonWidth) / 2;
                graphics.setColor(0);
                graphics.fillRoundRect(this.buttonX - 5, this.buttonY - 5, this.scaledImage.getWidth() + 10, this.scaledImage.getHeight() + 10, 5, 5);
                if (this.scaledImage != null) {
                    graphics.drawImage(this.scaledImage, this.buttonX, this.buttonY, Graphics.TOP | Graphics.LEFT);
                }
            } else if (this.mode == 1) {
                this.hitY = this.screenHeight - this.labelHeight;
                graphics.setColor(0);
                graphics.fillRoundRect(this.hitX - 5, this.hitY - 5, this.scaledWidth + 10, this.labelHeight + 10, 5, 5);
                if (this.buttonImage != null) {
                    graphics.drawImage(this.buttonImage, this.hitX, this.hitY, Graphics.TOP | Graphics.LEFT);
                }
            }
        } catch (Exception e) {
        }
    }

    public final void activate() {
        // Acts only when the loader reports a link; dataLoader must exist, so startLoading has to
        // run first.
        if (this.dataLoader.hasLink) {
            this.dataLoader.performAction();
        }
    }

    /**
     * Lets startLoading run again; the images already scaled stay in place.
     */
    public final void reset() {
        this.loaded = false;
        this.loading = false;
    }
}
