/*
 * Scrolls a level built from screen-wide segments and draws the segment in view and the one after
 * it, with their obstacles, pickups and effect sprites. Each segment is a Slot carrying three
 * codes: one layoutStage method fills the slot table, mixing fixed codes with values drawn from
 * three Random generators, and resetState then loads slots 0 and 1 as the visible pair. Every
 * frame, update moves scrollPixels by the caller's horizontal offset, works out which slot is
 * current, loads the next slot's sprites when that index changes, and steps the flash and
 * explosion timers. paint then draws both segments, and paintOverlay draws the effects on top at
 * the positions paint has just set. The sprite and image fields are never assigned by the methods
 * here, so they must be filled in before start runs. The flags hitFlags, flashActive,
 * collectedFlags, crushedFlags and killedFlags are never set to true here; update only reads and
 * clears them.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Keeps all level state in instance fields, most of them package-visible so other code can read
 * sizes, positions and flags directly. None of the methods is synchronized, so the shared counters
 * and flags assume calls from one thread at a time.
 */
public final class LevelScroller {

    /**
     * Holds the head sprite that paintOverlay chose for the explosion it is drawing. Only the most
     * recent choice is kept, and it is read in the same loop pass that sets it.
     */
    private Sprite focusSprite = null;
    boolean soundOn = true;
    Image cloudImage = null;
    int coinCount;
    int hitCount;
    int spriteBaseOffset;
    int groundHeight;
    Image groundImage;
    int startY;
    int slotIndex;
    int waveOffset = 0;
    int birdOffsetX;
    int birdOffsetY;
    int yBase;
    int flagDY;
    Sprite birdSprite;
    int bottomSpacing;
    int slotHeight;
    /**
     * Upper bound for the vertical target. updateScrollTarget scales maxY minus half of gapHeight
     * by level progress, and clamps to that same value when the result reaches maxY.
     */
    int maxY;
    int heightA;
    int jitterRange;
    int offsetX;
    /**
     * Copied from targetY at the end of every updateScrollTarget call, so after each update it
     * equals targetY.
     */
    int currentY;
    int winX;
    /**
     * Vertical target after clamping. It is recomputed from curIndex on every update, so nothing
     * else should write it.
     */
    private int targetY;
    /**
     * Unclamped progress-scaled value: (maxY - gapHeight / 2) multiplied by the integer percentage
     * of the level passed.
     */
    private int scaledY;
    /**
     * Frame counters for the three row-sprite columns. Index i is shared by rowSpritesA[i],
     * rowSpritesB[i] and rowSpritesC[i] and by both painted segments. A column's animation
     * therefore steps on every second draw of that column, whichever row set is drawn and in
     * whichever segment.
     */
    private int[] frameTicks;
    Sprite startSprite;
    Sprite turretSprite;
    Sprite flagSprite;
    Sprite placeholderSprite = null;
    /**
     * paintSegment reads indices 0 to 14. Entries 0 to 5 go with line codes 4 to 9, entries 6 to
     * 11 are drawn with the wall line codes 7 to 9, and entries 12 to 14 go with line codes 10 to
     * 12. The array must hold at least 15 sprites.
     */
    Sprite[] collisionSprites = null;
    int[] offsetDX = null;
    int[] offsetDY = null;
    /**
     * Offsets added to the segment origin when collision sprites are drawn; spriteDY is used the
     * same way. Entries 0 to 5 belong to collision sprites 0 to 5. Entries 6 and 7 are shared by
     * the wall-line pairs 6/9, 7/10 and 8/11.
     */
    int[] spriteDX = null;
    int[] spriteDY = null;
    /**
     * Explosion triggers. For indices 12 to 14, update parks the collision sprite, hides the head
     * and plays the explosion, then clears the flag once the explosion ends. Its length is
     * slotCount.
     */
    boolean[] hitFlags = null;
    /**
     * Set by loadSegment when the next segment's line code brings in a collision sprite, and read
     * by paintSegment to decide whether to draw it. No method here clears these flags, and
     * resetState leaves them as they are.
     */
    boolean[] activeFlags = null;
    /**
     * Only indices 12 to 14 are animated and drawn, but release walks slotCount entries, so the
     * array must hold at least 15.
     */
    Sprite[] explosionSprites = null;
    int currentX;
    int originY;
    /**
     * Length of hitFlags and activeFlags, and the bound of release's explosion loop.
     * collisionSprites and explosionSprites must therefore hold at least this many entries.
     */
    int slotCount = 15;
    Sprite topSprite = null;
    Sprite midSprite = null;
    Sprite lowSprite = null;
    Sprite headSprite1 = null;
    Sprite headSprite2 = null;
    Sprite headSprite3 = null;
    Sprite wallSpriteA = null;
    Sprite wallSpriteB = null;
    Sprite wallSpriteC = null;
    int widthA;
    int widthB;
    int widthC;
    int bannerY;
    int tileHeight;
    int headWidth;
    int headWidth2;
    int headWidth3;
    int slotWidth;
    int animSpeed;
    int slotX;
    int spriteX;
    int spriteOffsetX;
    int offsetIndexB;
    int coinHeight;
    int offsetIndexC;
    int rowOffsetC;
    int topGapA;
    int topGapB;
    int topGapC;
    int headOffsetY;
    int headOffsetY2;
    /**
     * Vertical lift for wall line code 7 and for the wall-line collision sprites. start fixes it
     * as coinHeight minus startIndex; for example, coinHeight 60 and startIndex 0 give 60.
     */
    private int wallOffset;
    int midY;
    int lowY;
    int startIndex = 0;
    /**
     * Three pickup sprites drawn side by side for color code 1. rowSpritesB serves code 2 and
     * rowSpritesC serves code 3, and each array needs exactly three usable entries because every
     * loop indexes 0 to 2.
     */
    Sprite[] rowSpritesA = null;
    Sprite[] rowSpritesB = null;
    Sprite[] rowSpritesC = null;
    Sprite ghostSprite = null;
    Sprite fireSprite = null;
    Sprite wingSprite = null;
    Sprite ghostSprite2 = null;
    Sprite flashSprite = null;
    /**
     * Never set to true here. While it is true, update runs the flash timer and hides the ghost
     * sprites, and paintOverlay draws flashSprite above ghostSprite.
     */
    boolean flashActive = false;
    int lastNewFlagIndex;
    int waveCount;
    int waveSpread;
    int minHoldTicks;
    Image coinImage;
    Image starImage;
    Image backgroundImage;
    int fireOffsetX;
    int fireOffsetY;
    int maxHoldTicks;
    int spawnChance;
    int wingOffsetX;
    int wingOffsetY;
    int winY;
    int canvasWidth;
    /**
     * Width of one segment in pixels, equal to the viewport width. It converts scrollPixels into a
     * slot index and wraps the paint x, so setViewport must give it a nonzero value before start
     * or update divide by it.
     */
    private int segmentLength;
    int canvasHeight;
    int stepCount;
    int rowHeight;
    /**
     * Shared by the flash timer and all three explosion timers in update. The tick counter counts
     * updates since the effect began, and the frame counter counts toward the next animation step.
     */
    private int flashTicks = 0;
    private int flashFrames = 0;
    /**
     * Last codes drawn by randomizeLaneA, randomizeLaneB and randomizeLaneC. The layout methods
     * read them right after the matching roll, or later if the same value is reused.
     */
    private int laneTypeA;
    private int laneTypeB;
    private int laneTypeC;
    /**
     * Drawn behind each segment's sprites, with its top edge lifted by tileOffsetY.
     */
    public Image tileImage;
    public int tileOffsetX;
    public int tileOffsetY;
    /**
     * The three generators are unseeded, so each allocateArrays call yields fresh sequences.
     * timingRandom is shared by randomizeLaneC and randomizeLaneD, so each C roll shifts the
     * sequence that D sees.
     */
    private Random timingRandom;
    private Random laneRandom;
    private Random typeRandom;
    /**
     * Used only in start; its height after setHeight(9.5F, "PER") becomes halfHeight.
     */
    private GameBoard textLayout = null;
    /**
     * Horizontal scroll in pixels. It starts at 0 and falls as the level advances, so for values
     * at or below 0, -scrollPixels / segmentLength is the slot index in view.
     */
    int scrollPixels;
    /**
     * Vertical origin for both painted segments. resetState sets it to startLimit, and update
     * moves it by 5 for type codes 2 and 1.
     */
    int baseY;
    int coinY;
    int jumpCount;
    int flagHeight;
    int gapHeight;
    int flagOffsetY;
    int flagHalfWidth;
    int coinOffset;
    int turretOffsetY;
    int slotGap;
    int rowOffsetA;
    int offsetIndexA;
    int rowOffsetB;
    int videoState;
    int viewHeight;
    /**
     * Starting vertical origin. resetState copies it into baseY, and start copies it into
     * lastBaseY, the threshold for the 5-pixel steps.
     */
    int startLimit;
    /**
     * Threshold for the 5-pixel steps. baseY is pushed down only while it is at or above this
     * value and up only while it is at or below it, so each direction settles one step away from
     * it.
     */
    private int lastBaseY = 0;
    /**
     * Caller offset seen at the previous update. The difference between the new offset and this
     * value is how far scrollPixels moves in the default branch.
     */
    private int lastPixelX = 0;
    int originX;
    int resizeBuffer;
    int turnOffsetX;
    int turnOffsetY;
    int turnOffsetX2;
    Sprite sideSpriteA;
    Sprite sideSpriteB;
    boolean[] collectedFlags;
    boolean[] killedFlags;
    boolean[] crushedFlags;
    /**
     * Cleared on every update that scrolls; nothing here reads it.
     */
    private int resetTicks;
    /**
     * Total level width: segmentLength times slotTotal.
     */
    private int bottomOffset = 0;
    private int viewW = 0;
    private int viewH = 0;
    /**
     * Number of Slot objects allocated. The layouts fill at most the first 106. wrapLimit and
     * updateScrollTarget use this value as the level length.
     */
    public int slotTotal = 110;
    /**
     * Scroll floor. update moves scrollPixels only while scrollPixels is above this value.
     */
    int wrapLimit;
    /**
     * Codes of the segment in view (A) and of the next one (B), copied from the slot table by
     * resetState and loadSegment. paint draws A at x and B one segment to the right.
     */
    int typeA;
    int typeB;
    int lineA;
    int lineB;
    private int colorA;
    private int colorB;
    /**
     * Slot index computed from scrollPixels on the latest scrolling update. loadSegment copies it
     * into curIndex.
     */
    private int curSegment = 0;
    /**
     * Slot index whose codes are loaded as segment A. It also drives the progress ratio in
     * updateScrollTarget.
     */
    private int curIndex = 0;
    /**
     * Extra offsets added to the paint position of segment A. loadSegment and resetState reset
     * both to 0.
     */
    private int pixelOffsetX = 0;
    private int pixelOffsetY = 0;
    private int deltaA = 0;
    private int deltaB = 0;
    /**
     * Set by loadSegment when the next segment needs the matching extra sprites, and read by
     * paintSegment for any segment it draws. Only hasFlag is cleared here, by the flash in update;
     * hasSideSprites and hasFire stay true once set.
     */
    boolean hasFlag = false;
    boolean hasSideSprites = false;
    boolean hasFire = false;
    private int halfSegment;
    /**
     * GameBoard height measured in start. paintSegment adds it to the segment y to place the
     * line-15 cloud image.
     */
    private int halfHeight;
    /**
     * Left inset of the first row sprite within a segment. rowSpacing is the step between the
     * three sprites.
     */
    int rowSpacingX;
    int rowSpacing;
    /**
     * Size of the line-15 cloud image. start sets the width from cloudImage and the height from
     * viewHeight.
     */
    private int bannerWidth = 0;
    private int bannerHeight = 0;
    /**
     * Level table, one Slot per segment. allocateArrays creates it and layoutStage methods fill
     * it; index curIndex is in view and curIndex + 1 comes next.
     */
    private Slot[] slots;
    /**
     * The caller's horizontal offset as a float. In the fixed-step branches of update it is
     * overwritten with scrollPixels.
     */
    private float scrollPos;
    private int drawTick;
    /**
     * Line code drawn by randomizeLaneD, always in the range 4 to 12.
     */
    private int randomValue;

