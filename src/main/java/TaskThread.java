/**
 * Runs SplashCanvas.slideLogo for the given canvas on its own thread.
 */
final class TaskThread extends Thread{

	private final SplashCanvas task;
	TaskThread(SplashCanvas task){
		this.task = task;
	}

	public final void run(){
		SplashCanvas.slideLogo(task);
	}
}
