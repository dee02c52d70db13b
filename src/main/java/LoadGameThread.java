/**
 * Runs on its own thread to switch from the menu to the game. It drops the menu's buttons and
 * images, builds and loads a fresh game screen, then hides the loading screen, pauses the menu
 * loop and makes the game screen current. Free memory is printed between steps.
 */
final class LoadGameThread extends Thread
{
    private final MainCanvas g;
    LoadGameThread(MainCanvas g)
    {
        this.g = g;
    }

    public final void run()
    {
        System.out.println("heapSize Game  1d12 = "+Runtime.getRuntime().freeMemory());

        // Clearing these references first lets the menu images be collected before the game screen
        // allocates its own.
        g.releaseButtons();

        if(g.soundOffImage != null)
            g.soundOffImage = null;

        if(g.facebookImage != null)
            g.facebookImage = null;

        if(g.twitterImage != null)
            g.twitterImage = null;

        if(g.moreGamesImage != null)
            g.moreGamesImage = null;

        if(g.backgroundImage != null)
            g.backgroundImage = null;


        System.out.println("heapSize Game  1dcx12 = "+Runtime.getRuntime().freeMemory());





        if (g.gameScreen != null)
        {
            g.gameScreen = null;
        }

        g.gameScreen = new GameScreen();
        g.gameScreen.setSize(g.screenWidth, g.screenHeight);
        // The board is sized from the game screen's own width and height fields, read after
        // setSize.
        g.gameScreen.layout = new GameBoard(g.gameScreen.screenWidth, g.gameScreen.screenHeight);
        //Pass in the sound setting
        g.gameScreen.setSound(g.soundOn);
        System.out.println("heapSize Game  1d1ds2 = "+Runtime.getRuntime().freeMemory());
        g.gameScreen.init();
        System.out.println("heapSize Game  dsd = "+Runtime.getRuntime().freeMemory());
        g.gameScreen.load();
		System.out.println("heapSize Game  dddsds = "+Runtime.getRuntime().freeMemory()+" "+Runtime.getRuntime().totalMemory());

        g.gameScreen.setFullScreenMode(true);
        // The loading screen stops and the loop is paused before the game screen becomes current.
        g.loadingScreen.hide();
        g.pauseLoop();
        AnimalTransformerV23.display.setCurrent(g.gameScreen);

    }

}