    /**
     * Must run before start, which reads viewW and viewH for the GameBoard and segmentLength for
     * the level width. Because a segment is as wide as the view, two adjacent segments drawn side
     * by side cover the screen.
     */
    public final void setViewport(int width, int height) {
        this.viewW = width;
        this.viewH = height;
        segmentLength = this.viewW;
    }

    /**
     * Derives the level geometry from the viewport and the preloaded images, loads the first slot
     * pair, and then allocates the slot table and flag arrays. cloudImage, fireSprite, wingSprite
     * and ghostSprite2 must be non-null when it runs.
     */
    public final void start() {
        textLayout = new GameBoard(viewW, viewH);
        // Full level width. With a 240-pixel view and 110 slots this is 26400.
        bottomOffset = segmentLength * slotTotal;
        // With those numbers wrapLimit is 240 - 26400 = -26160. While scrollPixels stays above it,
        // -scrollPixels / 240 is at most 108, so the lookahead index curIndex + 1 stays below 110.
        wrapLimit = segmentLength - bottomOffset;
        wallOffset = coinHeight - startIndex;
        halfSegment = segmentLength / 2;
        // halfHeight takes the GameBoard height as measured right after setHeight(9.5F, "PER"),
        // before the later setHeight and setWidth calls.
        textLayout.setHeight(9.5F, "PER");
        halfHeight = textLayout.getHeight();
        textLayout.setWidth(10.0F, "PER");
        textLayout.setHeight(44.0F, "PER");
        textLayout.setWidth(2.0F, "PER");
        // Records the starting vertical origin as the reference for the fixed 5-pixel steps in
        // update.
        lastBaseY = startLimit;
        // Cloud image size, used by paintSegment to place it for line code 15.
        bannerWidth = cloudImage.getWidth();
        bannerHeight = viewHeight;
        loadSegment();
        // Runs after loadSegment, so these three sprites start hidden even if the loaded slot
        // asked for them. The has* flags that loadSegment set are left as they are.
        fireSprite.setVisible(false);
        wingSprite.setVisible(false);
        ghostSprite2.setVisible(false);
        // Replaces the slot table and every flag array, so any layout filled earlier is lost. A
        // layoutStage method has to run after this, and before resetState.
        allocateArrays();
    }

    /**
     * Creates fresh generators, Slot objects and flag arrays, with every flag false. Sprites and
     * images are not touched, and per-slot codes start as whatever the Slot constructor gives
     * them.
     */
    public final void allocateArrays() {
        laneRandom = new Random();
        timingRandom = new Random();
        typeRandom = new Random();
        // One animation counter per row-sprite column, all starting at 0.
        frameTicks = new int[3];
        // slotTotal entries, so every layout, which writes at most index 105, fits in the table.
        slots = new Slot[slotTotal];
        for (int index = 0; index < slotTotal; index++) {
            // Each Slot is handed this scroller.
            slots[index] = new Slot(this);
        }
        // Three entries each, one per row-sprite column. update clears whichever of the three is
        // set for a column.
        collectedFlags = new boolean[3];
        crushedFlags = new boolean[3];
        for (int index = 0; index < 3; index++) {
            collectedFlags[index] = false;
            crushedFlags[index] = false;
        }
        killedFlags = new boolean[3];
        for (int index = 0; index < 3; index++) {
            killedFlags[index] = false;
        }
        // Sized by slotCount, so indices 0 to 14 are valid for the collision and explosion code.
        hitFlags = new boolean[slotCount];
        activeFlags = new boolean[slotCount];
        for (int index = 0; index < slotCount; index++) {
            hitFlags[index] = false;
            activeFlags[index] = false;
        }
    }

    /**
     * Fills slots 0 to 24, and slot 24 gets line code 15, the cloud image. The first argument of
     * set only takes 0, 3, 4 or laneTypeB, the values paintSegment's type switch handles. The
     * second takes 0, 2, 4 to 12, 15 or laneTypeC, the line cases. The third takes 0 to 3 or
     * laneTypeA, the color cases. Slots from 25 on keep whatever they held before.
     */
    public final void layoutStage0() {
        slots[0].set(0, 0, 0);
        slots[1].set(0, 0, 0);
        slots[2].set(0, 0, 0);
        slots[3].set(3, 0, 0);
        slots[4].set(0, 0, 0);
        // Each randomize call stores a fresh roll just before the set that reads it. A roll whose
        // field is not read by the next set still advances that generator.
        randomizeLaneA();
        slots[5].set(0, 0, laneTypeA);
        slots[6].set(4, 0, 0);
        slots[7].set(0, 0, 3);
        slots[8].set(0, 0, 0);
        slots[9].set(0, 2, 0);
        randomizeLaneB();
        slots[10].set(0, 0, 0);
        slots[11].set(3, 0, 0);
        slots[12].set(0, 0, 0);
        slots[13].set(4, 0, 0);
        slots[14].set(0, 0, 0);
        slots[15].set(3, 0, 0);
        slots[16].set(0, 0, 2);
        slots[17].set(0, 0, 0);
        slots[18].set(0, 0, 0);
        // randomizeLaneC always yields 2, so this slot gets line code 2, the ghost and flag line,
        // at fixed odds of one.
        randomizeLaneC();
        slots[19].set(0, laneTypeC, 0);
        slots[20].set(0, 0, 0);
        slots[21].set(0, 0, 0);
        randomizeLaneB();
        slots[22].set(laneTypeB, 0, 0);
        slots[23].set(0, 0, 0);
        slots[24].set(0, 15, 0);
    }

    /**
     * Fills slots 0 to 29 and ends with line code 15 at slot 29. Slot 30 onward is left untouched.
     */
    public final void layoutStage1() {
        slots[0].set(0, 0, 0);
        slots[1].set(0, 0, 0);
        slots[2].set(0, 0, 0);
        slots[3].set(0, 7, 0);
        slots[4].set(0, 0, 0);
        slots[5].set(0, 2, 0);
        slots[6].set(0, 0, 0);
        randomizeLaneA();
        // Uses a fixed line code 10. The laneTypeA just rolled is not read in this layout, but its
        // roll still advances typeRandom.
        slots[7].set(0, 10, 0);
        randomizeLaneB();
        slots[8].set(laneTypeB, 0, 0);
        slots[9].set(0, 0, 0);
        randomizeLaneB();
        slots[10].set(laneTypeB, 0, 0);
        slots[11].set(0, 0, 0);
        slots[12].set(0, 0, 0);
        slots[13].set(0, 4, 0);
        slots[14].set(0, 0, 0);
        slots[15].set(0, 0, 0);
        slots[16].set(0, 0, 3);
        slots[17].set(3, 0, 0);
        slots[18].set(0, 0, 0);
        slots[19].set(4, 0, 0);
        slots[20].set(0, 0, 0);
        slots[21].set(0, 0, 0);
        randomizeLaneB();
        slots[22].set(laneTypeB, 0, 0);
        slots[23].set(0, 0, 0);
        slots[24].set(0, 0, 0);
        randomizeLaneC();
        slots[25].set(0, laneTypeC, 0);
        slots[26].set(0, 0, 0);
        slots[27].set(0, 7, 0);
        slots[28].set(0, 0, 0);
        slots[29].set(0, 15, 0);
    }

    /**
     * Fills slots 0 to 34, with line code 15 at slot 34. Random rolls are interleaved so that each
     * lane field is fresh where it is read.
     */
    public final void layoutStage2() {
        slots[0].set(0, 0, 0);
        slots[1].set(0, 0, 0);
        slots[2].set(0, 10, 0);
        slots[3].set(0, 0, 0);
        randomizeLaneA();
        slots[4].set(0, 0, laneTypeA);
        randomizeLaneB();
        // The laneTypeB rolled above is not used here; this slot gets the fixed type code 4.
        slots[5].set(4, 0, 0);
        slots[6].set(0, 0, 0);
        randomizeLaneC();
        slots[7].set(0, laneTypeC, 0);
        slots[8].set(4, 0, 0);
        slots[9].set(0, 0, 3);
        randomizeLaneB();
        slots[10].set(3, 0, 0);
        slots[11].set(0, 0, 1);
        randomizeLaneA();
        slots[12].set(0, 0, laneTypeA);
        slots[13].set(0, 7, 0);
        slots[14].set(3, 0, 0);
        slots[15].set(0, 0, 0);
        randomizeLaneB();
        slots[16].set(0, 4, 0);
        slots[17].set(0, 0, 0);
        slots[18].set(0, 2, 0);
        slots[19].set(0, 0, 0);
        slots[20].set(0, 10, 0);
        randomizeLaneA();
        slots[21].set(0, 0, laneTypeA);
        randomizeLaneB();
        slots[22].set(laneTypeB, 0, 0);
        slots[23].set(0, 0, 0);
        slots[24].set(4, 0, 0);
        slots[25].set(0, 0, 0);
        randomizeLaneC();
        slots[26].set(0, laneTypeC, 0);
        slots[27].set(0, 0, 0);
        slots[28].set(0, 0, 2);
        slots[29].set(0, 0, 3);
        randomizeLaneC();
        slots[30].set(0, laneTypeC, 0);
        slots[31].set(0, 0, 0);
        randomizeLaneA();
        slots[32].set(0, 0, laneTypeA);
        slots[33].set(0, 0, 0);
        slots[34].set(0, 15, 0);
    }

