import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * In-game score and lives HUD.
 * <p>
 * Draws a rounded panel, the remaining lives as icons and the current score
 * as digit sprite glyphs. Also provides point-gain and point-loss popup
 * animations that float upward.
 * </p>
 */
public final class ScoreDisplay {
    int totalScore = 0;
    int score;
    int lives = 3;
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    /** Add to the score and lifetime total. */
    public final void addScore(int n) { this.totalScore += n; this.score += n; }

    /** Adjust the remaining lives count. */
    public final void changeLives(int n) { this.lives += n; }

    /** Render the score panel: background rect, lives icons, score digits, and any floating text. */
    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRoundRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight, this.arcWidth, this.arcHeight);
        g.setColor(0xE0FFFF);
        g.drawRoundRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight, this.arcWidth, this.arcHeight);
        int x = this.livesX;
        for (int i = 1; i <= this.lives; ++i) {
            g.drawImage(this.lifeIcon, x, this.livesY, Graphics.TOP | Graphics.LEFT);
            x += this.livesSpacing;
        }
        String scoreStr = "" + this.score;
        if (this.score <= 0) {
            scoreStr = "0";
            this.score = 0;
        }
        int x2 = this.digitX;
        for (int i = 0; i < scoreStr.length(); i++) {
            int num = Integer.parseInt(scoreStr.substring(i, i + 1));
            this.digitSprite.setFrame(num);
            this.digitSprite.setPosition(x2, this.digitY);
            this.digitSprite.paint(g);
            x2 += this.digitSpacing;
        }
        if (this.showingGain) {
            g.setFont(this.font);
            g.setColor(0xFFFF00);
            g.drawString("+" + this.pendingGain, this.floatX, this.floatY, Graphics.TOP | Graphics.LEFT);
            this.floatTicks++;
            if (this.floatTicks <= 40) {
                this.floatY -= 5;
            } else {
                this.showingGain = false;
                this.floatTicks = 0;
            }
        }
        if (this.showingLoss) {
            g.setFont(this.font);
            g.setColor(0xFF0000);
            g.drawString("-" + this.pendingLoss, this.floatX, this.floatY, Graphics.TOP | Graphics.LEFT);
            this.floatTicks++;
            if (this.floatTicks <= 40) {
                this.floatY -= 5;
            } else {
                this.showingLoss = false;
                this.floatTicks = 0;
            }
        }
    }

    Sprite digitSprite;
    int digitX;
    int digitY;
    int digitSpacing;
    int panelX;
    int panelY;
    int panelWidth;
    int panelHeight;
    int spacerX;
    int spacerY;
    int arcWidth;
    int arcHeight;
    Image lifeIcon;
    int livesX;
    int livesY;
    int pendingGain;
    int pendingLoss;
    private boolean showingGain = false;
    private boolean showingLoss = false;
    int floatX;
    int floatY;
    int floatStartY;
    private int floatTicks = 0;
    int livesSpacing;

    /** Reset score to zero. */
    public final void reset() { this.score = 0; this.totalScore = 0; }

    /** Start a floating "+score" popup animation. */
    public final void showGain() {
        this.floatY = this.floatStartY;
        this.floatTicks = 0;
        this.showingGain = true;
        this.showingLoss = false;
    }

    /** Start a floating "-score" popup animation. */
    public final void showLoss() {
        this.floatY = this.floatStartY;
        this.floatTicks = 0;
        this.showingGain = false;
        this.showingLoss = true;
    }
}
