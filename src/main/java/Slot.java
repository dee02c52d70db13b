/**
 * One screen-wide segment of a LevelScroller level: its type, line and color codes.
 */
final class Slot {
    int type;
    int line;
    int color;

    Slot(LevelScroller owner) {
    }

    final void set(int type, int line, int color) {
        this.type = type;
        this.line = line;
        this.color = color;
    }
}
