/*
 * Runs the drum screen, where one loop at a time plays on one of two pads and two dialogs change
 * the speed and pitch that every loop pass uses. The static playbackSpeed and playbackPitch come
 * from the instance seek positions through scaleFor, and LoopPlayer reads them. The dialog
 * listeners receive this activity and act on its public fields. activeButton, currentLoop and
 * currentSamplePlayer describe the playing pad, and selectPad and stopLoopPlayer keep them in step
 * with loopActive.
 */
package com.lanrodex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.SeekBar;

import app.audio.CancelFirstClickListener;
import app.audio.CancelSecondClickListener;
import app.audio.FirstSeekBarListener;
import app.audio.LoopPlayer;
import app.audio.ResetFirstClickListener;
import app.audio.ResetSecondClickListener;
import app.audio.SecondSeekBarListener;
import app.ui.ViewHelper;

/**
 * Drum loops: tapping a pad loops its sound, tapping it again stops it. The Tempo and Pitch
 * dialogs set the speed and pitch that LoopPlayer gives every loop pass.
 */
public class ModeDrum extends Activity
{
	//----Defining global variables----
	// Speed and pitch of every loop pass; 0 would pause playback.
	public static float playbackSpeed = 1.0f;
	public static float playbackPitch = 1.0f;
	/**
	 * Shared pulse for the playing pad. onCreate rebuilds it, so each new screen gets a new one.
	 */
	public static Animation buttonAnimation;
	// Seek bar positions from 0 to 20; 10 is normal.
	public int tempoProgress = 10;
	public int pitchProgress = 10;
	/**
	 * Raw id of the loop that belongs to activeButton. It keeps its value after the loop stops, so
	 * a dialog can restart the last pad.
	 */
	public int currentLoop;
	/**
	 * Null whenever no loop plays.
	 */
	public LoopPlayer currentSamplePlayer;
	public Button activeButton;
	/**
	 * True only between selectPad starting a loop and the next stopLoopPlayer.
	 */
	public boolean loopActive;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mode_drum);

		// The static speed and pitch outlive the screen; a new screen starts at its seek bars' 10.
		applyTempo(this);
		applyPitch(this);
		// Fades from full to 0.4 alpha in 300 ms and back again, without end, so the playing pad
		// pulses until clearAnimation.
		buttonAnimation = new AlphaAnimation(1.0f, 0.4f);
		buttonAnimation.setDuration(300);
		buttonAnimation.setRepeatMode(Animation.REVERSE);
		buttonAnimation.setRepeatCount(Animation.INFINITE);

		final Button boomBap = findViewById(R.id.padBoomBap);
		final Button trap = findViewById(R.id.padTrap);
		// The dialogs restart currentLoop on activeButton, so both point at the first pad until
		// another is tapped.
		activeButton = boomBap;
		currentLoop = R.raw.boom_bap;
		boomBap.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				selectPad(boomBap, R.raw.boom_bap);
			}
		});
		trap.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				selectPad(trap, R.raw.trap);
			}
		});

		findViewById(R.id.tempoButton).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showSeekDialog(getString(R.string.tempo), tempoProgress, new FirstSeekBarListener(ModeDrum.this),
						new ResetFirstClickListener(ModeDrum.this), new CancelFirstClickListener(ModeDrum.this));
			}
		});
		findViewById(R.id.pitchButton).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showSeekDialog(getString(R.string.pitch), pitchProgress, new SecondSeekBarListener(ModeDrum.this),
						new ResetSecondClickListener(ModeDrum.this), new CancelSecondClickListener(ModeDrum.this));
			}
		});
	}

	//-------Custom defined functions-------
	//Maps a seek bar position to a speed or pitch: 0 gives 0.5, 10 gives 1.0, 20 gives 1.5
	public static float scaleFor(int progress)
	{
		// The float divisor keeps the fraction; with an int 20, any progress below 20 would give
		// 0.5. For example, 15 gives 0.5 + 0.75 = 1.25, and 5 gives 0.75.
		return 0.5f + progress / 20f;
	}

	public static void applyTempo(ModeDrum drum)
	{
		// Reads the activity's seek position, so a caller sets tempoProgress first and then calls
		// this.
		playbackSpeed = scaleFor(drum.tempoProgress);
	}

	public static void applyPitch(ModeDrum drum)
	{
		playbackPitch = scaleFor(drum.pitchProgress);
	}

	//Function that plays a pad's loop, or stops it when that pad plays
	public void selectPad(Button pad, int loopId)
	{
		// Computed before stopLoopPlayer, because that call clears loopActive. If boom bap is
		// playing and boom bap is tapped, this is true and the loop only stops; if trap is tapped,
		// it is false, so boom bap stops and trap starts.
		boolean stopOnly = loopActive && activeButton == pad;
		stopLoopPlayer();
		// The loop stops without a new colour while a dialog drags its seek bar; the colour
		// changes only here.
		activeButton.setBackgroundResource(R.drawable.pad_normal);
		if(!stopOnly)
		{
			// The new pad becomes activeButton together with its currentLoop, so the dialogs
			// restart the right loop.
			activeButton = pad;
			currentLoop = loopId;
			currentSamplePlayer = ViewHelper.createDrumPlayer(pad, R.drawable.pad_playing, this, loopId);
			currentSamplePlayer.start();
			pad.startAnimation(buttonAnimation);
			loopActive = true;
		}
	}

	//Function for stopping the loop
	public void stopLoopPlayer()
	{
		// The null check lets this run when no loop is playing.
		if(currentSamplePlayer != null)
		{
			currentSamplePlayer.stop();
			currentSamplePlayer.release();
			currentSamplePlayer = null;
		}
		// Needs onCreate to have set activeButton first, since it is read unconditionally.
		activeButton.clearAnimation();
		loopActive = false;
	}

	public void showSeekDialog(String title, int progress, SeekBar.OnSeekBarChangeListener seekListener,
			DialogInterface.OnClickListener resetListener, DialogInterface.OnClickListener cancelListener)
	{
		SeekBar seekBar = new SeekBar(this);
		// The range 0 to 20 matches what scaleFor maps onto 0.5 to 1.5.
		seekBar.setMax(20);
		// Set before the listener is attached, so placing the starting position does not call it.
		seekBar.setProgress(progress);
		seekBar.setOnSeekBarChangeListener(seekListener);
		// Each dialog gets a new seek bar. Like all AlertDialog buttons, Reset and Cancel close
		// the dialog after their listener runs.
		new AlertDialog.Builder(this).setTitle(title).setView(seekBar)
				.setPositiveButton("Reset", resetListener).setNegativeButton("Cancel", cancelListener).show();
	}
}
