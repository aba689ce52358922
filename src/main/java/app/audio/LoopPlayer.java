/*
 * Plays one raw resource in a loop without gaps by chaining two MediaPlayer instances with
 * setNextMediaPlayer, instead of playing through the inherited player. The constructor starts the
 * first pass and prepares the next one. Each time a pass completes, the listener releases the
 * finished player, promotes the next one, reapplies ModeDrum.playbackSpeed and playbackPitch, and
 * chains a new next player. The overridden controls act only on the current player.
 */
package app.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

import com.lanrodex.ModeDrum;

public class LoopPlayer extends MediaPlayer
{
  public static final String TAG = LoopPlayer.class.getSimpleName();
	
  /**
   * The context and resource id are kept so that prepareNext can create a fresh player for every
   * pass.
   */
  public Context context = null;
  public int resourceId = 0;
  public int loopCount = 1;
  public MediaPlayer currentPlayer = null;
  public MediaPlayer nextPlayer = null;

  /**
   * Shared by each current player in turn, because prepareNext attaches it to every newly promoted
   * player, so the chain goes on for as long as create succeeds.
   */
  public final MediaPlayer.OnCompletionListener completionListener = new OnCompletionListener()
  {
    @Override
    public void onCompletion(MediaPlayer mp)
    {
      mp.release();
  	  currentPlayer = nextPlayer;
	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
	  {
		// On M and later, speed and pitch are read from the ModeDrum statics on every pass, so a
		// change to them takes effect from the next loop.
		nextPlayer.setPlaybackParams(nextPlayer.getPlaybackParams().setSpeed(ModeDrum.playbackSpeed));
		nextPlayer.setPlaybackParams(nextPlayer.getPlaybackParams().setPitch(ModeDrum.playbackPitch));
	  }
	  prepareNext();
	  Log.d(TAG, String.format("Loop #%d", ++loopCount));
    }
  };

  public LoopPlayer(Context context, int resourceId)
  {
	this.context = context;
	this.resourceId = resourceId;
    // Initialize with current player
	currentPlayer = MediaPlayer.create(context, resourceId);
	if (null != currentPlayer)
	{
	  OnPreparedListener preparedListener = new OnPreparedListener()
	  {
	    @Override
	    public void onPrepared(MediaPlayer mediaplayer)
	    {
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		  {
			currentPlayer.setPlaybackParams(currentPlayer.getPlaybackParams().setSpeed(ModeDrum.playbackSpeed));
			currentPlayer.setPlaybackParams(currentPlayer.getPlaybackParams().setPitch(ModeDrum.playbackPitch));
		  }
	      currentPlayer.start();
	    }
	  };
	  currentPlayer.setOnPreparedListener(preparedListener);
	  // create() returns the player already prepared, so the listener is run here for the first pass.
	  preparedListener.onPrepared(currentPlayer);
	}
	// Prepare the player for the next loop
	prepareNext();
  }

  public static LoopPlayer create(Context context, int resourceId)
  {
    return new LoopPlayer(context, resourceId);
  }
	
  @SuppressLint("NewApi")
  public final void prepareNext()
  {
	nextPlayer = MediaPlayer.create(context, resourceId);
    // If create returns null, nothing is chained and playback ends after the current pass.
    if (null != nextPlayer)
    {
	  // Chain the next player and swap them when the current one finishes
	  currentPlayer.setNextMediaPlayer(nextPlayer);
	  currentPlayer.setOnCompletionListener(completionListener);
	}
  }

  @Override
  public boolean isPlaying()
  {
	// Reports false when the first player could not be created.
	if (null != currentPlayer)
	{
	  return currentPlayer.isPlaying();
	}
	else
	{
	  return false;
	}
  }

  @Override
  public void pause()
  {
	if (null != currentPlayer)
	{
	  currentPlayer.pause();
	}
  }

  @Override
  public void release()
  {
	// Releases each player that exists, then the never-prepared base player.
	if (null != currentPlayer)
	{
	  currentPlayer.release();
	}
	if (null != nextPlayer)
	{
	  nextPlayer.release();
	}
	super.release();
  }

  @Override
  public void reset()
  {
	if (null != currentPlayer)
	{
	  currentPlayer.reset();
	}  
  }

  @Override
  public void setVolume(float leftVolume, float rightVolume)
  {
	if (null != currentPlayer)
	{
	  currentPlayer.setVolume(leftVolume, rightVolume);
	}
  }

  @Override
  public void start()
  {
	if (null != currentPlayer)
	{
	  currentPlayer.start();
	}
  }

  @Override
  public void stop()
  {
	if (null != currentPlayer)
	{
	  currentPlayer.stop();
	}  
  }
}
