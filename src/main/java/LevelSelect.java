/*
 * Draws a level-select screen: twelve numbered slot sprites with shadows over a backdrop, a
 * cursor, a black panel with a framed image, and a sound toggle with an optional highlight. The
 * images and int layout fields must be set first, then buildLayout called once to create every
 * AnimatedSprite, since paint dereferences them all and would throw NullPointerException before
 * that. Unlock flags read from AnimalTransformerV23.menuScreen on each paint decide which shadows
 * and numbers appear, while all twelve slots are always drawn. toggleSound writes the sound flag
 * held by the game screen's scroller, so the toggle and the game share that state.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class LevelSelect {

    /**
     * Slot sprites for levels 1 to 12; the suffix is the number paint prints on each.
     */
    AnimatedSprite slot1;
    AnimatedSprite slot2;
    AnimatedSprite slot3;
    AnimatedSprite slot4;
    AnimatedSprite slot5;
    AnimatedSprite slot6;
    AnimatedSprite slot7;
    AnimatedSprite slot8;
    AnimatedSprite slot9;
    AnimatedSprite slot10;
    AnimatedSprite slot11;
    AnimatedSprite slot12;
    /**
     * Shadow partner of the slot with the same suffix, built from shadowImage with one y argument
     * moved by shadowOffset, and drawn only when that level is unlocked except shadow1, which is
     * always drawn.
     */
    AnimatedSprite shadow1;
    AnimatedSprite shadow2;
    AnimatedSprite shadow3;
    AnimatedSprite shadow4;
    AnimatedSprite shadow5;
    AnimatedSprite shadow6;
    AnimatedSprite shadow7;
    AnimatedSprite shadow8;
    AnimatedSprite shadow9;
    AnimatedSprite shadow10;
    AnimatedSprite shadow11;
    AnimatedSprite shadow12;
    /**
     * Frame n of digitSprite must show digit n for drawNumber; digitWidth and digitHeight are one
     * digit's size and drive both the step between digits and the centring.
     */
    Sprite digitSprite = null;
    int digitWidth;
    int digitHeight;
    AnimatedSprite backdrop;
    /**
     * Cursor position relative to the backdrop's current x and y, so the cursor follows the
     * backdrop.
     */
    int cursorOffsetX;
    int cursorOffsetY;
    /**
     * Layout ints are passed by value into the AnimatedSprite constructors in buildLayout, so
     * changing them afterwards has no effect until buildLayout runs again.
     */
    int slot2Y;
    int slot1X;
    int slot1Y;
    int slot1EndX;
    int slotWidth;
    int slotHeight;
    int slot2X;
    int slot2EndY;
    int slot2EndX;
    int slot3X;
    int slot3Y;
    int slot3EndX;
    int slot4X;
    int slot4Y;
    int slot4EndX;
    int slot5X;
    int slot5EndY;
    int slot5EndX;
    int slot6X;
    int slot6Y;
    int slot6EndX;
    int slot7X;
    int slot7Y;
    int slot7EndX;
    int slot8X;
    int slot8EndY;
    int slot8EndX;
    int slot9X;
    int slot9Y;
    int slot9EndX;
    int slot10X;
    int slot10Y;
    int slot10EndX;
    int slot11X;
    int slot11Y;  
    int slot11EndX;
    int slot12X;
    int slot12Y;
    int slot12EndX;
    int frameX;
    int frameY;
    int unusedU;
    int unusedV;
    int panelX;
    int panelY;
    int panelW;
    int panelH;
    int arcW;
    int arcH;
    Image frameImage;
    /**
     * Toggle bounds both place toggleSprite and size the highlight rectangles around it.
     */
    int toggleX;
    int toggleY;
    int toggleWidth;

    int toggleHeight;
    Sprite toggleSprite;
    /**
     * When true, paint adds a three-pixel 0xC71585 border around the toggle.
     */
    boolean highlighted = false;
    /**
     * Source images for buildLayout; each is set to null after its last sprite is built, so a
     * second buildLayout call would pass null images unless they are assigned again.
     */
    Image itemImage = null;
    Image shadowImage = null;
    Image backdropImage = null;
    Sprite cursorSprite = null;
    /**
     * Screen size, used to clear the screen, size the backdrop and as the y value given to slot8,
     * shadow8 and the backdrop.
     */
    int width;
    int height;
    private boolean dirty = false;
    int score = 0;
    int level = 0;
    int lives = 0;
    int timer = 0;
    int stage = 0;
    int combo = 0;
    int hits = 0;
    int misses = 0;
    int frames = 0;
    int delay = 0;
    int speed = 0;
    /**
     * Added to a slot's y value to get its shadow's, e.g. slot3Y 50 with shadowOffset 4 gives 54.
     */
    int shadowOffset = 0;

    
    /**
     * Prints num one decimal digit at a time, left to right, using each digit as the frame index
     * and stepping digitWidth per digit: num 12 at x 100 with digitWidth 8 paints frame 1 at 100
     * and frame 2 at 108. num must be non-negative, since a '-' character makes Integer.parseInt
     * throw NumberFormatException.
     */
    private void drawNumber(Graphics g, int x, int y, int num) {
        String s = "" + num;
        int pos = x;
        for (int i = 0; i < s.length(); i++) {
            int digit = Integer.parseInt(s.substring(i, i + 1));
            digitSprite.setFrame(digit);
            digitSprite.setPosition(pos, y);
            digitSprite.paint(g);
            pos += digitWidth;
        }
    }

    
    /**
     * Creates every slot, every shadow and the backdrop from the current layout fields and images,
     * and must run before paint. Slots 2 and 5 pass 0 as the third argument and their End Y as the
     * fifth, and slot8 passes height as the third. The rest pass their Y as the third argument and
     * 0 as the fifth.
     */
    public final void buildLayout() {
        System.out.println("hello ddd 1 ");                     
        slot1 = new AnimatedSprite(itemImage, slot1X, slot1Y, slot1EndX, 0, slotWidth, slotHeight, "", 0, 0, 0.5F, 30, 0, false);
        slot1.setFrame(1);
        shadow1 = new AnimatedSprite(shadowImage, slot1X, slot1Y + shadowOffset, slot1EndX, 0, slotWidth, slotHeight, "", 0, 0, 0.5F, 30, 0, false);
  
    slot2 = new AnimatedSprite(itemImage, slot2X, 0, slot2EndX, slot2EndY, slotWidth, slotHeight, "", 0, 0, 0.5F, 30, 2, false);
    shadow2 = new AnimatedSprite(shadowImage, slot2X, 0, slot2EndX, slot2EndY + shadowOffset, slotWidth, slotHeight, "", 0, 0, 0.5F, 30, 2, false);
  
    slot3 = new AnimatedSprite(itemImage, slot3X, slot3Y, slot3EndX, 0, slotWidth, slotHeight, "", 0, 0, 0.5F, 30, 1, false);
    shadow3 = new AnimatedSprite(shadowImage, slot3X, slot3Y + shadowOffset, slot3EndX, 0, slotWidth, slotHeight, "", 0, 0, 0.5F, 30, 1, false);
   
    slot4 = new AnimatedSprite(itemImage, slot4X, slot4Y, slot4EndX, 0, slotWidth, slotHeight, "", 0, 0, 0.5F, 30, 0, false);
    shadow4 = new AnimatedSprite(shadowImage, slot4X, slot4Y + shadowOffset, slot4EndX, 0, slotWidth, slotHeight, "", 0, 0, 0.5F, 30, 0, false);
    slot5 = new AnimatedSprite(itemImage, slot5X, 0, slot5EndX, slot5EndY, slotWidth, slotHeight, "", 0, 0, 0.5F, 30, 2, false);
    shadow5 = new AnimatedSprite(shadowImage, slot5X, 0, slot5EndX, slot5EndY + shadowOffset, slotWidth, slotHeight, "", 0, 0, 0.5F, 30, 2, false);
    slot6 = new AnimatedSprite(itemImage, slot6X, slot6Y, slot6EndX, 0, slotWidth, slotHeight, "", 0, 0, 0.5F, 30, 1, false);
    shadow6 = new AnimatedSprite(shadowImage, slot6X, slot6Y + shadowOffset, slot6EndX, 0, slotWidth, slotHeight, "", 0, 0, 0.5F, 30, 1, false);
    slot7 = new AnimatedSprite(itemImage, slot7X, slot7Y, slot7EndX, 0, slotWidth, slotHeight, "", 0, 0, 0.5F, 30, 0, false);
    shadow7 = new AnimatedSprite(shadowImage, slot7X, slot7Y + shadowOffset, slot7EndX, 0, slotWidth, slotHeight, "", 0, 0, 0.5F, 30, 0, false);
   
    // slot 8 is anchored to the bottom edge of the screen
    slot8 = new AnimatedSprite(itemImage, slot8X, height, slot8EndX, slot8EndY, slotWidth, slotHeight, "", 0, 0, 0.5F, 30, 3, false);
   shadow8 = new AnimatedSprite(shadowImage, slot8X, height, slot8EndX, slot8EndY + shadowOffset, slotWidth, slotHeight, "", 0, 0, 0.5F, 30, 3, false);
   
   slot9 = new AnimatedSprite(itemImage, slot9X, slot9Y, slot9EndX, 0, slotWidth, slotHeight, "", 0, 0, 0.5F, 30, 1, false);
    shadow9 = new AnimatedSprite(shadowImage, slot9X, slot9Y + shadowOffset, slot9EndX, 0, slotWidth, slotHeight, "", 0, 0, 0.5F, 30, 1, false);
   
    slot10 = new AnimatedSprite(itemImage, slot10X, slot10Y, slot10EndX, 0, slotWidth, slotHeight, "", 0, 0, 0.5F, 30, 1, false);
    shadow10 = new AnimatedSprite(shadowImage, slot10X, slot10Y + shadowOffset, slot10EndX, 0, slotWidth, slotHeight, "", 0, 0, 0.5F, 30, 1, false);
    System.out.println("x " + slot10X + " " + slot10Y + " " + slot10EndX);
    slot11 = new AnimatedSprite(itemImage, slot11X, slot11Y, slot11EndX, 0, slotWidth, slotHeight, "", 0, 0, 0.5F, 30, 1, false);
    shadow11 = new AnimatedSprite(shadowImage, slot11X, slot11Y + shadowOffset, slot11EndX, 0, slotWidth, slotHeight, "", 0, 0, 0.5F, 30, 1, false);
    slot12 = new AnimatedSprite(itemImage, slot12X, slot12Y, slot12EndX, 0, slotWidth, slotHeight, "", 0, 0, 0.5F, 30, 1, false);
     // itemImage's last use is slot12 just above, so it is released here; moving this earlier
     // would hand later slots a null image.
     if(itemImage!=null){
                   itemImage = null;
                   }
    shadow12 = new AnimatedSprite(shadowImage, slot12X, slot12Y + shadowOffset, slot12EndX, 0, slotWidth, slotHeight, "", 0, 0, 0.5F, 30, 1, false);
  
    // The backdrop takes the full screen size and, like slot8, receives height as its third
    // argument.
    backdrop = new AnimatedSprite(backdropImage, 0, height, 0, 0,width, height, "", 0, 0, 0.5F, 30, 3, false);
     if(shadowImage!=null){
                   shadowImage = null;
                   }
    System.out.println("hello ddd 14 ");
       
        if(backdropImage!=null){
                   backdropImage = null;
                   }
                   }
    
    /**
     * Paints back to front, so each step covers the earlier ones: background fill, backdrop,
     * shadows, slots, level numbers, cursor, panel, framed image, toggle and highlight.
     */
    public final void paint(Graphics g) {
        g.fillRect(0, 0, width, height);
        backdrop.draw(g);
        // All shadows are drawn before any slot, so slots cover shadows where they overlap.
        shadow1.draw(g);
        if(AnimalTransformerV23.menuScreen.level2Unlocked){
        shadow2.draw(g);    
        }
     if(AnimalTransformerV23.menuScreen.level3Unlocked){
        shadow3.draw(g);    
        }   
     if(AnimalTransformerV23.menuScreen.level4Unlocked){
        shadow4.draw(g);
        }
         if(AnimalTransformerV23.menuScreen.level5Unlocked){
        shadow5.draw(g);
        }
     if(AnimalTransformerV23.menuScreen.level6Unlocked){
        shadow6.draw(g);    
        }
     if(AnimalTransformerV23.menuScreen.level7Unlocked){
        shadow7.draw(g);    
        }
    
        if(AnimalTransformerV23.menuScreen.level8Unlocked){
        shadow8.draw(g);
        }
         if(AnimalTransformerV23.menuScreen.level9Unlocked){
        shadow9.draw(g);
        }
         if(AnimalTransformerV23.menuScreen.level10Unlocked){
        shadow10.draw(g);
        }
         if(AnimalTransformerV23.menuScreen.level11Unlocked){
        shadow11.draw(g);
        }
        
          if(AnimalTransformerV23.menuScreen.level12Unlocked){
        shadow12.draw(g);
        }
            
        slot1.draw(g);
        slot2.draw(g);
        slot3.draw(g);
        slot4.draw(g);
        slot5.draw(g);
        slot6.draw(g);
        slot7.draw(g);
        slot8.draw(g);
         slot9.draw(g);
         slot11.draw(g);
        
         slot12.draw(g);
          // slot10 is painted after slot11 and slot12, so it lies on top of them where they
          // overlap.
          slot10.draw(g);
         
        // Centres one digit: slot x 40, width 60 and digitWidth 10 give 40 + 30 - 5 = 65, so the
        // digit spans 65 to 75 around the slot centre 70; y is centred the same way using heights.
        drawNumber(g, slot1.getX()+(slot1.getWidthValue()/2-digitWidth/2), slot1.getY()+(slot1.getHeightValue()/2-digitHeight/2), 1); 
        if(AnimalTransformerV23.menuScreen.level2Unlocked){
              drawNumber(g, slot2.getX()+(slot2.getWidthValue()/2-digitWidth/2), slot2.getY()+(slot2.getHeightValue()/2-digitHeight/2),2);    
            } 
        if(AnimalTransformerV23.menuScreen.level3Unlocked){
              drawNumber(g, slot3.getX()+(slot3.getWidthValue()/2-digitWidth/2), slot3.getY()+(slot3.getHeightValue()/2-digitHeight/2),3);    
            }
        if(AnimalTransformerV23.menuScreen.level4Unlocked){
              drawNumber(g, slot4.getX()+(slot4.getWidthValue()/2-digitWidth/2), slot4.getY()+(slot4.getHeightValue()/2-digitHeight/2),4);
            }
          if(AnimalTransformerV23.menuScreen.level5Unlocked){
              drawNumber(g, slot5.getX()+(slot5.getWidthValue()/2-digitWidth/2), slot5.getY()+(slot5.getHeightValue()/2-digitHeight/2),5);
            }
        if(AnimalTransformerV23.menuScreen.level6Unlocked){
              drawNumber(g, slot6.getX()+(slot6.getWidthValue()/2-digitWidth/2), slot6.getY()+(slot6.getHeightValue()/2-digitHeight/2),6);
            }  
        if(AnimalTransformerV23.menuScreen.level7Unlocked){
              drawNumber(g, slot7.getX()+(slot7.getWidthValue()/2-digitWidth/2), slot7.getY()+(slot7.getHeightValue()/2-digitHeight/2),7);
            }    
        if(AnimalTransformerV23.menuScreen.level8Unlocked){
              drawNumber(g, slot8.getX()+(slot8.getWidthValue()/2-digitWidth/2), slot8.getY()+(slot8.getHeightValue()/2-digitHeight/2),8);
            }
         if(AnimalTransformerV23.menuScreen.level9Unlocked){
              drawNumber(g, slot9.getX()+(slot9.getWidthValue()/2-digitWidth/2), slot9.getY()+(slot9.getHeightValue()/2-digitHeight/2),9);
            }
         // two-digit numbers are shifted left by half a digit to stay centred
         if(AnimalTransformerV23.menuScreen.level10Unlocked){
              // With the same numbers, the extra -digitWidth/2 moves x to 60, so the two digits
              // span 60 to 80, still centred on 70.
              drawNumber(g, slot10.getX()+(slot10.getWidthValue()/2-digitWidth/2)-digitWidth/2, slot10.getY()+(slot10.getHeightValue()/2-digitHeight/2),10);
            }
         if(AnimalTransformerV23.menuScreen.level11Unlocked){
              drawNumber(g, slot11.getX()+(slot11.getWidthValue()/2-digitWidth/2)-digitWidth/2, slot11.getY()+(slot11.getHeightValue()/2-digitHeight/2),11);
            }
         
               if(AnimalTransformerV23.menuScreen.level12Unlocked){
              drawNumber(g, slot12.getX()+(slot12.getWidthValue()/2-digitWidth/2)-digitWidth/2, slot12.getY()+(slot12.getHeightValue()/2-digitHeight/2),12);
            }
           // The cursor is skipped while the game screen's cursorHidden flag is set.
           if(!AnimalTransformerV23.menuScreen.gameScreen.cursorHidden){
        cursorSprite.setPosition(backdrop.getX() + cursorOffsetX, backdrop.getY() + cursorOffsetY);
        cursorSprite.paint(g);
        }   
            
       g.setColor(0);
        g.fillRect(panelX, panelY, panelW, panelH);
          g.setColor(0);
          g.drawRoundRect(panelX, panelY, panelW, panelH, arcW, arcH);
         // frameX and frameY give the image's top-left corner.
         g.drawImage(frameImage, frameX, frameY, Graphics.TOP | Graphics.LEFT);
         
        toggleSprite.setPosition(toggleX, toggleY);
        toggleSprite.paint(g);
        // This colour is used only by the highlight rectangles below, and it stays set on g after
        // paint returns.
        g.setColor(0xC71585);

        if (highlighted) 
		{
			// Three rectangles, each one pixel further out, form a thick border: a toggle at 10,10
			// sized 20 by 10 gives rectangles at 10,10 20x10, at 9,9 22x12 and at 8,8 24x14.
			g.drawRect(toggleX, toggleY, toggleWidth, toggleHeight);
			g.drawRect(toggleX - 1 , toggleY - 1,toggleWidth + 2, toggleHeight + 2);
			g.drawRect(toggleX - 2 , toggleY - 2,toggleWidth + 4, toggleHeight + 4);
		}
		
      
    }
    
    /**
     * Flips scroller.soundOn and keeps the sprite in step: frame 1 when on, frame 0 when off.
     * toggleSprite needs at least two frames.
     */
    public final void toggleSound() {
        boolean state = AnimalTransformerV23.menuScreen.gameScreen.scroller.soundOn;
        if (state) {
            AnimalTransformerV23.menuScreen.gameScreen.scroller.soundOn = false;
            toggleSprite.setFrame(0);
        } else {
            AnimalTransformerV23.menuScreen.gameScreen.scroller.soundOn = true;
            toggleSprite.setFrame(1);
        }
    }
}
