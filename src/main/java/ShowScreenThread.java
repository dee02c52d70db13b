final class ShowScreenThread extends Thread
{
    private final MainCanvas g;

    ShowScreenThread(MainCanvas g)
    {
        this.g = g;
    }

    /**
     * Always builds a new help screen so it reflects the current gameStarted. The loading screen
     * stops and the loop is paused before the display switches.
     */
    public final void run()
    {
        if (g.helpScreen != null)
        {
            g.helpScreen = null;
        }

        g.helpScreen = new HelpScreen(g.gameStarted);
        g.helpScreen.setSize(g.screenWidth, g.screenHeight);
        g.helpScreen.loadImages();
        g.helpScreen.setFullScreenMode(true);
        g.loadingScreen.hide();
        g.pauseLoop();
        AnimalTransformerV23.display.setCurrent(g.helpScreen);
    }

}
