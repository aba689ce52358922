/*
 * Seek bar listener for the drum screen. Touching the bar stops the loop, and moving it stores the
 * position in drum.pitchProgress. Releasing it calls applyPitch, then builds and starts a fresh
 * LoopPlayer for drum.currentLoop, animates the active button and marks the loop active.
 */
package app.audio;

import android.widget.SeekBar;

import com.lanrodex.ModeDrum;

public class SecondSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
  public final ModeDrum drum;

  public SecondSeekBarListener(ModeDrum drum)
  {
    this.drum = drum;
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar)
  {
    drum.stopLoopPlayer();
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {
    ModeDrum.applyPitch(drum);
    int loopId = drum.currentLoop;
    drum.currentSamplePlayer = new LoopPlayer(drum, loopId);
    drum.currentSamplePlayer.start();
    drum.activeButton.startAnimation(ModeDrum.buttonAnimation);
    drum.loopActive = true;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    drum.pitchProgress = seekBar.getProgress();
  }
}
