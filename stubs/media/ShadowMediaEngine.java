/*
 * Shadows MediaPlayer for tests, keeping only the speed and pitch from the PlaybackParams it is
 * given and rebuilding params from them.
 */
package media;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.EnumSet;

/**
 * Stand-in for the device's media engine, on the test class path only (robolectric.properties
 * names it). Robolectric's MediaPlayer has no playback params; this keeps each player's speed and
 * pitch, answers them from getPlaybackParams(), and, as a device does, starts a prepared player
 * when a speed above 0 is set.
 */
@Implements(MediaPlayer.class)
public class ShadowMediaEngine extends ShadowMediaPlayer
{
  public float speed = 1.0f;
  public float pitch = 1.0f;

  @Implementation
  protected PlaybackParams getPlaybackParams()
  {
    return new PlaybackParams().setSpeed(speed).setPitch(pitch);
  }

  @Implementation
  protected void setPlaybackParams(PlaybackParams params)
  {
    speed = params.getSpeed();
    pitch = params.getPitch();
    if (speed > 0 && EnumSet.of(State.PREPARED, State.PAUSED, State.PLAYBACK_COMPLETED).contains(getState()))
    {
      start();
    }
  }
}