    /**
     * Fills slots 0 to 39, with line code 15 at slot 39. It contains several back-to-back line-2
     * slots drawn from randomizeLaneC near the end.
     */
    public final void layoutStage3() {
        slots[0].set(0, 0, 0);
        slots[1].set(0, 0, 0);
        slots[2].set(0, 2, 0);
        slots[3].set(0, 0, 0);
        randomizeLaneA();
        slots[4].set(0, 0, laneTypeA);
        randomizeLaneB();
        slots[5].set(laneTypeB, 0, 0);
        slots[6].set(0, 0, 0);
        randomizeLaneC();
        slots[7].set(0, laneTypeC, 0);
        slots[8].set(0, 0, 0);
        slots[9].set(0, 0, 3);
        randomizeLaneB();
        slots[10].set(0, 10, 0);
        slots[11].set(0, 0, 0);
        randomizeLaneA();
        slots[12].set(0, 7, 0);
        slots[13].set(0, 0, laneTypeA);
        slots[14].set(4, 0, 0);
        slots[15].set(0, 0, 0);
        randomizeLaneB();
        slots[16].set(laneTypeB, 0, 0);
        slots[17].set(0, 0, 0);
        slots[18].set(0, 4, 0);
        slots[19].set(0, 0, 0);
        randomizeLaneA();
        slots[20].set(0, 10, 0);
        slots[21].set(0, 0, laneTypeA);
        randomizeLaneB();
        slots[22].set(laneTypeB, 0, 0);
        slots[23].set(0, 0, 0);
        slots[24].set(4, 0, 0);
        slots[25].set(0, 0, 0);
        randomizeLaneC();
        slots[26].set(0, laneTypeC, 0);
        slots[27].set(0, 0, 0);
        slots[28].set(0, 0, 2);
        slots[29].set(0, 4, 0);
        randomizeLaneC();
        slots[30].set(0, laneTypeC, 0);
        slots[31].set(0, 0, 0);
        randomizeLaneA();
        slots[32].set(0, 0, laneTypeA);
        slots[33].set(0, 10, 0);
        randomizeLaneC();
        slots[34].set(0, laneTypeC, 0);
        slots[35].set(0, 0, 0);
        randomizeLaneC();
        slots[36].set(0, laneTypeC, 0);
        slots[37].set(0, 0, 0);
        randomizeLaneC();
        slots[38].set(0, laneTypeC, 0);
        slots[39].set(0, 15, 0);
    }

    /**
     * Fills slots 0 to 44, with line code 15 at slot 44.
     */
    public final void layoutStage4() {
        slots[0].set(0, 0, 0);
        slots[1].set(0, 0, 0);
        slots[2].set(4, 0, 0);
        slots[3].set(0, 0, 0);
        // Reads laneTypeB before this method rolls it. The value is whatever the last
        // randomizeLaneB left, or 0 if none has run on this object, and 0 is the plain type
        // paintSegment draws with startSprite.
        slots[4].set(laneTypeB, 0, 0);
        randomizeLaneA();
        slots[5].set(0, 0, laneTypeA);
        randomizeLaneC();
        slots[6].set(0, laneTypeC, 0);
        slots[7].set(0, 8, 0);
        slots[8].set(0, 0, 2);
        randomizeLaneC();
        slots[9].set(0, laneTypeC, 0);
        randomizeLaneB();
        slots[10].set(0, 0, 0);
        randomizeLaneA();
        slots[11].set(0, 0, laneTypeA);
        randomizeLaneC();
        slots[12].set(0, 10, 0);
        randomizeLaneB();
        slots[13].set(laneTypeB, 0, 0);
        slots[14].set(0, 0, 0);
        slots[15].set(3, 0, 0);
        slots[16].set(0, 0, 0);
        slots[17].set(0, 8, 0);
        slots[18].set(0, 0, 1);
        randomizeLaneC();
        slots[19].set(0, 5, 0);
        randomizeLaneB();
        slots[20].set(0, 0, 0);
        slots[21].set(0, 4, 0);
        randomizeLaneB();
        slots[22].set(0, 0, 0);
        slots[23].set(0, 0, 0);
        slots[24].set(0, 4, 0);
        randomizeLaneC();
        slots[25].set(0, laneTypeC, 0);
        randomizeLaneB();
        slots[26].set(laneTypeB, 0, 0);
        randomizeLaneC();
        slots[27].set(0, 8, 0);
        slots[28].set(4, 0, 0);
        slots[29].set(0, 0, 3);
        slots[30].set(0, 11, 0);
        randomizeLaneC();
        slots[31].set(0, 0, 0);
        slots[32].set(0, 5, 0);
        randomizeLaneC();
        slots[33].set(0, 0, 0);
        randomizeLaneB();
        slots[34].set(0, 7, 0);
        randomizeLaneC();
        slots[35].set(0, 0, 0);
        randomizeLaneB();
        slots[36].set(laneTypeB, 0, 0);
        randomizeLaneC();
        slots[37].set(0, laneTypeC, 0);
        randomizeLaneB();
        slots[38].set(laneTypeB, 0, 0);
        randomizeLaneC();
        slots[39].set(0, 5, 0);
        randomizeLaneB();
        slots[40].set(0, 0, 0);
        slots[41].set(0, 2, 0);
        randomizeLaneB();
        slots[42].set(0, 0, 0);
        randomizeLaneC();
        slots[43].set(0, 10, 0);
        slots[44].set(0, 15, 0);
    }

    /**
     * Fills slots 0 to 49, with line code 15 at slot 49. Slot 4 again reuses the laneTypeB left
     * from earlier rolls.
     */
    public final void layoutStage5() {
        slots[0].set(0, 0, 0);
        slots[1].set(0, 0, 0);
        slots[2].set(0, 11, 0);
        slots[3].set(0, 0, 0);
        slots[4].set(laneTypeB, 0, 0);
        randomizeLaneA();
        slots[5].set(0, 0, laneTypeA);
        randomizeLaneC();
        slots[6].set(0, 7, 0);
        slots[7].set(0, 8, 0);
        slots[8].set(0, 0, 2);
        randomizeLaneC();
        slots[9].set(0, laneTypeC, 0);
        randomizeLaneB();
        slots[10].set(0, 0, 1);
        randomizeLaneA();
        slots[11].set(0, 0, 0);
        randomizeLaneC();
        slots[12].set(0, 10, 0);
        randomizeLaneB();
        slots[13].set(laneTypeB, 0, 0);
        slots[14].set(0, 0, 0);
        slots[15].set(4, 0, 0);
        slots[16].set(0, 0, 0);
        slots[17].set(0, 9, 0);
        slots[18].set(0, 0, 3);
        randomizeLaneC();
        slots[19].set(0, 5, 0);
        randomizeLaneB();
        slots[20].set(0, 0, 0);
        slots[21].set(0, 4, 0);
        randomizeLaneB();
        slots[22].set(0, 0, 0);
        slots[23].set(0, 0, 0);
        slots[24].set(0, 4, 0);
        randomizeLaneC();
        slots[25].set(0, laneTypeC, 0);
        randomizeLaneB();
        slots[26].set(laneTypeB, 0, 0);
        randomizeLaneC();
        slots[27].set(0, 8, 0);
        slots[28].set(3, 0, 0);
        slots[29].set(0, 0, 3);
        slots[30].set(0, 11, 0);
        randomizeLaneC();
        slots[31].set(0, 0, 0);
        slots[32].set(0, 4, 0);
        randomizeLaneC();
        slots[33].set(0, 0, 0);
        randomizeLaneB();
        slots[34].set(laneTypeB, 0, 0);
        randomizeLaneC();
        slots[35].set(0, 0, 0);
        randomizeLaneB();
        slots[36].set(laneTypeB, 0, 0);
        randomizeLaneC();
        slots[37].set(0, laneTypeC, 0);
        randomizeLaneB();
        slots[38].set(laneTypeB, 0, 0);
        randomizeLaneC();
        slots[39].set(0, 5, 0);
        randomizeLaneB();
        slots[40].set(0, 0, 0);
        slots[41].set(0, 2, 0);
        randomizeLaneB();
        slots[42].set(0, 0, 1);
        randomizeLaneC();
        slots[43].set(0, 10, 0);
        slots[44].set(3, 0, 0);
        randomizeLaneC();
        slots[45].set(0, laneTypeC, 0);
        randomizeLaneB();
        slots[46].set(laneTypeB, 0, 0);
        slots[47].set(0, 0, 1);
        slots[48].set(0, 2, 0);
        randomizeLaneB();
        slots[49].set(0, 15, 0);
    }

    /**
     * Fills slots 0 to 54, with line code 15 at slot 54.
     */
    public final void layoutStage6() {
        slots[0].set(0, 0, 0);
        slots[1].set(0, 0, 0);
        slots[2].set(0, 7, 0);
        slots[3].set(0, 0, 0);
        randomizeLaneA();
        slots[4].set(0, 0, laneTypeA);
        randomizeLaneB();
        slots[5].set(laneTypeB, 0, 0);
        slots[6].set(0, 0, 0);
        randomizeLaneC();
        slots[7].set(0, laneTypeC, 0);
        slots[8].set(0, 8, 0);
        slots[9].set(0, 0, 3);
        randomizeLaneB();
        slots[10].set(laneTypeB, 0, 0);
        slots[11].set(0, 0, 0);
        randomizeLaneA();
        slots[12].set(0, 0, laneTypeA);
        slots[13].set(0, 8, 0);
        slots[14].set(4, 0, 0);
        slots[15].set(0, 0, 0);
        randomizeLaneB();
        slots[16].set(laneTypeB, 0, 0);
        slots[17].set(0, 0, 0);
        slots[18].set(0, 11, 0);
        slots[19].set(0, 0, 0);
        randomizeLaneA();
        slots[20].set(0, 0, laneTypeA);
        slots[21].set(0, 0, 0);
        randomizeLaneB();
        slots[22].set(0, 7, 0);
        slots[23].set(0, 0, 0);
        slots[24].set(4, 0, 0);
        slots[25].set(0, 0, 0);
        randomizeLaneC();
        slots[26].set(0, 11, 0);
        slots[27].set(0, 10, 0);
        slots[28].set(0, 0, 2);
        slots[29].set(0, 7, 0);
        randomizeLaneC();
        slots[30].set(0, laneTypeC, 0);
        slots[31].set(0, 8, 0);
        randomizeLaneA();
        slots[32].set(0, 0, laneTypeA);
        slots[33].set(3, 0, 0);
        randomizeLaneC();
        slots[34].set(0, laneTypeC, 0);
        slots[35].set(4, 0, 0);
        randomizeLaneC();
        slots[36].set(0, 4, 0);
        slots[37].set(0, 5, 0);
        randomizeLaneC();
        slots[38].set(4, 0, 0);
        slots[39].set(0, 0, 0);
        randomizeLaneB();
        slots[40].set(laneTypeB, 0, 0);
        slots[41].set(0, 4, 0);
        slots[42].set(0, 2, 0);
        slots[43].set(4, 0, 0);
        slots[44].set(0, 2, 0);
        slots[45].set(0, 8, 0);
        randomizeLaneB();
        slots[46].set(laneTypeB, 0, 0);
        slots[47].set(0, 5, 0);
        slots[48].set(3, 0, 0);
        slots[49].set(0, 0, 0);
        randomizeLaneC();
        slots[50].set(0, laneTypeC, 0);
        slots[51].set(0, 7, 0);
        slots[52].set(3, 0, 0);
        slots[53].set(0, 0, 0);
        slots[54].set(0, 15, 0);
    }

