/*
 * Runs a per-tick state machine for an animated animal built from J2ME Sprites. update moves it
 * between idle (0), standing or moving (1), sitting (2) and an attack animation (3), driven by
 * request flags and by collides, which raises knockedDown or attackRequested and clears active.
 * paint advances the chosen sprite's frames, paced by stateTimer in states 2 and 3, and draws it
 * at posX, posY. A knockdown drifts the animal by stepX and stepY until it reaches landingY, then
 * puts it back at restX, restY. reset returns everything to the idle pose without a tick.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class AnimalSprite {
    /**
     * Sprite used when moving in direction 2; the one actually drawn is always activeSprite.
     */
    Sprite currentSprite;
    Sprite standSprite;
    Sprite upSprite;
    Sprite sitSprite;
    Sprite sitUpSprite;
    Sprite jumpSprite;
    Sprite jumpDownSprite;
    Sprite attackSprite;
    /**
     * The sprite that paint draws and collides measures; update swaps it among the others by state
     * and direction.
     */
    Sprite activeSprite;
    int idleFrames;
    int walkFrames;
    int jumpFrames;
    int sitFrames;
    int turnFrames;
    int attackFrames;
    /**
     * Added to posY when direction is 0, both for drawing and for collision tests.
     */
    int shadowOffset;
    int ceilingY;
    int groundY;
    int stepX;
    int stepY;
    /**
     * Sideways distance moved since the knockdown began; it caps drift near 50 and is zeroed only
     * in state 0's active branch.
     */
    private int driftX;
    private int driftY;
    boolean active = false;
    int posX;
    int posY;
    int restY;
    int restX;
    boolean idleRequested = false;
    boolean leftRequested = false;
    boolean rightRequested = false;
    boolean sitRequested = false;
    /**
     * 0 idle, 1 standing or moving, 2 sitting, 3 attacking; update turns any other value into 0.
     */
    public int state = 0;
    /**
     * 0 follows idleRequested, 1 leftRequested and 2 rightRequested, and picks the sprite each
     * state uses.
     */
    public int direction = 0;
    /**
     * Direction whose sprite is already in place; state 1 reassigns activeSprite only when
     * direction differs from it.
     */
    private int lastDirection = 0;
    boolean knockedDown = false;
    boolean attackRequested = false;
    /**
     * Raised when a knockdown lands or an attack ends; it is cleared again only in the active
     * branch of state 0.
     */
    boolean finished = false;
    /**
     * Counts update ticks in states 2 and 3; paint reads it to pace frame advances.
     */
    private int stateTimer = 0;
    int spawnY;
    int landingY;

    /**
     * Advances one tick; each branch makes at most one transition, so starting an attack and
     * counting its first attack tick takes two calls.
     */
    public final void update() {
        switch (this.state) {
            default:
                this.state = 0;
                return;
            case 0:
                // Leaving idle needs active set elsewhere; collides clears it on any reaction, so
                // a hit animal stays in state 0 until reactivated.
                if (this.active) {
                    this.finished = false;
                    this.knockedDown = false;
                    this.attackRequested = false;
                    this.state = 1;
                    this.leftRequested = false;
                    this.activeSprite = this.standSprite;
                    this.direction = 0;
                    this.lastDirection = this.direction;
                    this.activeSprite.setFrame(0);
                    this.driftX = 0;
                    this.driftY = 0;
                    return;
                }
                // Inactive idle keeps state 0 and forces the stand pose and idleRequested on every
                // tick.
                this.knockedDown = false;
                this.attackRequested = false;
                this.leftRequested = false;
                this.activeSprite = this.standSprite;
                this.direction = 0;
                this.lastDirection = this.direction;
                this.idleRequested = true;
                this.leftRequested = false;
                this.rightRequested = false;
                this.state = 0;
                this.activeSprite.setFrame(0);
                return;
            case 1:
                // Horizontal drift stops once driftX reaches 50. Example: with stepX 15, driftX
                // goes 0, 15, 30, 45, 60, so the animal drifts four times and 60 px in total.
                // Vertical motion continues until posY reaches landingY.
                if (this.knockedDown) {
                    if (this.driftX < 50) {
                        this.driftX += this.stepX;
                        this.posX += this.stepX;
                    }
                    this.driftY += this.stepY;
                    this.posY += this.stepY;
                    // Landing snaps back to restX, restY instead of keeping the drifted position.
                    if (this.posY >= this.landingY) {
                        this.posY = this.restY;
                        this.posX = this.restX;
                        this.state = 0;
                        this.knockedDown = false;
                        this.finished = true;
                        this.activeSprite = this.standSprite;
                        this.direction = 0;
                        this.lastDirection = this.direction;
                        this.idleRequested = true;
                        return;
                    }
                    return;
                } else if (this.attackRequested) {
                    this.attackRequested = false;
                    this.stateTimer = 0;
                    if (this.direction == 0) {
                        this.activeSprite = this.attackSprite;
                    } else if (this.direction == 1) {
                        this.activeSprite = this.jumpSprite;
                    } else if (this.direction == 2) {
                        this.activeSprite = this.jumpDownSprite;
                    }
                    // The attack sprite follows the direction at the moment of the hit; stateTimer
                    // restarts so state 3's timeline counts from zero.
                    this.state = 3;
                    return;
                } else if (this.sitRequested) {
                    this.stateTimer = 0;
                    if (this.direction == 0) {
                        this.activeSprite = this.standSprite;
                    } else if (this.direction == 1) {
                        this.activeSprite = this.sitUpSprite;
                    } else if (this.direction == 2) {
                        this.activeSprite = this.sitSprite;
                    }
                    this.state = 2;
                    return;
                } else {
                    // idleRequested wins over leftRequested, which wins over rightRequested; with
                    // none set, direction and sprite stay as they were.
                    if (this.idleRequested) {
                        this.direction = 0;
                        if (this.direction != this.lastDirection) {
                            this.activeSprite = this.standSprite;
                            this.lastDirection = this.direction;
                        }
                    } else if (this.leftRequested) {
                        this.direction = 1;
                        if (this.direction != this.lastDirection) {
                            this.activeSprite = this.upSprite;
                            this.lastDirection = this.direction;
                        }
                    } else if (this.rightRequested) {
                        this.direction = 2;
                        if (this.direction != this.lastDirection) {
                            this.activeSprite = this.currentSprite;
                            this.lastDirection = this.direction;
                        }
                    }
                    this.state = 1;
                    return;
                }
            case 2:
                // Sitting times out after 30 ticks, or 15 facing direction 2; example: direction 2
                // leaves on the tick where stateTimer reaches 15.
                int sitMaxFrames = 30;
                if (this.direction == 2) {
                    sitMaxFrames = 15;
                }
                this.stateTimer++;
                // Any knockdown, idle or left request ends sitting at once and returns to state 1
                // with the movement sprite of the direction.
                if (!this.knockedDown && !this.idleRequested && !this.leftRequested) {
                    if (this.attackRequested) {
                        this.attackRequested = false;
                        // The sit sprite stays in place here; state 3 picks the attack sprite on
                        // its next tick.
                        this.stateTimer = 0;
                        this.state = 3;
                        return;
                    } else if (this.sitRequested && this.direction == 2) {
                        this.state = 2;
                        return;
                    } else if (this.stateTimer >= sitMaxFrames) {
                        this.stateTimer = 0;
                        // Frame 0 is set on the sit sprite before switching away, so the next sit
                        // starts from its first frame.
                        this.activeSprite.setFrame(0);
                        if (this.direction == 0) {
                            this.activeSprite = this.standSprite;
                        } else if (this.direction == 1) {
                            this.activeSprite = this.upSprite;
                        } else if (this.direction == 2) {
                            this.activeSprite = this.currentSprite;
                        }
                        this.state = 1;
                        return;
                    } else {
                        this.state = 2;
                        return;
                    }
                }
                // Direction 0 keeps the current sprite here; state 1 swaps it only when direction
                // changes.
                if (this.direction == 1) {
                    this.activeSprite = this.upSprite;
                } else if (this.direction == 2) {
                    this.activeSprite = this.currentSprite;
                }
                this.state = 1;
                return;
            case 3:
                this.stateTimer++;
                // Timeline: ticks 1 to 44 show the direction's attack sprite, 45 to 59 hold frame
                // 9, tick 60 reselects the attack sprite, and tick 61 ends the attack.
                if (this.stateTimer >= 45 && this.stateTimer < 60) {
                    this.activeSprite.setFrame(9);
                    return;
                } else if (this.stateTimer > 60) {
                    this.stateTimer = 0;
                    this.finished = true;
                    this.direction = 0;
                    this.lastDirection = this.direction;
                    this.activeSprite = this.standSprite;
                    // break reaches the assignment after the switch, so the attack ends in state 0
                    // with stateTimer at 0.
                    break;
                } else {
                    if (this.direction == 0) {
                        this.activeSprite = this.attackSprite;
                    } else if (this.direction == 1) {
                        this.activeSprite = this.jumpSprite;
                    } else if (this.direction == 2) {
                        this.activeSprite = this.jumpDownSprite;
                    }
                    this.state = 3;
                    return;
                }
        }
        this.state = 0;
    }

    public final void paint(Graphics g) {
        // Outside state 3 and sitting in direction 1, the frame advances on every paint while
        // active.
        if ((this.state != 2 || this.direction != 1) && this.state != 3) {
            if (this.active) {
                this.activeSprite.nextFrame();
            }
        } else if (this.active || this.state == 3) {
            // In these cases frames advance only when stateTimer is a multiple of 3 (sitting) or 5
            // (attack), and stop from tick 45; an attack advances at ticks 5, 10 and so on up to
            // 40.
            if (this.stateTimer < 45) {
                int animationSpeed = 3;
                if (this.state == 3) {
                    animationSpeed = 5;
                }
                if (this.stateTimer % animationSpeed == 0) {
                    this.activeSprite.nextFrame();
                }
            }
        }
        // Matches the shadowOffset shift in collides, so drawing and hit testing use the same box.
        if (this.direction == 0) {
            this.activeSprite.setPosition(this.posX, this.posY + this.shadowOffset);
        } else {
            this.activeSprite.setPosition(this.posX, this.posY);
        }
        this.activeSprite.paint(g);
    }

    /**
     * Restores the idle pose at the rest position; frame 0 is set on the outgoing sprite before
     * standSprite replaces it.
     */
    public final void reset() {
        this.knockedDown = false;
        this.posX = this.restX;
        this.posY = this.restY;
        this.attackRequested = false;
        this.leftRequested = false;
        this.direction = 0;
        this.lastDirection = this.direction;
        this.idleRequested = true;
        this.leftRequested = false;
        this.rightRequested = false;
        this.state = 0;
        this.active = false;
        this.activeSprite.setFrame(0);
        this.activeSprite = this.standSprite;
    }

    // hitType 2 knocks the animal down, 5 never triggers an attack reaction
    public final boolean collides(int x, int hitType, Sprite otherSprite, int boundsX, int boundsY, int boundsWidth, int boundsHeight) {
        // A knocked-down or attack-pending animal never collides, so no new reaction is set while
        // one is pending.
        boolean collided = false;
        int spriteX = 0;
        int spriteY = 0;
        int spriteSize = 0;
        int adjustedY = this.posY;
        if (this.direction == 0) {
            adjustedY = this.posY + this.shadowOffset;
        }
        int spriteHeight = this.activeSprite.getHeight();
        int spriteWidth = this.activeSprite.getWidth();
        if (!this.knockedDown && !this.attackRequested) {
            // For bounds narrower than the sprite, the left end of the top edge and of the bottom
            // edge are tested strictly inside the sprite box before falling back to a
            // rectangle-level collidesWith; example: posX 100, width 40 accepts boundsX 101 to
            // 139.
            if (boundsWidth < spriteWidth) {
                if (boundsX > this.posX && boundsX < this.posX + spriteWidth && boundsY > adjustedY && boundsY < adjustedY + spriteHeight) {
                    collided = true;
                } else if (boundsX > this.posX && boundsX < this.posX + spriteWidth && boundsY + boundsHeight > adjustedY && boundsY + boundsHeight < adjustedY + spriteHeight) {
                    collided = true;
                } else if (this.activeSprite.collidesWith(otherSprite, false)) {
                    collided = true;
                }
            } else if (this.activeSprite.collidesWith(otherSprite, false)) {
                collided = true;
            }
        }
        if (collided) {
            if (hitType == 2) {
                this.knockedDown = true;
                this.attackRequested = false;
                this.active = false;
            } else if ((this.direction != 2 || this.state != 2 || hitType != 0) && hitType != 5 && hitType != 5) {
                this.knockedDown = false;
                this.attackRequested = true;
                this.active = false;
            }
        }
        return collided;
    }
}
