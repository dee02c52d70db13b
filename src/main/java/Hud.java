/*
 * Holds the positions, images and sprites for a heads-up display and draws its score and bonus as
 * runs of digit sprite frames. Both draw methods share digitOffsetX, digitOffsetY and
 * digitAdvance. scoreDigits, bonusDigits and scoreLabel are null after the constructor and must be
 * set before drawing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Hud
{
    int digitOffsetX;
    int digitOffsetY;
    int frameWidth;
    int frameHeight;
    Image frameImage;
    int hudX;
    int hudY;
    int hudWidth;
    int hudHeight;
    Image background;
    Image overlayImage;
    int barX;
    int barY;
    int barWidth;
    int barHeight;
    int digitSpacing;
    Image digitImage;
    int labelX;
    int labelY;
    int labelWidth;
    int labelHeight;
    Image scoreIcon;
    Image digitBackground;
    int timerX;
    int timerY;
    int timerWidth;
    int timerHeight;
    Sprite timerSprite;
    int iconOffsetX;
    int iconOffsetY;
    int stepX;
    int stepY;
    int stepCount;
    int pulseTicks;
    int scoreX;
    int scoreY;
    int bonusX;
    int bonusY;
    int elapsedFrames;
    int score;
    int bonus;
    int digitAdvance;
    int pulseMax;
    int flashX;
    int flashY;
    Image scoreLabel;
    Image bonusLabel;
    int menuX;
    int menuY;
    int menuWidth;
    int menuHeight;
    Sprite flashSprite;
    int popupX;
    int popupY;
    int popupWidth;
    int popupHeight;
    Sprite selectionSprite;
    Sprite leftArrowSprite;
    Sprite scoreDigits;
    Sprite rightArrowSprite;
    Sprite bonusDigits;
    public Hud() {
        elapsedFrames = 0;
        score = 0;
        bonus = 0;
        selectionSprite = null;
    }

    /**
     * Each decimal digit is painted as the sprite frame equal to its value, so frames 0 to 9 must
     * exist. For score 305, frames 3, 0 and 5 go at x, x+digitAdvance and x+2·digitAdvance, and
     * the label goes at x+3·digitAdvance. A negative score would pass "-" to parseInt, which
     * throws NumberFormatException.
     */
    public final void drawScore(Graphics graphics) {
        String str = "" + score;
        int len = str.length();
        int x = scoreX + digitOffsetX;
        int digit = 0;
        for ( int i = 0; i < len; i++ ) {
            digit = Integer.parseInt(str.substring(i, i + 1));
            scoreDigits.setFrame(digit);
            scoreDigits.setPosition(x, scoreY + digitOffsetY);
            scoreDigits.paint(graphics);
            x += digitAdvance;
        }

        // The label follows the last digit.
        graphics.drawImage(scoreLabel, x, scoreY + digitOffsetY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Uses the same digit layout as drawScore with bonus and bonusDigits, and adds no label.
     */
    public final void drawBonus(Graphics graphics) {
        String str = "" + bonus;
        int len = str.length();
        int x = bonusX + digitOffsetX;
        int digit = 0;
        for ( int i = 0; i < len; i++ ) {
            digit = Integer.parseInt(str.substring(i, i + 1));
            bonusDigits.setFrame(digit);
            bonusDigits.setPosition(x, bonusY + digitOffsetY);
            bonusDigits.paint(graphics);
            x += digitAdvance;
        }
    }
}