    /**
     * Fills slots 0 to 64, with line code 15 at slot 64.
     */
    public final void layoutStage7() {
        slots[0].set(0, 0, 0);
        slots[1].set(0, 0, 0);
        slots[2].set(4, 0, 0);
        slots[3].set(0, 2, 0);
        slots[4].set(3, 0, 0);
        randomizeLaneA();
        slots[5].set(0, 0, laneTypeA);
        randomizeLaneC();
        slots[6].set(0, 8, 0);
        slots[7].set(3, 0, 0);
        slots[8].set(0, 0, 2);
        randomizeLaneC();
        slots[9].set(0, 5, 0);
        randomizeLaneB();
        slots[10].set(laneTypeB, 0, 0);
        randomizeLaneA();
        // Gives this slot both line code 4 and a color code. loadSegment returns on the line code
        // before it reaches the color check, so this slot's row sprites are not made visible
        // there.
        slots[11].set(0, 4, laneTypeA);
        randomizeLaneC();
        slots[12].set(0, laneTypeC, 0);
        randomizeLaneB();
        slots[13].set(laneTypeB, 0, 0);
        slots[14].set(0, 4, 0);
        slots[15].set(3, 0, 0);
        slots[16].set(4, 0, 0);
        slots[17].set(0, 5, 0);
        slots[18].set(0, 0, 1);
        randomizeLaneC();
        slots[19].set(0, laneTypeC, 0);
        randomizeLaneB();
        slots[20].set(laneTypeB, 0, 0);
        slots[21].set(0, 0, 2);
        randomizeLaneB();
        slots[22].set(laneTypeB, 0, 0);
        slots[23].set(0, 5, 0);
        slots[24].set(0, 0, 1);
        randomizeLaneC();
        slots[25].set(0, laneTypeC, 0);
        randomizeLaneB();
        slots[26].set(laneTypeB, 0, 0);
        randomizeLaneC();
        slots[27].set(0, laneTypeC, 0);
        slots[28].set(4, 0, 0);
        slots[29].set(0, 0, 3);
        slots[30].set(0, 8, 0);
        randomizeLaneC();
        slots[31].set(0, laneTypeC, 0);
        slots[32].set(0, 0, 0);
        randomizeLaneC();
        slots[33].set(0, 10, 0);
        randomizeLaneB();
        slots[34].set(laneTypeB, 0, 0);
        randomizeLaneC();
        slots[35].set(0, laneTypeC, 0);
        randomizeLaneB();
        slots[36].set(laneTypeB, 0, 0);
        randomizeLaneC();
        slots[37].set(0, 11, 0);
        randomizeLaneB();
        slots[38].set(laneTypeB, 0, 0);
        randomizeLaneC();
        slots[39].set(0, 8, 0);
        randomizeLaneB();
        slots[40].set(laneTypeB, 0, 0);
        slots[41].set(0, 2, 0);
        randomizeLaneB();
        slots[42].set(laneTypeB, 0, 0);
        randomizeLaneC();
        slots[43].set(0, laneTypeC, 0);
        slots[44].set(3, 0, 0);
        randomizeLaneC();
        slots[45].set(0, laneTypeC, 0);
        randomizeLaneB();
        slots[46].set(laneTypeB, 0, 0);
        slots[47].set(0, 0, 1);
        slots[48].set(0, 2, 0);
        slots[49].set(3, 0, 0);
        slots[50].set(0, 8, 0);
        slots[51].set(0, 10, 0);
        slots[52].set(3, 0, 0);
        slots[53].set(4, 0, 0);
        slots[54].set(0, 5, 0);
        slots[55].set(4, 0, 0);
        slots[56].set(0, 4, 0);
        slots[57].set(4, 0, 0);
        slots[58].set(0, 10, 0);
        slots[59].set(4, 0, 0);
        slots[60].set(0, 2, 0);
        slots[61].set(3, 0, 0);
        slots[62].set(0, 0, 1);
        randomizeLaneB();
        slots[63].set(laneTypeB, 0, 0);
        randomizeLaneA();
        slots[64].set(0, 15, 0);
    }

    /**
     * Fills slots 0 to 75, with line code 15 at slot 74 and a plain slot after it. It is the first
     * layout to draw line codes from randomizeLaneD, each between 4 and 12.
     */
    public final void layoutStage8() {
        slots[0].set(0, 0, 0);
        slots[1].set(0, 0, 0);
        slots[2].set(3, 0, 0);
        slots[3].set(0, 2, 0);
        // Reuses the laneTypeB left by earlier rolls, or 0 if none has run.
        slots[4].set(laneTypeB, 0, 0);
        randomizeLaneA();
        slots[5].set(0, 0, laneTypeA);
        randomizeLaneC();
        slots[6].set(0, laneTypeC, 0);
        slots[7].set(4, 0, 0);
        slots[8].set(0, 0, 2);
        randomizeLaneC();
        slots[9].set(0, laneTypeC, 0);
        randomizeLaneB();
        slots[10].set(laneTypeB, 0, 0);
        randomizeLaneA();
        slots[11].set(0, 0, laneTypeA);
        randomizeLaneC();
        slots[12].set(0, laneTypeC, 0);
        randomizeLaneB();
        slots[13].set(laneTypeB, 0, 0);
        slots[14].set(0, 2, 0);
        slots[15].set(4, 0, 0);
        slots[16].set(3, 0, 0);
        slots[17].set(0, 2, 0);
        slots[18].set(0, 0, 1);
        randomizeLaneC();
        slots[19].set(0, laneTypeC, 0);
        randomizeLaneB();
        slots[20].set(laneTypeB, 0, 0);
        slots[21].set(0, 0, 0);
        randomizeLaneB();
        slots[22].set(laneTypeB, 0, 0);
        slots[23].set(0, 0, 0);
        slots[24].set(0, 0, 0);
        randomizeLaneC();
        slots[25].set(0, laneTypeC, 0);
        randomizeLaneB();
        slots[26].set(laneTypeB, 0, 0);
        randomizeLaneC();
        slots[27].set(0, laneTypeC, 0);
        slots[28].set(3, 0, 0);
        slots[29].set(0, 0, 1);
        slots[30].set(4, 0, 0);
        randomizeLaneC();
        slots[31].set(0, laneTypeC, 0);
        slots[32].set(0, 0, 0);
        randomizeLaneD();
        slots[33].set(0, randomValue, 0);
        slots[34].set(0, 0, 0);
        randomizeLaneD();
        slots[35].set(0, randomValue, 0);
        randomizeLaneB();
        slots[36].set(3, 0, 0);
        randomizeLaneD();
        slots[37].set(0, randomValue, 0);
        randomizeLaneB();
        slots[38].set(4, 0, 0);
        randomizeLaneD();
        slots[39].set(0, randomValue, 0);
        randomizeLaneB();
        slots[40].set(3, 0, 0);
        slots[41].set(0, 2, 0);
        randomizeLaneB();
        slots[42].set(0, 0, 0);
        randomizeLaneD();
        slots[43].set(0, randomValue, 0);
        randomizeLaneB();
        slots[44].set(4, 0, 0);
        randomizeLaneD();
        slots[45].set(0, randomValue, 0);
        randomizeLaneB();
        slots[46].set(laneTypeB, 0, 0);
        slots[47].set(0, 0, 1);
        slots[48].set(0, 2, 0);
        randomizeLaneB();
        slots[49].set(laneTypeB, 0, 0);
        slots[50].set(0, 0, 2);
        slots[51].set(0, 5, 0);
        slots[52].set(4, 0, 0);
        slots[53].set(3, 0, 0);
        slots[54].set(0, 7, 0);
        slots[55].set(4, 0, 0);
        slots[56].set(0, 6, 0);
        slots[57].set(0, 11, 0);
        slots[58].set(3, 0, 0);
        slots[59].set(0, 10, 0);
        slots[60].set(0, 9, 0);
        slots[61].set(3, 0, 0);
        slots[62].set(0, 4, 0);
        randomizeLaneB();
        slots[63].set(laneTypeB, 0, 0);
        randomizeLaneA();
        slots[64].set(0, 0, laneTypeA);
        randomizeLaneD();
        slots[65].set(0, randomValue, 0);
        randomizeLaneB();
        slots[66].set(laneTypeB, 0, 0);
        randomizeLaneD();
        slots[67].set(0, randomValue, 0);
        randomizeLaneA();
        slots[68].set(0, 0, laneTypeA);
        slots[69].set(0, 2, 0);
        slots[70].set(4, 0, 0);
        // Reuses the laneTypeA rolled for slot 68, so both slots get the same color code.
        slots[71].set(0, 0, laneTypeA);
        slots[72].set(0, 5, 0);
        slots[73].set(0, 10, 0);
        slots[74].set(0, 15, 0);
        slots[75].set(0, 0, 0);
    }

    /**
     * Fills slots 0 to 86, with line code 15 at slot 84 and two plain slots after it.
     */
    public final void layoutStage9() {
        slots[0].set(0, 0, 0);
        slots[1].set(0, 0, 0);
        slots[2].set(3, 0, 0);
        slots[3].set(0, 2, 0);
        slots[4].set(laneTypeB, 0, 0);
        randomizeLaneA();
        slots[5].set(0, 0, laneTypeA);
        randomizeLaneC();
        slots[6].set(0, 10, 0);
        slots[7].set(4, 0, 0);
        slots[8].set(0, 0, 2);
        randomizeLaneC();
        slots[9].set(0, laneTypeC, 0);
        randomizeLaneB();
        slots[10].set(laneTypeB, 0, 0);
        randomizeLaneA();
        slots[11].set(0, 0, laneTypeA);
        randomizeLaneC();
        slots[12].set(0, 7, 0);
        randomizeLaneB();
        slots[13].set(laneTypeB, 0, 0);
        slots[14].set(0, 4, 0);
        slots[15].set(4, 0, 0);
        slots[16].set(3, 0, 0);
        slots[17].set(0, 10, 0);
        slots[18].set(0, 0, 1);
        randomizeLaneC();
        slots[19].set(0, laneTypeC, 0);
        randomizeLaneB();
        slots[20].set(laneTypeB, 0, 0);
        slots[21].set(0, 0, 0);
        randomizeLaneB();
        slots[22].set(laneTypeB, 0, 0);
        slots[23].set(0, 0, 0);
        slots[24].set(0, 0, 0);
        randomizeLaneC();
        slots[25].set(0, laneTypeC, 0);
        randomizeLaneB();
        slots[26].set(laneTypeB, 0, 0);
        randomizeLaneC();
        slots[27].set(0, laneTypeC, 0);
        slots[28].set(3, 0, 0);
        slots[29].set(0, 0, 1);
        slots[30].set(0, 4, 0);
        randomizeLaneC();
        slots[31].set(0, laneTypeC, 0);
        slots[32].set(0, 0, 0);
        randomizeLaneC();
        slots[33].set(0, laneTypeC, 0);
        slots[34].set(0, 4, 0);
        randomizeLaneC();
        slots[35].set(0, laneTypeC, 0);
        randomizeLaneB();
        slots[36].set(laneTypeB, 0, 0);
        randomizeLaneC();
        slots[37].set(0, laneTypeC, 0);
        randomizeLaneB();
        slots[38].set(laneTypeB, 0, 0);
        randomizeLaneC();
        slots[39].set(0, laneTypeC, 0);
        randomizeLaneB();
        slots[40].set(0, 7, 0);
        slots[41].set(0, 2, 0);
        randomizeLaneB();
        slots[42].set(laneTypeB, 0, 0);
        randomizeLaneD();
        slots[43].set(0, randomValue, 0);
        randomizeLaneB();
        slots[44].set(laneTypeB, 0, 0);
        randomizeLaneD();
        slots[45].set(0, randomValue, 0);
        randomizeLaneB();
        slots[46].set(laneTypeB, 0, 0);
        slots[47].set(0, 0, 1);
        slots[48].set(0, 9, 0);
        randomizeLaneB();
        slots[49].set(laneTypeB, 0, 0);
        slots[50].set(0, 0, 2);
        slots[51].set(0, 4, 0);
        slots[52].set(4, 0, 0);
        slots[53].set(3, 0, 0);
        slots[54].set(0, 5, 0);
        slots[55].set(4, 0, 0);
        slots[56].set(3, 0, 0);
        slots[57].set(4, 0, 0);
        slots[58].set(3, 0, 0);
        slots[59].set(4, 0, 0);
        slots[60].set(0, 8, 0);
        slots[61].set(3, 0, 0);
        slots[62].set(0, 10, 0);
        randomizeLaneB();
        slots[63].set(0, 5, 0);
        randomizeLaneA();
        slots[64].set(0, 0, laneTypeA);
        randomizeLaneD();
        slots[65].set(0, randomValue, 0);
        randomizeLaneB();
        slots[66].set(0, 6, 0);
        randomizeLaneD();
        slots[67].set(0, randomValue, 0);
        randomizeLaneA();
        slots[68].set(0, 0, laneTypeA);
        slots[69].set(0, 2, 0);
        slots[70].set(4, 0, 0);
        slots[71].set(0, 0, laneTypeA);
        slots[72].set(0, 5, 0);
        slots[73].set(0, 12, 0);
        slots[74].set(0, 8, 0);
        slots[75].set(0, 10, 0);
        randomizeLaneC();
        slots[76].set(0, 6, 0);
        randomizeLaneB();
        slots[77].set(laneTypeB, 0, 0);
        randomizeLaneD();
        slots[78].set(0, randomValue, 0);
        randomizeLaneA();
        slots[79].set(0, 0, laneTypeA);
        slots[80].set(0, 4, 0);
        slots[81].set(4, 0, 0);
        slots[82].set(0, 8, 0);
        slots[83].set(0, 10, 0);
        slots[84].set(0, 15, 0);
        slots[85].set(0, 0, 0);
        slots[86].set(0, 0, 0);
    }

