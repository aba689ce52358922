/*
 * Dialog button handler that does the same reset sequence for pitch: it sets drum.pitchProgress
 * back to 10 and calls applyPitch. It then stops the running loop, starts a new LoopPlayer for
 * drum.currentLoop, marks it active, animates the active button and cancels the dialog.
 */
package app.audio;

import android.content.DialogInterface;

import com.lanrodex.ModeDrum;

public class ResetSecondClickListener implements DialogInterface.OnClickListener
{
  public final ModeDrum drum;

  public ResetSecondClickListener(ModeDrum drum)
  {
    this.drum = drum;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    drum.pitchProgress = 10;
    ModeDrum.applyPitch(drum);
    drum.stopLoopPlayer();
    int loopId = drum.currentLoop;
    drum.currentSamplePlayer = new LoopPlayer(drum, loopId);
    drum.currentSamplePlayer.start();
    drum.loopActive = true;
    drum.activeButton.startAnimation(ModeDrum.buttonAnimation);
    dialog.cancel();
  }
}
