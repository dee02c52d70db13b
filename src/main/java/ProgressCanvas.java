/*
 * Shows a full-screen wait screen that animates a frame strip above "Please Wait" text. Call
 * setSize, then initSprite, then show, which starts a WorkerThread. waitAndRepaint waits for the
 * first paint to set ready, then repaints every 100 ms while running. hide clears running and
 * blocks until that loop has cleared looping.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ProgressCanvas extends Canvas {
    private boolean running = false;
    private boolean ready = false;
    private boolean looping = false;
    private Image progressImage;
    private Sprite progressSprite;
    private static String imageBasePath = "/progressBarImages/";
    private int width = 0;
    private int height = 0;
    private int barSize;
    private int barHeight;
    private GameBoard layout;

    public final void initSprite() {
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append(imageBasePath);
            buffer.append("progress.png");
            this.progressImage = Image.createImage(buffer.toString());
            // Scaled to eight barSize-wide frames side by side, which the Sprite below slices into
            // barSize by barHeight frames.
            this.progressImage = GameBoard.scaleImage(this.progressImage, this.barSize << 3, this.barHeight, true, false);
        } catch (Exception e) {
        }
        this.progressSprite = new Sprite(this.progressImage, this.barSize, this.barHeight);
        // Offset by a fixed 25 px from the centre, whatever barSize is.
        this.progressSprite.setPosition((this.width / 2) - 25, (this.height / 2) - 25);
        this.progressImage = null;
    }

    public final void setSize(int w, int h) {
        this.width = w;
        this.height = h;
        this.layout = new GameBoard(this.width, this.height);
        this.layout.setWidth(15.0f, "PER");
        this.barSize = this.layout.getWidth();
        // Frames are square: barHeight equals barSize, 15% of the width as GameBoard computes it.
        this.barHeight = this.barSize;
    }

    public final void show() {
        this.ready = false;
        this.running = true;
        new WorkerThread(this).start();
    }

    public final void hide() {
        this.running = false;
        // If the repaint loop has not started yet, looping is still false and this returns at
        // once.
        while (this.looping) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
        }
    }

    protected final void paint(Graphics graphics) {
        if (!this.ready) {
            this.ready = true;
            graphics.setColor(0);
            graphics.fillRect(0, 0, this.width, this.height);
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.width, this.height);
        this.progressSprite.paint(graphics);
        // Each paint moves to the next frame, so with the 100 ms repaint loop the strip cycles at
        // about ten frames a second.
        this.progressSprite.nextFrame();
        graphics.setColor(0xFFFFFF);
        // Centres the text under the sprite.
        graphics.drawString("Please Wait,..", this.width / 2, this.progressSprite.getY() + this.barHeight + 5, Graphics.TOP | Graphics.HCENTER);
    }

    static void waitAndRepaint(ProgressCanvas owner) {
        while (!owner.ready) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
        }
        owner.looping = true;
        while (owner.running) {
            owner.repaint();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e2) {
            }
        }
        owner.looping = false;
    }
}
