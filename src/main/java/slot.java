/**
 * One screen-wide segment of a LevelScroller level: its type, line and color codes.
 */
final class slot {
    int type;
    int line;
    int color;

    slot(LevelScroller owner) {
    }

    final void set(int type, int line, int color) {
        this.type = type;
        this.line = line;
        this.color = color;
    }
}