    /**
     * Fills slots 0 to 96, with line code 15 at slot 94. Slots 95 and 96 are plain; the order of
     * the two set calls for 94 and 95 does not matter because they write different slots.
     */
    public final void layoutStage10() {
        slots[0].set(0, 0, 0);
        slots[1].set(0, 0, 0);
        slots[2].set(0, 11, 0);
        slots[3].set(0, 7, 0);
        slots[4].set(laneTypeB, 0, 0);
        randomizeLaneA();
        slots[5].set(0, 0, laneTypeA);
        randomizeLaneC();
        slots[6].set(0, 11, 0);
        slots[7].set(3, 0, 0);
        slots[8].set(0, 0, 1);
        randomizeLaneC();
        slots[9].set(0, 11, 0);
        randomizeLaneB();
        slots[10].set(laneTypeB, 0, 0);
        randomizeLaneA();
        slots[11].set(0, 0, laneTypeA);
        randomizeLaneC();
        slots[12].set(0, 7, 0);
        randomizeLaneB();
        slots[13].set(laneTypeB, 0, 0);
        slots[14].set(0, 10, 0);
        slots[15].set(4, 0, 0);
        slots[16].set(3, 0, 0);
        slots[17].set(0, 11, 0);
        slots[18].set(0, 0, 1);
        randomizeLaneC();
        slots[19].set(0, 8, 0);
        randomizeLaneB();
        slots[20].set(laneTypeB, 0, 0);
        slots[21].set(0, 0, 0);
        randomizeLaneB();
        slots[22].set(laneTypeB, 0, 0);
        slots[23].set(0, 0, 0);
        slots[24].set(0, 0, 0);
        randomizeLaneC();
        slots[25].set(0, 7, 0);
        randomizeLaneB();
        slots[26].set(laneTypeB, 0, 0);
        randomizeLaneC();
        slots[27].set(0, 8, 0);
        slots[28].set(3, 0, 0);
        slots[29].set(0, 0, 1);
        slots[30].set(0, 5, 0);
        randomizeLaneC();
        slots[31].set(0, laneTypeC, 0);
        slots[32].set(0, 0, 0);
        randomizeLaneC();
        slots[33].set(0, 10, 0);
        slots[34].set(0, 5, 0);
        randomizeLaneC();
        slots[35].set(0, 2, 0);
        randomizeLaneB();
        slots[36].set(laneTypeB, 0, 0);
        randomizeLaneC();
        slots[37].set(0, 2, 0);
        randomizeLaneB();
        slots[38].set(laneTypeB, 0, 0);
        randomizeLaneC();
        slots[39].set(0, 7, 0);
        randomizeLaneB();
        slots[40].set(0, 8, 0);
        slots[41].set(0, 2, 0);
        randomizeLaneB();
        slots[42].set(laneTypeB, 0, 0);
        randomizeLaneC();
        slots[43].set(0, 5, 0);
        randomizeLaneB();
        slots[44].set(laneTypeB, 0, 0);
        slots[45].set(0, 11, 0);
        randomizeLaneB();
        slots[46].set(laneTypeB, 0, 0);
        slots[47].set(0, 0, 1);
        slots[48].set(0, 9, 0);
        randomizeLaneB();
        slots[49].set(laneTypeB, 0, 0);
        slots[50].set(0, 0, 2);
        slots[51].set(0, 5, 0);
        slots[52].set(3, 0, 0);
        slots[53].set(4, 0, 0);
        slots[54].set(0, 4, 0);
        slots[55].set(3, 0, 0);
        slots[56].set(4, 0, 0);
        slots[57].set(3, 0, 0);
        slots[58].set(0, 2, 0);
        slots[59].set(4, 0, 0);
        slots[60].set(0, 5, 0);
        slots[61].set(3, 0, 0);
        slots[62].set(0, 12, 0);
        randomizeLaneB();
        slots[63].set(0, 5, 0);
        randomizeLaneA();
        slots[64].set(0, 0, laneTypeA);
        randomizeLaneD();
        slots[65].set(0, randomValue, 0);
        randomizeLaneB();
        slots[66].set(0, 9, 0);
        randomizeLaneD();
        slots[67].set(0, randomValue, 0);
        randomizeLaneA();
        slots[68].set(0, 0, laneTypeA);
        slots[69].set(0, 2, 0);
        slots[70].set(4, 0, 0);
        slots[71].set(0, 0, laneTypeA);
        slots[72].set(0, 6, 0);
        slots[73].set(0, 11, 0);
        slots[74].set(0, 7, 0);
        slots[75].set(0, 12, 0);
        randomizeLaneC();
        slots[76].set(0, 5, 0);
        randomizeLaneB();
        slots[77].set(laneTypeB, 0, 0);
        randomizeLaneD();
        slots[78].set(0, randomValue, 0);
        randomizeLaneA();
        slots[79].set(0, 0, laneTypeA);
        slots[80].set(0, 6, 0);
        slots[81].set(4, 0, 0);
        slots[82].set(0, 7, 0);
        slots[83].set(0, 11, 0);
        slots[84].set(0, 9, 0);
        slots[85].set(0, 7, 0);
        randomizeLaneD();
        slots[86].set(0, randomValue, 0);
        randomizeLaneB();
        slots[87].set(laneTypeB, 0, 0);
        randomizeLaneD();
        slots[88].set(0, randomValue, 0);
        randomizeLaneA();
        slots[89].set(0, 0, laneTypeA);
        slots[90].set(0, 2, 0);
        slots[91].set(4, 0, 0);
        slots[92].set(0, 0, laneTypeA);
        slots[93].set(0, 10, 0);
        slots[95].set(0, 0, 0);
        slots[94].set(0, 15, 0);
        slots[96].set(0, 0, 0);
    }

    /**
     * Fills slots 0 to 105, the longest layout, with line code 15 at slot 104 and a plain slot at
     * 105. It still fits the 110-slot table.
     */
    public final void layoutStage11() {
        slots[0].set(0, 0, 0);
        slots[1].set(0, 0, 0);
        slots[2].set(0, 6, 0);
        slots[3].set(0, 9, 0);
        slots[4].set(laneTypeB, 0, 0);
        randomizeLaneA();
        slots[5].set(0, 0, laneTypeA);
        randomizeLaneC();
        slots[6].set(0, 12, 0);
        slots[7].set(3, 0, 0);
        slots[8].set(0, 0, 1);
        randomizeLaneD();
        slots[9].set(0, 8, 0);
        randomizeLaneB();
        slots[10].set(laneTypeB, 0, 0);
        randomizeLaneA();
        slots[11].set(0, 0, laneTypeA);
        randomizeLaneD();
        slots[12].set(0, randomValue, 0);
        randomizeLaneB();
        slots[13].set(laneTypeB, 0, 0);
        slots[14].set(0, 10, 0);
        slots[15].set(4, 0, 0);
        slots[16].set(3, 0, 0);
        slots[17].set(0, 11, 0);
        slots[18].set(0, 0, 1);
        randomizeLaneD();
        slots[19].set(0, randomValue, 0);
        randomizeLaneB();
        slots[20].set(laneTypeB, 0, 0);
        slots[21].set(0, 0, 0);
        randomizeLaneB();
        slots[22].set(0, 4, 0);
        slots[23].set(0, 0, 3);
        slots[24].set(0, 0, 0);
        randomizeLaneD();
        slots[25].set(0, randomValue, 0);
        randomizeLaneB();
        slots[26].set(3, 0, 0);
        randomizeLaneD();
        slots[27].set(0, randomValue, 0);
        slots[28].set(3, 0, 0);
        slots[29].set(0, 0, 2);
        slots[30].set(0, 5, 0);
        randomizeLaneD();
        slots[31].set(0, randomValue, 0);
        slots[32].set(0, 0, 0);
        randomizeLaneD();
        slots[33].set(0, 12, 0);
        slots[34].set(0, 6, 0);
        randomizeLaneC();
        slots[35].set(0, 2, 0);
        randomizeLaneB();
        slots[36].set(laneTypeB, 0, 0);
        randomizeLaneC();
        slots[37].set(0, 2, 0);
        randomizeLaneB();
        slots[38].set(4, 0, 0);
        randomizeLaneC();
        slots[39].set(0, 10, 0);
        randomizeLaneB();
        slots[40].set(0, 9, 0);
        slots[41].set(0, 2, 0);
        randomizeLaneB();
        slots[42].set(laneTypeB, 0, 0);
        randomizeLaneD();
        slots[43].set(0, randomValue, 0);
        randomizeLaneB();
        slots[44].set(laneTypeB, 0, 0);
        slots[45].set(0, 11, 0);
        randomizeLaneB();
        slots[46].set(3, 0, 0);
        slots[47].set(0, 0, 1);
        slots[48].set(0, 7, 0);
        randomizeLaneB();
        slots[49].set(laneTypeB, 0, 0);
        slots[50].set(0, 0, 2);
        slots[51].set(0, 4, 0);
        slots[52].set(3, 0, 0);
        slots[53].set(4, 0, 0);
        slots[54].set(0, 6, 0);
        slots[55].set(3, 0, 0);
        slots[56].set(4, 0, 0);
        slots[57].set(3, 0, 0);
        slots[58].set(0, 2, 0);
        slots[59].set(4, 0, 0);
        slots[60].set(0, 4, 0);
        slots[61].set(3, 0, 0);
        slots[62].set(0, 11, 0);
        randomizeLaneB();
        slots[63].set(0, 5, 0);
        randomizeLaneA();
        slots[64].set(0, 0, laneTypeA);
        randomizeLaneD();
        slots[65].set(0, randomValue, 0);
        randomizeLaneB();
        slots[66].set(0, 12, 0);
        randomizeLaneD();
        slots[67].set(0, randomValue, 0);
        randomizeLaneA();
        slots[68].set(0, 0, laneTypeA);
        slots[69].set(0, 2, 0);
        slots[70].set(4, 0, 0);
        slots[71].set(0, 0, laneTypeA);
        slots[72].set(0, 4, 0);
        slots[73].set(0, 11, 0);
        slots[74].set(0, 8, 0);
        slots[75].set(0, 10, 0);
        randomizeLaneC();
        slots[76].set(0, 4, 0);
        randomizeLaneB();
        slots[77].set(laneTypeB, 0, 0);
        randomizeLaneD();
        slots[78].set(0, randomValue, 0);
        randomizeLaneA();
        slots[79].set(0, 0, laneTypeA);
        slots[80].set(0, 12, 0);
        slots[81].set(4, 0, 0);
        // Combines line code 8 with the laneTypeA rolled for slot 79. Because loadSegment handles
        // line codes first, the color is only drawn, never made visible, by the loader.
        slots[82].set(0, 8, laneTypeA);
        slots[83].set(0, 12, 0);
        slots[84].set(0, 9, 0);
        slots[85].set(0, 2, 0);
        randomizeLaneD();
        slots[86].set(0, randomValue, 0);
        randomizeLaneB();
        slots[87].set(laneTypeB, 0, 0);
        randomizeLaneD();
        slots[88].set(0, randomValue, 0);
        randomizeLaneA();
        slots[89].set(0, 0, laneTypeA);
        slots[90].set(0, 2, 0);
        slots[91].set(4, 0, 0);
        slots[92].set(0, 0, laneTypeA);
        slots[93].set(0, 12, 0);
        slots[94].set(0, 10, 0);
        slots[95].set(0, 10, 0);
        randomizeLaneD();
        slots[96].set(0, randomValue, 0);
        randomizeLaneB();
        slots[97].set(4, 0, 0);
        randomizeLaneD();
        slots[98].set(0, randomValue, 0);
        randomizeLaneA();
        slots[99].set(0, 0, laneTypeA);
        slots[100].set(0, 7, 0);
        slots[101].set(4, 0, 0);
        slots[102].set(0, 0, laneTypeA);
        slots[103].set(0, 12, 0);
        slots[105].set(0, 0, 0);
        slots[104].set(0, 15, 0);
    }

