/**
 * Plain holder for level and status values. The setters are static and take the instance as their
 * first argument.
 */
public final class GameState
{
    int currentLevel = 0;
    int maxLevel     = 0;
    int progress     = 0;
    String statusText = "";
    int elapsed      = 0;

    /**
     * The game argument is not kept.
     */
    public GameState(BaseCanvas game)
    {
    }

    static void setCurrentLevel(GameState self, int l)
    {
        self.currentLevel = l;
    }

    static void setMaxLevel(GameState self, int m)
    {
        self.maxLevel = m;
    }

    static void setProgress(GameState self, int p)
    {
        self.progress = p;
    }

    static void setElapsed(GameState self, int e)
    {
        self.elapsed = e;
    }

    static void setStatusText(GameState self, String t)
    {
        self.statusText = t;
    }

}
