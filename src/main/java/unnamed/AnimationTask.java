/*
 * Timer task that advances a loading view's animation frame through twelve steps, wrapping back to
 * zero after 11, and repaints that view's canvas after each step.
 */
package unnamed;

import java.util.TimerTask;

/** 更新讀取動畫的計時工作。 */
final class AnimationTask extends TimerTask {
  private LoadingView owner;
  
  /**
   * @param owner 讀取畫面
   */
  AnimationTask(LoadingView owner) {
    this.owner = owner;
  }

  /**
   * @see java.util.TimerTask#run()
   */
  public final void run() {
    LoadingView.setTick(owner, (LoadingView.getTick(owner) + 1) % 12);
    LoadingView.getCanvas(owner).repaint();
  }
}