    // Moves the vertical target in proportion to how far through the level the current slot is.
    private void updateScrollTarget() {
        // Integer percentage of the level passed. For example, curIndex 55 of 110 slots gives 50,
        // and the division truncates, so 1 of 110 gives 0.
        int ratio = 100 * curIndex / slotTotal;
        // With maxY 300 and gapHeight 40, a 50 percent ratio gives (300 - 20) * 50 / 100 = 140.
        scaledY = (maxY - gapHeight / 2) * ratio / 100;
        targetY = scaledY;
        if (targetY >= maxY) {
            targetY = maxY - gapHeight / 2;
        }
        currentY = targetY;
    }

    /**
     * Maps a roll in 0 to 7 onto color codes. Code 1 comes from rolls 2, 3 and 7, code 2 from
     * rolls 0 and 5, and code 3 from rolls 1, 4 and 6, so the odds are 3/8, 2/8 and 3/8.
     */
    private void randomizeLaneA() {
        int roll;
        if ((roll = typeRandom.nextInt(8)) == 0) {
            laneTypeA = 2;
            return;
        }
        if (roll == 1) {
            laneTypeA = 3;
            return;
        }
        if (roll == 2) {
            laneTypeA = 1;
            return;
        }
        if (roll == 3) {
            laneTypeA = 1;
            return;
        }
        if (roll == 4) {
            laneTypeA = 3;
            return;
        }
        if (roll == 5) {
            laneTypeA = 2;
            return;
        }
        if (roll == 6) {
            laneTypeA = 3;
            return;
        }
        if (roll == 7) {
            laneTypeA = 1;
            return;
        }
        if (roll == 8) {
            laneTypeA = 3;
        }
    }

    /**
     * Maps a roll in 0 to 4 onto type codes. Rolls 0 and 2 give 3 and rolls 1, 3 and 4 give 4, so
     * the odds are 2/5 and 3/5.
     */
    private void randomizeLaneB() {
        int roll;
        if ((roll = laneRandom.nextInt(5)) == 0) {
            laneTypeB = 3;
            return;
        }
        if (roll == 1) {
            laneTypeB = 4;
            return;
        }
        if (roll == 2) {
            laneTypeB = 3;
            return;
        }
        if (roll == 3) {
            laneTypeB = 4;
            return;
        }
        if (roll == 4) {
            laneTypeB = 4;
            return;
        }
        if (roll == 5) {
            laneTypeB = 4;
        }
    }

    /**
     * Every roll from nextInt(8) yields line code 2, so laneTypeC is always 2 afterward. The call
     * still consumes one value from timingRandom, which changes what randomizeLaneD draws next.
     */
    private void randomizeLaneC() {
        int roll;
        if ((roll = timingRandom.nextInt(8)) == 0) {
            laneTypeC = 2;
            return;
        }
        if (roll == 1) {
            laneTypeC = 2;
            return;
        }
        if (roll == 2) {
            laneTypeC = 2;
            return;
        }
        if (roll == 3) {
            laneTypeC = 2;
            return;
        }
        if (roll == 4) {
            laneTypeC = 2;
            return;
        }
        if (roll == 5) {
            laneTypeC = 2;
            return;
        }
        if (roll == 6) {
            laneTypeC = 2;
            return;
        }
        if (roll == 7) {
            laneTypeC = 2;
            return;
        }
        if (roll == 8) {
            laneTypeC = 2;
        }
    }

    /**
     * Maps a roll in 0 to 17 onto line codes 4 to 12. Rolls 0 to 8 and 9 to 17 repeat the same
     * mapping (5, 4, 6, 7, 8, 9, 10, 11, 12), so each code has odds of 2/18 = 1/9.
     */
    private void randomizeLaneD() {
        int roll;
        if ((roll = timingRandom.nextInt(18)) == 0) {
            randomValue = 5;
            return;
        }
        if (roll == 1) {
            randomValue = 4;
            return;
        }
        if (roll == 2) {
            randomValue = 6;
            return;
        }
        if (roll == 3) {
            randomValue = 7;
            return;
        }
        if (roll == 4) {
            randomValue = 8;
            return;
        }
        if (roll == 5) {
            randomValue = 9;
            return;
        }
        if (roll == 6) {
            randomValue = 10;
            return;
        }
        if (roll == 7) {
            randomValue = 11;
            return;
        }
        if (roll == 8) {
            randomValue = 12;
            return;
        }
        if (roll == 9) {
            randomValue = 5;
            return;
        }
        if (roll == 10) {
            randomValue = 4;
            return;
        }
        if (roll == 11) {
            randomValue = 6;
            return;
        }
        if (roll == 12) {
            randomValue = 7;
            return;
        }
        if (roll == 13) {
            randomValue = 8;
            return;
        }
        if (roll == 14) {
            randomValue = 9;
            return;
        }
        if (roll == 15) {
            randomValue = 10;
            return;
        }
        if (roll == 16) {
            randomValue = 11;
            return;
        }
        if (roll == 17) {
            randomValue = 12;
            return;
        }
        if (roll == 17) {
            randomValue = 2;
        }
    }

    /**
     * Rewinds to the level start, with slot 0 in view and slot 1 next, and parks every row sprite.
     * It must follow a layoutStage call, because it reads slots 0 and 1. It leaves hitFlags,
     * activeFlags and the has* flags as they were.
     */
    public final void resetState() {
        scrollPixels = 0;
        baseY = 0;
        curIndex = 0;
        typeA = slots[0].type;
        typeB = slots[1].type;
        lineA = slots[0].line;
        lineB = slots[1].line;
        colorA = slots[0].color;
        colorB = slots[1].color;
        // Clears the segment-A paint offsets so the first frame draws at the plain scroll
        // position.
        pixelOffsetX = 0;
        pixelOffsetY = 0;
        deltaA = 0;
        deltaB = 0;
        baseY = startLimit;
        scrollPos = 0.0F;
        // Zeroing scrollPos and lastPixelX makes the next update measure the caller's offset from
        // 0.
        lastPixelX = 0;
        // Row sprites are made visible here, so pickups show again even if an earlier pass
        // collected or hid them.
        for (int index = 0; index < 3; index++) {
            rowSpritesA[index].setVisible(true);
            rowSpritesC[index].setVisible(true);
        }
        rowSpritesB[0].setVisible(true);
        rowSpritesB[1].setVisible(true);
        rowSpritesB[2].setVisible(true);
        for (int index = 0; index < 3; index++) {
            // Parks sprites off-screen at (-200, -200) until paintSegment positions them, and
            // rewinds them to their first frame.
            rowSpritesA[index].setPosition(-200, -200);
            rowSpritesA[index].setVisible(true);
            rowSpritesA[index].setFrame(0);
        }
        for (int index = 0; index < 3; index++) {
            rowSpritesB[index].setPosition(-200, -200);
            rowSpritesB[index].setFrame(0);
        }
        for (int index = 0; index < 3; index++) {
            rowSpritesC[index].setPosition(-200, -200);
            rowSpritesC[index].setFrame(0);
        }
    }

