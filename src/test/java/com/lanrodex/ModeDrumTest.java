/*
 * Checks ModeDrum under Robolectric: pad taps switching and stopping the loop, the Tempo and Pitch
 * dialogs restarting it at the new value, and LoopPlayer chaining players at the set speed and
 * pitch. Building a new activity in setUp also resets the static speed and pitch to 1.0, since
 * onCreate applies the default seek positions of 10. The helpers act as a user: drag moves a seek
 * bar as a touch would, click presses a dialog button, and assertLoopPlays checks every field that
 * describes a playing pad.
 */
package com.lanrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.Button;
import android.widget.SeekBar;

import app.audio.LoopPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ModeDrumTest
{
  ModeDrum drum;
  Button boomBap;
  Button trap;

  @Before
  public void setUp()
  {
    // Every media source gets a 1000 ms length and no preparation delay; the loop-chain test
    // depends on the 1000.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    drum = Robolectric.buildActivity(ModeDrum.class).setup().get();
    boomBap = drum.findViewById(R.id.padBoomBap);
    trap = drum.findViewById(R.id.padTrap);
  }

  int backgroundOf(Button pad)
  {
    return shadowOf(pad.getBackground()).getCreatedFromResId();
  }

  AlertDialog openDialog(int buttonId)
  {
    drum.findViewById(buttonId).performClick();
    // Returns the dialog that the button just opened.
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  SeekBar seekBarOf(AlertDialog dialog)
  {
    return (SeekBar) shadowOf(dialog).getView();
  }

  void drag(SeekBar seekBar, int progress)
  {
    SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
    // Starting a touch must already have stopped the loop, as the asserts below require, before
    // the new position is set.
    listener.onStartTrackingTouch(seekBar);
    assertFalse(drum.loopActive);
    assertNull(drum.currentSamplePlayer);
    seekBar.setProgress(progress);
    listener.onStopTrackingTouch(seekBar);
    // Runs the work posted to the main looper, so any restart is finished before the caller
    // checks.
    shadowOf(Looper.getMainLooper()).idle();
  }

  void click(AlertDialog dialog, int which)
  {
    dialog.getButton(which).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  void assertLoopPlays(Button pad, int loopId)
  {
    assertTrue(drum.loopActive);
    assertSame(pad, drum.activeButton);
    assertEquals(loopId, drum.currentLoop);
    assertTrue(drum.currentSamplePlayer.isPlaying());
    assertEquals(loopId, shadowOf(drum.currentSamplePlayer.currentPlayer).getSourceResId());
    // The shared pulse must be running on the playing pad.
    assertSame(ModeDrum.buttonAnimation, pad.getAnimation());
  }

  @Test
  public void padTapPlaysItsLoopAnotherSwitchesAndTheSameStops()
  {
    boomBap.performClick();
    assertLoopPlays(boomBap, R.raw.boom_bap);
    assertEquals(R.drawable.pad_playing, backgroundOf(boomBap));
    // Kept so its release can be checked after the switch.
    MediaPlayer boomBapSound = drum.currentSamplePlayer.currentPlayer;

    trap.performClick();
    assertLoopPlays(trap, R.raw.trap);
    // Switching releases the old player and returns boom bap to its normal background with no
    // pulse.
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(boomBapSound).getState());
    assertNull(boomBap.getAnimation());
    assertEquals(R.drawable.pad_normal, backgroundOf(boomBap));
    assertEquals(R.drawable.pad_playing, backgroundOf(trap));

    // Tapping the playing pad again stops the loop without starting another.
    trap.performClick();
    assertFalse(drum.loopActive);
    assertNull(drum.currentSamplePlayer);
    assertNull(trap.getAnimation());
    assertEquals(R.drawable.pad_normal, backgroundOf(trap));
  }

  @Test
  public void tempoDialogRestartsAtNewSpeedResetsAndCancels()
  {
    trap.performClick();
    AlertDialog dialog = openDialog(R.id.tempoButton);
    assertEquals("Tempo", shadowOf(dialog).getTitle());
    SeekBar seekBar = seekBarOf(dialog);
    assertEquals(20, seekBar.getMax());
    assertEquals(10, seekBar.getProgress());

    // Progress 20 maps to 0.5 + 20 / 20 = 1.5, and the restarted trap player runs at that speed.
    drag(seekBar, 20);
    assertEquals(20, drum.tempoProgress);
    assertEquals(1.5f, ModeDrum.playbackSpeed, 0);
    assertLoopPlays(trap, R.raw.trap);
    assertEquals(1.5f, drum.currentSamplePlayer.currentPlayer.getPlaybackParams().getSpeed(), 0);
    assertEquals(R.drawable.pad_playing, backgroundOf(trap));

    LoopPlayer before = drum.currentSamplePlayer;
    // Reset puts the position back to 10 and the speed to 1.0, and starts a new player on the same
    // pad.
    click(dialog, DialogInterface.BUTTON_POSITIVE);
    assertEquals(10, drum.tempoProgress);
    assertEquals(1.0f, ModeDrum.playbackSpeed, 0);
    assertNotSame(before, drum.currentSamplePlayer);
    assertLoopPlays(trap, R.raw.trap);
    assertFalse(dialog.isShowing());

    dialog = openDialog(R.id.tempoButton);
    // Moving the bar without a touch and then pressing Cancel still leaves the speed at 0.5 for
    // progress 0, but keeps the running player.
    seekBarOf(dialog).setProgress(0);
    before = drum.currentSamplePlayer;
    click(dialog, DialogInterface.BUTTON_NEGATIVE);
    assertEquals(0.5f, ModeDrum.playbackSpeed, 0);
    assertSame(before, drum.currentSamplePlayer);
    assertFalse(dialog.isShowing());
  }

  @Test
  public void pitchDialogRestartsTheFirstPadAtNewPitch()
  {
    AlertDialog dialog = openDialog(R.id.pitchButton);
    assertEquals("Pitch", shadowOf(dialog).getTitle());

    // No pad was tapped, so the drag restarts the first pad, boom bap. Pitch 0 maps to 0.5 while
    // the speed stays at 1.0.
    drag(seekBarOf(dialog), 0);
    assertEquals(0, drum.pitchProgress);
    assertEquals(0.5f, ModeDrum.playbackPitch, 0);
    assertEquals(1.0f, ModeDrum.playbackSpeed, 0);
    assertLoopPlays(boomBap, R.raw.boom_bap);
    assertEquals(0.5f, drum.currentSamplePlayer.currentPlayer.getPlaybackParams().getPitch(), 0);
  }

  @Test
  public void loopGoesOnWithChainedPlayerAtSetSpeedAndPitch()
  {
    // Tempo 15 maps to 1.25 and pitch 5 maps to 0.75.
    drum.tempoProgress = 15;
    ModeDrum.applyTempo(drum);
    drum.pitchProgress = 5;
    ModeDrum.applyPitch(drum);
    boomBap.performClick();
    LoopPlayer loop = drum.currentSamplePlayer;
    MediaPlayer first = loop.currentPlayer;
    MediaPlayer chained = loop.nextPlayer;
    assertEquals(1.25f, first.getPlaybackParams().getSpeed(), 0);
    assertEquals(0.75f, first.getPlaybackParams().getPitch(), 0);

    // Advancing the clock by the 1000 ms media length ends the first pass. The first player is
    // released, the chained one takes over at the same speed and pitch, a new next player is
    // ready, and loopCount reads 2.
    ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    assertSame(chained, loop.currentPlayer);
    assertTrue(loop.isPlaying());
    assertEquals(1.25f, chained.getPlaybackParams().getSpeed(), 0);
    assertEquals(0.75f, chained.getPlaybackParams().getPitch(), 0);
    assertNotNull(loop.nextPlayer);
    assertNotSame(chained, loop.nextPlayer);
    assertEquals(2, loop.loopCount);
  }
}
