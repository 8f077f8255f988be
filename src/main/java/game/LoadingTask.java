/*
 * Marks the screen's load as started when built, then, when run, enters the screen's pending map
 * at its target position through GameScreen.
 */
package game;

/**
 * 加载线程：进入 MapLoadScreen 记下的地图
 */
public final class LoadingTask implements Runnable {
	private MapLoadScreen screen;

	public LoadingTask(MapLoadScreen screen) {
		this.screen = screen;
		MapLoadScreen.setLoadStarted(screen, true);
	}

	public void run() {
		GameScreen.getInstance().enterMap(MapLoadScreen.getPendingMap(screen),
				MapLoadScreen.getTargetX(screen), MapLoadScreen.getTargetY(screen));
	}
}