    /**
     * Advances one frame. In the default branch offsetX is the caller's absolute horizontal
     * position, and only its change since the last update moves the level. The method then reloads
     * the slot pair if the index changed, steps the flash and explosion timers, and applies
     * collected, crushed or killed flags.
     */
    public final void update(int offsetX, int offsetY) {
        scrollPos = offsetX;
        // Scrolling and slot loading happen only while scrollPixels is above wrapLimit. Past the
        // end, the timers and flag handling below still run every update.
        if (this.scrollPixels > wrapLimit) {
            if (typeA == 2) {
                // Moves segments up 5 pixels while baseY is at or above lastBaseY. For example,
                // 100 with a threshold of 100 becomes 95, and then the condition fails, so baseY
                // settles 5 pixels above the start.
                if (baseY >= lastBaseY) {
                    baseY = baseY - 4 - 1;
                }
                // Type codes 2 and 1 scroll a fixed 12 pixels per update regardless of offsetX.
                // scrollPos and lastPixelX follow scrollPixels so that they stay consistent with
                // it.
                scrollPixels -= 12;
                scrollPos = scrollPixels;
                lastPixelX = scrollPixels;
            } else if (typeA == 1) {
                // Mirror of the case above: baseY steps down by 5 until it is past lastBaseY.
                if (baseY <= lastBaseY) {
                    baseY = baseY + 4 + 1;
                }
                scrollPixels -= 12;
                scrollPos = scrollPixels;
                lastPixelX = scrollPixels;
            } else {
                // Moves by the offset change. For example, with lastPixelX 100 and offsetX 108,
                // scrollPixels falls by 8 and lastPixelX becomes 108; a smaller offset scrolls
                // back.
                scrollPixels = (int) (scrollPixels - (scrollPos - lastPixelX));
                lastPixelX = (int) scrollPos;
            }
            // With segmentLength 240 and scrollPixels -500, the segment index is 500 / 240 = 2.
            curSegment = -scrollPixels / segmentLength;
            // Reloads only on a change of slot. loadSegment turns sprites visible, sets
            // activeFlags and zeroes the paint offsets, which would otherwise happen every frame.
            if (curIndex != curSegment) {
                loadSegment();
            }
            updateScrollTarget();
            resetTicks = 0;
        }
        // Flash timer. Starting from 0, the sprite steps frames at ticks 2, 4, 6, 8 and 10, and is
        // hidden on tick 12, when the counters reset and flashActive goes false.
        if (flashActive) {
            hasFlag = false;
            ghostSprite2.setVisible(false);
            ghostSprite2.setPosition(-200, -200);
            ghostSprite.setVisible(false);
            flashTicks++;
            flashFrames++;
            if (flashTicks < 12) {
                if (flashFrames >= 2) {
                    flashFrames = 0;
                    flashSprite.nextFrame();
                }
            } else {
                flashSprite.setVisible(false);
                flashTicks = 0;
                flashFrames = 0;
                flashActive = false;
            }
        }
        // Explosion timer for head collisions 12 to 14. Every flagged index increments the same
        // shared counters, so two explosions at once advance them twice per update. The first
        // explosion to reach 10 ticks resets them for the others.
        for (int idx = 12; idx < 15; idx++) {
            if (hitFlags[idx]) {
                collisionSprites[idx].setPosition(-200, -200);
                collisionSprites[idx].setVisible(false);
                if (idx == 12) {
                    headSprite1.setVisible(false);
                } else if (idx == 13) {
                    headSprite2.setVisible(false);
                } else if (idx == 14) {
                    headSprite3.setVisible(false);
                }
                flashFrames++;
                flashTicks++;
                if (flashTicks < 10) {
                    if (flashFrames >= 2) {
                        flashFrames = 0;
                        explosionSprites[idx].nextFrame();
                    }
                } else {
                    explosionSprites[idx].setVisible(false);
                    flashTicks = 0;
                    flashFrames = 0;
                    hitFlags[idx] = false;
                }
            }
        }
        // Hide row sprites flagged since the last update.
        for (int idx = 0; idx < 3; idx++) {
            // The else-if chain handles one flag type per column per update. If two flags are set
            // for the same column, the next one is cleared one update later.
            if (collectedFlags[idx]) {
                rowSpritesA[idx].setPosition(-200, -200);
                rowSpritesA[idx].setVisible(false);
                collectedFlags[idx] = false;
            } else if (crushedFlags[idx]) {
                rowSpritesC[idx].setPosition(-200, -200);
                rowSpritesC[idx].setVisible(false);
                crushedFlags[idx] = false;
            } else if (killedFlags[idx]) {
                rowSpritesB[idx].setPosition(-200, -200);
                rowSpritesB[idx].setVisible(false);
                killedFlags[idx] = false;
            }
        }
        // Runs on every update, including after scrolling has stopped, so targetY and currentY
        // always reflect curIndex.
        updateScrollTarget();
    }

    /**
     * Makes segment A the slot at curSegment and segment B the slot after it. It then turns on the
     * sprites that B needs, so they are visible before paint draws B one segment to the right.
     * Line codes take precedence: a line code from 4 to 12 returns before any row sprites are made
     * visible.
     */
    private void loadSegment() {
        curIndex = curSegment;
        pixelOffsetX = 0;
        pixelOffsetY = 0;
        // If curIndex is the last table index, B is not refreshed and keeps the codes of the
        // previous next slot.
        if (curIndex <= slotTotal) {
            typeA = slots[curIndex].type;
            lineA = slots[curIndex].line;
            colorA = slots[curIndex].color;
        }
        if (curIndex < slotTotal - 1) {
            typeB = slots[curIndex + 1].type;
            lineB = slots[curIndex + 1].line;
            colorB = slots[curIndex + 1].color;
        }
        // Type 4 brings the fire sprite and type 3 brings the wing and two side sprites. The
        // matching has* flag lets paintSegment draw them for any segment.
        if (typeB == 4) {
            hasFire = true;
            fireSprite.setVisible(true);
        } else if (typeB == 3) {
            hasSideSprites = true;
            wingSprite.setVisible(true);
            sideSpriteA.setVisible(true);
            sideSpriteB.setVisible(true);
        }
        // Line code 2 turns on both ghost sprites and the flash sprite. This check does not
        // return, so a color code on the same slot is still handled below.
        if (lineB == 2) {
            hasFlag = true;
            ghostSprite2.setVisible(true);
            ghostSprite.setVisible(true);
            flashSprite.setVisible(true);
        }
        // Line codes 4 to 9 map to collision sprites 0 to 5. For example, line code 7 activates
        // index 3. Each branch returns, so this slot's row sprites are not made visible.
        if (lineB == 4) {
            collisionSprites[0].setVisible(true);
            activeFlags[0] = true;
            return;
        }
        if (lineB == 5) {
            collisionSprites[1].setVisible(true);
            activeFlags[1] = true;
            return;
        }
        if (lineB == 6) {
            collisionSprites[2].setVisible(true);
            activeFlags[2] = true;
            return;
        }
        if (lineB == 7) {
            collisionSprites[3].setVisible(true);
            activeFlags[3] = true;
            return;
        }
        if (lineB == 8) {
            collisionSprites[4].setVisible(true);
            activeFlags[4] = true;
            return;
        }
        if (lineB == 9) {
            collisionSprites[5].setVisible(true);
            activeFlags[5] = true;
            return;
        }
        // Line codes 10 to 12 map to collision, head and explosion sprites 12 to 14. For line code
        // 10 a message is also written to standard output each time such a slot loads.
        if (lineB == 10) {
            collisionSprites[12].setVisible(true);
            headSprite1.setVisible(true);
            explosionSprites[12].setVisible(true);
            activeFlags[12] = true;
            System.out.println("craete");
            return;
        }
        if (lineB == 11) {
            collisionSprites[13].setVisible(true);
            headSprite2.setVisible(true);
            explosionSprites[13].setVisible(true);
            activeFlags[13] = true;
            return;
        }
        if (lineB == 12) {
            collisionSprites[14].setVisible(true);
            headSprite3.setVisible(true);
            explosionSprites[14].setVisible(true);
            activeFlags[14] = true;
            return;
        }
        // Color codes 1 to 3 turn on the matching three-sprite row. Code 0 turns on nothing.
        if (colorB == 1) {
            rowSpritesA[0].setVisible(true);
            rowSpritesA[1].setVisible(true);
            rowSpritesA[2].setVisible(true);
            return;
        }
        if (colorB == 2) {
            rowSpritesB[0].setVisible(true);
            rowSpritesB[1].setVisible(true);
            rowSpritesB[2].setVisible(true);
            return;
        }
        if (colorB == 3) {
            rowSpritesC[0].setVisible(true);
            rowSpritesC[1].setVisible(true);
            rowSpritesC[2].setVisible(true);
        }
    }

    /**
     * Draws the flash and explosion effects on top of the level. It must run after paint, because
     * it reads the ghost and head sprite positions that paint sets during the same frame. Each
     * effect sits rowHeight pixels above its anchor sprite.
     */
    public final void paintOverlay(Graphics graphics) {
        if (flashActive) {
            paintSprite(graphics, flashSprite, ghostSprite.getX(), ghostSprite.getY() - rowHeight);
        }
        for (int idx = 12; idx < 15; idx++) {
            if (hitFlags[idx]) {
                if (idx == 12) {
                    focusSprite = headSprite1;
                } else if (idx == 13) {
                    focusSprite = headSprite2;
                } else if (idx == 14) {
                    focusSprite = headSprite3;
                }
                paintSprite(graphics, explosionSprites[idx], focusSprite.getX(), focusSprite.getY() - rowHeight);
            }
        }
    }

    public final void paint(Graphics graphics) {
        // Java's remainder keeps the sign of scrollPixels, so x falls in the range from
        // -segmentLength to 0. For example, with segmentLength 240 and scrollPixels -500, x is
        // -20, segment A spans -20 to 220, and segment B starts at 220.
        int x = (scrollPixels + pixelOffsetX) % segmentLength;
        int y = this.baseY + pixelOffsetY;
        // x and y place the image's top-left corner.
        graphics.drawImage(tileImage, x, y - tileOffsetY, Graphics.TOP | Graphics.LEFT);
        paintSegment(graphics, typeA, lineA, colorA, x, y);
        int x2 = x + segmentLength;
        graphics.drawImage(tileImage, x2, y - tileOffsetY, Graphics.TOP | Graphics.LEFT);
        // Segment B is drawn at baseY without pixelOffsetY, so it shares A's vertical position
        // only while that offset is 0.
        paintSegment(graphics, typeB, lineB, colorB, x2, this.baseY);
    }

