/**
 * Plain holder for one input event. The setters are static and take the instance as their
 * first argument.
 */
public final class GameState
{
    int pointerX   = 0;
    int pointerY   = 0;
    int eventType  = 0;
    String keyName = "";
    int gameAction = 0;

    /**
     * The game argument is not kept.
     */
    public GameState(BaseCanvas game)
    {
    }

    static void setPointerX(GameState self, int x)
    {
        self.pointerX = x;
    }

    static void setPointerY(GameState self, int y)
    {
        self.pointerY = y;
    }

    static void setEventType(GameState self, int type)
    {
        self.eventType = type;
    }

    static void setGameAction(GameState self, int action)
    {
        self.gameAction = action;
    }

    static void setKeyName(GameState self, String name)
    {
        self.keyName = name;
    }

}
