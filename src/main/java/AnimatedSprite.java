/*
 * Moves a sprite in a straight line along one axis, from its start coordinate to its end
 * coordinate, by a fixed step on each advance call, and draws it there with a text label. The
 * constructor measures the distance in the chosen direction and derives the step. advance moves
 * and clamps, draw paints at the current position, and reset puts the moving coordinate back.
 * Frame 1 of the sprite counts as highlighted and frame 0 as normal.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class AnimatedSprite {

    private float speed;
    private double duration;
    private int frameCount;
    private int frameWidth, frameHeight;
    private Image image;
    private Sprite sprite;
    private int startX, startY, endX, endY;
    private int currentX, currentY;
    private double stepSize;
    private boolean active = true;
    private int direction = 0; // 0:left to Right 1: Right to Left 2: Top to Bottom 3: Bottom to Top
    private boolean paused = false;
    private String label;
    private int yLabel = 0;
    private int xLabel = 0;
    private int distance = 0;

    /**
     * direction picks the axis and sense: 0 and 1 move along x, 2 and 3 along y. The distance is
     * taken so it is positive when the end lies in the direction of travel. Any other direction
     * leaves distance at 0, which gives a step of 1, and advance then moves nothing.
     */
    public AnimatedSprite(Image image, int startX, int startY, int endX,
            int endY, int frameWidth, int frameHeight, String label,
            int xLabel, int yLabel, float speed, int destinationIndex,
            int direction, boolean destinationDirection) {
        this.image = image;
        this.startX = startX;
        this.endX = endX;
        this.endY = endY;
        this.speed = speed;
        this.label = label;
        // The frame count is fixed at 30, so duration is speed * 30 and stepSize is distance /
        // duration, at least 1. For example, a distance of 120 with speed 2 gives duration 60 and
        // a step of 2 pixels per advance().
        frameCount = 30;
        // Label offsets are always reset to zero
        this.yLabel = 0;
        this.xLabel = 0;
        this.direction = direction;

        paused = false;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        currentX = startX;
        this.startY = startY;
        currentY = startY;

        if (this.direction == 0) {
            distance = this.endX - this.startX;

        } else if (this.direction == 1) {
            distance = this.startX - this.endX;

        } else if (this.direction == 2) {
            distance = this.endY - startY;

        } else if (this.direction == 3) {
            distance = startY - this.endY;
        }

        duration = speed * frameCount;
        stepSize = Math.max(1, distance / duration);
        sprite = new Sprite(this.image, this.frameWidth, this.frameHeight);
    }

    /**
     * After this, any method that touches the sprite throws a NullPointerException.
     */
    public final void dispose() {
        if (image != null) {
            image = null;
        }
        if (sprite != null) {
            sprite = null;
        }
    }

    public final void setFrame(int frm) {
        sprite.setFrame(frm);
    }

    public final int currentFrame() {
        return sprite.getFrame();
    }

    /**
     * isHighlighted checks only for frame 1, so a frame other than 0 or 1 set through setFrame
     * reads as not highlighted.
     */
    public final void setHighlighted(boolean flag) {
        if (flag) {
            sprite.setFrame(1);

        } else {
            sprite.setFrame(0);
        }
    }

    public final void setFrameLogged(int frame) {
        sprite.setFrame(frame);
        System.out.println("frame" + frame);
    }

    public final boolean isHighlighted() {
        boolean flag = false;

        if (sprite.getFrame() == 1) {
            flag = true;
        }

        return flag;
    }

    public final int getX() {
        return currentX;
    }

    public final int getY() {
        return currentY;
    }

    public final int getWidthValue() {
        return frameWidth;
    }

    public final int getHeightValue() {
        return frameHeight;
    }

    /**
     * Each case moves while the coordinate has not passed the end, then clamps to the end, so
     * repeated calls settle there. For example, start 0, end 5 and step 2 give 2, then 4, then 6
     * clamped to 5. Later calls add 2 and clamp back to 5. Only left to right also requires
     * active.
     */
    public final void advance() {
        switch (direction) {
            case 0: // for left to right

                if (currentX <= endX && active) {
                    // Adding a double to an int drops the fraction on every call, which is why
                    // stepSize is at least 1.
                    currentX += stepSize;
                }

                if (currentX >= endX)
                {
                    currentX = endX;
                }
                break;

            case 1: // right to left
                if (currentX >= endX) {
                    currentX -= stepSize;
                }

                if (currentX <= endX) {
                    currentX = endX;
                }
                break;

            case 2: // top to bottom

                if (currentY <= endY) {
                    currentY += stepSize;
                }

                if (currentY >= endY) {
                    currentY = endY;
                }
                break;

            case 3: // down to up

                if (currentY >= endY) {
                    currentY -= stepSize;
                }

                if (currentY <= endY) {
                    currentY = endY;
                }
                break;
        }
    }

    /**
     * The label is drawn from the sprite's top-left corner plus the label offsets, which the
     * constructor sets to zero.
     */
    public final void draw(Graphics g) {
        sprite.setPosition(currentX, currentY);
        sprite.paint(g);
        g.drawString(label, currentX + xLabel, currentY + yLabel,
                Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Only the coordinate on the axis of travel is restored; the other one keeps its value.
     */
    public final void reset(boolean destinationFlag) {
        if (direction == 0 || direction == 1) {
            currentX = startX;

        } else if (direction == 2 || direction == 3) {
            currentY = startY;
        }

        active = true;
    }
}