    /**
     * Draws one segment in three layers: type sprites first, then line sprites, then the row of
     * pickups. Later layers cover earlier ones. Sprites that are shared between segments keep the
     * position of the last segment drawn.
     */
    private void paintSegment(Graphics graphics, int type, int line, int color, int x, int y) {
        int segX = x;
        int segY = y;
        drawTick++;
        switch (type) {
            case 0:
                // Type 0 draws the plain start sprite at the segment origin, with any transform
                // cleared.
                startSprite.setTransform(Sprite.TRANS_NONE);
                paintSprite(graphics, startSprite, segX, segY);
                break;
            case 3:
                paintSprite(graphics, turretSprite, segX, segY - turretOffsetY);
                if (hasSideSprites) {
                    paintSprite(graphics, wingSprite, segX + wingOffsetX, segY - wingOffsetY);
                    paintSprite(graphics, sideSpriteA, segX + turnOffsetX, segY - turnOffsetY);
                    paintSprite(graphics, sideSpriteB, segX + turnOffsetX2, segY - turnOffsetY);
                }
                break;
            case 4:
                paintSprite(graphics, birdSprite, segX + birdOffsetX, segY + this.birdOffsetY);
                // Steps the bird on every draw, so when both segments have type 4, it steps twice
                // in one frame.
                birdSprite.nextFrame();
                paintSprite(graphics, flagSprite, segX, segY);
                if (hasFire) {
                    paintSprite(graphics, fireSprite, segX + fireOffsetX, segY + fireOffsetY);
                }
                break;
            default:
                break;
        }
        int halfX = segX + halfSegment;
        int halfY = segY + halfHeight;
        switch (line) {
            case 2:
                // Centers the ghost sprite horizontally. For example, viewW 240 and flagHalfWidth
                // 40 place it at segX + 100.
                paintSprite(graphics, ghostSprite, segX + (viewW / 2 - flagHalfWidth / 2), segY - flagOffsetY);
                if (hasFlag) {
                    paintSprite(graphics, ghostSprite2, segX + (viewW / 2 - flagHalfWidth / 2), segY - flagOffsetY);
                }
                break;
            case 3:
                graphics.drawImage(null, halfX - bannerWidth - 170, halfY - bannerHeight, Graphics.TOP | Graphics.LEFT);
                break;
            case 4:
                if (activeFlags[0]) {
                    paintSprite(graphics, collisionSprites[0], segX + (viewW / 2 - widthA / 2 + spriteDX[0]), segY - spriteDY[0]);
                }
                paintSprite(graphics, topSprite, segX + viewW / 2 - widthA / 2, segY - topGapA);
                break;
            case 5:
                if (activeFlags[1]) {
                    paintSprite(graphics, collisionSprites[1], segX + (viewW / 2 - widthB / 2 + spriteDX[1]), segY - spriteDY[1]);
                }
                paintSprite(graphics, midSprite, segX + viewW / 2 - widthB / 2, segY - topGapB);
                break;
            case 6:
                if (activeFlags[2]) {
                    paintSprite(graphics, collisionSprites[2], segX + (viewW / 2 - widthC / 2 + spriteDX[2]), segY - spriteDY[2]);
                }
                paintSprite(graphics, lowSprite, segX + viewW / 2 - widthC / 2, segY - topGapC);
                break;
            case 7:
                // Wall lines draw the wall first and their collision sprites on top. Sprites 6 and
                // 9 are drawn whether or not any flag is active.
                paintSprite(graphics, wallSpriteA, segX, segY - wallOffset);
                if (activeFlags[3]) {
                    paintSprite(graphics, collisionSprites[3], segX + spriteDX[3], segY - wallOffset + spriteDY[3]);
                }
                paintSprite(graphics, collisionSprites[6], segX + spriteDX[6], segY - wallOffset + spriteDY[6]);
                paintSprite(graphics, collisionSprites[9], segX + spriteDX[7], segY - wallOffset + spriteDY[7]);
                break;
            case 8:
                // Wall B is drawn at the fixed height midY, not relative to segY, so it does not
                // follow baseY steps; wall C does the same with lowY.
                paintSprite(graphics, wallSpriteB, segX, midY);
                if (activeFlags[4]) {
                    paintSprite(graphics, collisionSprites[4], segX + spriteDX[4], midY + spriteDY[4]);
                }
                paintSprite(graphics, collisionSprites[7], segX + spriteDX[6], segY - wallOffset + spriteDY[6]);
                paintSprite(graphics, collisionSprites[10], segX + spriteDX[7], segY - wallOffset + spriteDY[7]);
                break;
            case 9:
                paintSprite(graphics, wallSpriteC, segX, lowY);
                if (activeFlags[5]) {
                    paintSprite(graphics, collisionSprites[5], segX + spriteDX[5], lowY + spriteDY[5]);
                }
                paintSprite(graphics, collisionSprites[8], segX + spriteDX[6], segY - wallOffset + spriteDY[6]);
                paintSprite(graphics, collisionSprites[11], segX + spriteDX[7], segY - wallOffset + spriteDY[7]);
                break;
            case 10:
                if (activeFlags[12]) {
                    // Head and collision sprite share one centered position; headWidth sets the
                    // centering and headOffsetY sets the lift.
                    paintSprite(graphics, collisionSprites[12], segX + viewW / 2 - headWidth / 2, segY - headOffsetY);
                }
                // Writes the collision sprite's position and active flag to standard output on
                // every draw of this segment.
                System.out.println("newCollPoint[12] " + collisionSprites[12].getX() + " y "
                        + collisionSprites[12].getY() + " bool " + activeFlags[12]);
                paintSprite(graphics, headSprite1, segX + viewW / 2 - headWidth / 2, segY - headOffsetY);
                break;
            case 11:
                if (activeFlags[13]) {
                    paintSprite(graphics, collisionSprites[13], segX + viewW / 2 - headWidth2 / 2, segY - headOffsetY2);
                }
                System.out.println("newCollPoint[13] " + collisionSprites[13].getX() + " y "
                        + collisionSprites[13].getY() + " bool " + activeFlags[13]);
                paintSprite(graphics, headSprite2, segX + viewW / 2 - headWidth2 / 2, segY - headOffsetY2);
                break;
            case 12:
                if (activeFlags[14]) {
                    paintSprite(graphics, collisionSprites[14], segX + viewW / 2 - headWidth3 / 2, segY - headOffsetY2);
                }
                paintSprite(graphics, headSprite3, segX + viewW / 2 - headWidth3 / 2, segY - headOffsetY2);
                System.out.println("newCollPoint[14] " + collisionSprites[14].getX() + " y "
                        + collisionSprites[14].getY() + " bool " + activeFlags[14]);
                break;
            case 15:
                // The cloud image is left-aligned to the segment, with its top at halfY -
                // bannerHeight.
                graphics.drawImage(cloudImage, segX, halfY - bannerHeight, Graphics.TOP | Graphics.LEFT);
                break;
            default:
                break;
        }
        // Row sprites start rowSpacingX into the segment and step by rowSpacing. For example, 20
        // and 30 place them at segX + 20, 50 and 80.
        int rowX = segX + rowSpacingX;
        int rowYBase = segY;
        switch (color) {
            case 0:
                return;
            case 1: {
                int firstX = rowX;
                // Row A is lifted by half of rowOffsetA, row B by rowOffsetB, and row C by the
                // full rowOffsetA.
                int rowY = rowYBase - rowOffsetA / 2;
                paintSprite(graphics, rowSpritesA[0], firstX, rowY);
                // Advances column 0's animation every second draw; the counter is shared with the
                // other row sets.
                frameTicks[0] = frameTicks[0] + 1;
                if (frameTicks[0] >= 2) {
                    frameTicks[0] = 0;
                    rowSpritesA[0].nextFrame();
                }
                int secondX = firstX + rowSpacing;
                paintSprite(graphics, rowSpritesA[1], secondX, rowY);
                frameTicks[1] = frameTicks[1] + 1;
                if (frameTicks[1] >= 2) {
                    frameTicks[1] = 0;
                    rowSpritesA[1].nextFrame();
                }
                int thirdX = secondX + rowSpacing;
                paintSprite(graphics, rowSpritesA[2], thirdX, rowY);
                frameTicks[2] = frameTicks[2] + 1;
                if (frameTicks[2] >= 2) {
                    frameTicks[2] = 0;
                    rowSpritesA[2].nextFrame();
                    return;
                }
                break;
            }
            case 2: {
                int firstX = rowX;
                int rowY = rowYBase - rowOffsetB;
                paintSprite(graphics, rowSpritesB[0], firstX, rowY);
                frameTicks[0] = frameTicks[0] + 1;
                if (frameTicks[0] >= 2) {
                    frameTicks[0] = 0;
                    rowSpritesB[0].nextFrame();
                }
                int secondX = firstX + rowSpacing;
                paintSprite(graphics, rowSpritesB[1], secondX, rowY);
                frameTicks[1] = frameTicks[1] + 1;
                if (frameTicks[1] >= 2) {
                    frameTicks[1] = 0;
                    rowSpritesB[1].nextFrame();
                }
                int thirdX = secondX + rowSpacing;
                paintSprite(graphics, rowSpritesB[2], thirdX, rowY);
                frameTicks[2] = frameTicks[2] + 1;
                if (frameTicks[2] >= 2) {
                    frameTicks[2] = 0;
                    rowSpritesB[2].nextFrame();
                    return;
                }
                break;
            }
            case 3: {
                int firstX = rowX;
                int rowY = rowYBase - rowOffsetA;
                paintSprite(graphics, rowSpritesC[0], firstX, rowY);
                frameTicks[0] = frameTicks[0] + 1;
                if (frameTicks[0] >= 2) {
                    frameTicks[0] = 0;
                    rowSpritesC[0].nextFrame();
                }
                int secondX = firstX + rowSpacing;
                paintSprite(graphics, rowSpritesC[1], secondX, rowY);
                frameTicks[1] = frameTicks[1] + 1;
                if (frameTicks[1] >= 2) {
                    frameTicks[1] = 0;
                    rowSpritesC[1].nextFrame();
                }
                int thirdX = secondX + rowSpacing;
                paintSprite(graphics, rowSpritesC[2], thirdX, rowY);
                frameTicks[2] = frameTicks[2] + 1;
                if (frameTicks[2] >= 2) {
                    frameTicks[2] = 0;
                    rowSpritesC[2].nextFrame();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Leaves the sprite at the drawn position, which paintOverlay and the position printouts read
     * afterward.
     */
    private static void paintSprite(Graphics graphics, Sprite sprite, int x, int y) {
        sprite.setPosition(x, y);
        sprite.paint(graphics);
    }

    /**
     * Drops references to sprites, images, slots and the GameBoard so they can be reclaimed. The
     * arrays themselves are kept. After this, start, resetState, update and paint would
     * dereference null fields unless those fields are assigned again.
     */
    public final void release() {
        if (topSprite != null) {
            topSprite = null;
        }
        if (midSprite != null) {
            midSprite = null;
        }
        if (lowSprite != null) {
            lowSprite = null;
        }
        if (headSprite1 != null) {
            headSprite1 = null;
        }
        if (headSprite2 != null) {
            headSprite2 = null;
        }
        if (headSprite3 != null) {
            headSprite3 = null;
        }
        // Walks slotCount entries, so explosionSprites must hold at least 15.
        for (int index = 0; index < slotCount; index++) {
            if (explosionSprites[index] != null) {
                explosionSprites[index] = null;
            }
        }
        if (wallSpriteA != null) {
            wallSpriteA = null;
        }
        if (wallSpriteB != null) {
            wallSpriteB = null;
        }
        if (wallSpriteC != null) {
            wallSpriteC = null;
        }
        if (cloudImage != null) {
            cloudImage = null;
        }
        if (startSprite != null) {
            startSprite = null;
        }
        if (turretSprite != null) {
            turretSprite = null;
        }
        if (flagSprite != null) {
            flagSprite = null;
        }
        if (placeholderSprite != null) {
            placeholderSprite = null;
        }
        if (ghostSprite != null) {
            ghostSprite = null;
        }
        if (fireSprite != null) {
            fireSprite = null;
        }
        if (wingSprite != null) {
            wingSprite = null;
        }
        if (ghostSprite2 != null) {
            ghostSprite2 = null;
        }
        if (flashSprite != null) {
            flashSprite = null;
        }
        // Both row loops assume three entries per array, matching the other row-sprite code.
        for (int index = 0; index < 3; index++) {
            if (rowSpritesA[index] != null) {
                rowSpritesA[index] = null;
            }
            if (rowSpritesC[index] != null) {
                rowSpritesC[index] = null;
            }
        }
        for (int index = 0; index < 3; index++) {
            if (rowSpritesB[index] != null) {
                rowSpritesB[index] = null;
            }
        }
        // Empties every table entry, so a layoutStage call would fail until allocateArrays runs
        // again.
        for (int index = 0; index < slotTotal; index++) {
            if (slots[index] != null) {
                slots[index] = null;
            }
        }
        if (textLayout != null) {
            textLayout = null;
        }
    }
}
