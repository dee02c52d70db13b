/*
 * Acts as the MIDlet entry point: the constructor builds a splash canvas, and startApp stores the
 * display and a MidletHolder in static fields and passes ad parameters to AdLauncher. startMainApp
 * shows the splash and starts a StartupThread. resumeMainApp later waits for the menu screen to
 * unlock input, starts its loop and shows it.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class AnimalTransformerV23 extends MIDlet {
    static Display display;
    static MainCanvas menuScreen;
    static MidletHolder appContext;
    SplashCanvas splashCanvas;
    private boolean menuPending = true;
    MIDlet midlet;
    int screenWidth = 0;
    int screenHeight = 0;

    public AnimalTransformerV23() {
        this.splashCanvas = new SplashCanvas();
        this.splashCanvas.startAnimations();
        this.splashCanvas.setFullScreenMode(true);
    }

    public void startApp() {
        this.midlet = this;
        appContext = new MidletHolder(this.midlet);
        display = Display.getDisplay(this);
        // While menuPending is true, resumeMainApp does nothing; only startMainApp clears it.
        this.menuPending = true;
        Hashtable adData = new Hashtable();
        adData.put("zoneId", "YOUR_ZONE_ID");
        adData.put("showAt", "start");
        adData.put("categoryId ", "18");
        adData.put("proceedTime", "5");
        new AdLauncher(appContext.midlet, adData);
    }

    public void setMid() {
        this.midlet = this;
    }

    public MIDlet getMid() {
        return this.midlet;
    }

    public void createObject() {
        StartupThread loader = new StartupThread(this);
        loader.start();
    }

    public void switchToMenuScreen() {
        display.setCurrent(menuScreen);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void constructorMainApp() {
        this.splashCanvas = new SplashCanvas();
        this.splashCanvas.startAnimations();
        this.splashCanvas.setFullScreenMode(true);
    }

    public void startMainApp() {
        display.setCurrent(this.splashCanvas);
        createObject();
        this.menuPending = false;
    }

    public void resumeMainApp() {
        if (!this.menuPending) {
            // Polls every 10 ms until inputLocked clears; menuScreen must be assigned by then or
            // this throws.
            while (menuScreen.inputLocked) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            menuScreen.startLoop();
            switchToMenuScreen();
        }
    }
}
