/*
 * Dialog button handler that sets drum.tempoProgress back to 10 and calls applyTempo. It then
 * stops the running loop, starts a new LoopPlayer for drum.currentLoop, marks the loop active,
 * animates the active button and cancels the dialog.
 */
package app.audio;

import android.content.DialogInterface;

import com.lanrodex.ModeDrum;

public class ResetFirstClickListener implements DialogInterface.OnClickListener
{
  public final ModeDrum drum;

  public ResetFirstClickListener(ModeDrum drum)
  {
    this.drum = drum;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    drum.tempoProgress = 10;
    ModeDrum.applyTempo(drum);
    drum.stopLoopPlayer();
    int loopId = drum.currentLoop;
    drum.currentSamplePlayer = new LoopPlayer(drum, loopId);
    drum.currentSamplePlayer.start();
    drum.loopActive = true;
    drum.activeButton.startAnimation(ModeDrum.buttonAnimation);
    dialog.cancel();
  }
}
