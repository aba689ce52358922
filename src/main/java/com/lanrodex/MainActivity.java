/*
 * Runs the launcher screen: each of two pads toggles its own looping sound, two buttons open the
 * drum and song screens, and a long press on a pad copies that pad's raw sound to external storage
 * and hands it to the media scanner. The arrays pads, padSounds and padPlayers are indexed in
 * parallel, so position i of each belongs to the same pad. onCreate must fill pads before any tap
 * reaches togglePad.
 */
package com.lanrodex;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.audio.LoopPlayer;
import app.audio.RingtoneSetter;
import app.ui.ViewHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The launcher: two sample pads that loop their sound until tapped again, and buttons that open
 * the drum loops and the song list. Long-pressing a pad offers to set its sound as ringtone.
 */
public class MainActivity extends Activity
{
	//----Defining global variables----
	public Button[] pads;
	/**
	 * Raw sound for each pad, in the order pads is built in onCreate: index 0 is the scratch pad
	 * and 1 is the horn pad.
	 */
	public int[] padSounds = {R.raw.scratch, R.raw.horn};
	/**
	 * A null entry means that pad is silent; togglePad fills it and clears it. Its length must
	 * match pads.
	 */
	public LoopPlayer[] padPlayers = new LoopPlayer[2];

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		pads = new Button[]{findViewById(R.id.padScratch), findViewById(R.id.padHorn)};
		for(int i = 0; i < pads.length; i++)
		{
			// A final copy of i for the listener, so each pad keeps its own index and tapping pad
			// 1 toggles only padPlayers[1].
			final int index = i;
			pads[i].setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					togglePad(index);
				}
			});
			// Long presses on the pad then reach onCreateContextMenu with the pad as the view.
			registerForContextMenu(pads[i]);
		}

		findViewById(R.id.drumButton).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				startActivity(new Intent(MainActivity.this, ModeDrum.class));
			}
		});
		findViewById(R.id.songsButton).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				startActivity(new Intent(MainActivity.this, Pjesme.class));
			}
		});
	}

	//Function that starts a pad's loop, or stops it when it plays
	public void togglePad(int index)
	{
		if(padPlayers[index] == null)
		{
			// Pads are independent, so starting this loop leaves another pad's loop running.
			padPlayers[index] = ViewHelper.createActivityPlayer(pads[index], R.drawable.pad_playing, this, padSounds[index]);
			padPlayers[index].start();
		}
		else
		{
			padPlayers[index].stop();
			// Release frees the player. The null that follows makes the next tap build a new
			// player instead of reusing a released one.
			padPlayers[index].release();
			padPlayers[index] = null;
			pads[index].setBackgroundResource(R.drawable.pad_normal);
		}
	}

	//Function that copies a pad's sound into the song folder and hands it to the media scanner
	public void saveRingtone(int soundId, String name)
	{
		// mkdirs returns false when the folder already exists and its result is ignored; a folder
		// that could not be made shows up as an IOException when the file is opened.
		File folder = new File(Environment.getExternalStorageDirectory()+"/Hip Hop Dj Pro");
		folder.mkdirs();
		// The pad's label names the file, so a pad labelled Air Horn gives Air Horn.wav; saving
		// the same pad again overwrites it.
		File ringtoneFile = new File(folder, name + ".wav");
		try(InputStream in = getResources().openRawResource(soundId); OutputStream out = new FileOutputStream(ringtoneFile))
		{
			byte[] buffer = new byte[4096];
			int count;
			// read returns -1 at end of stream, which ends the loop. Each pass writes only the
			// count bytes just read, so a short last chunk is copied exactly.
			while((count = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, count);
			}
		}
		catch(IOException e)
		{
			Toast.makeText(this, "Something wrong!", Toast.LENGTH_LONG).show();
			// Returning here keeps a failed or partial copy from being handed to the scanner.
			return;
		}
		// RingtoneSetter sets the default ringtone once the scanner reports back.
		MediaScannerConnection.scanFile(this, new String[]{ringtoneFile.toString()}, null, new RingtoneSetter(this));
		Toast.makeText(this, "Ringtone has been set successfully", Toast.LENGTH_SHORT).show();
	}

	//------Context menu------
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		// The cast holds because only the pad buttons are registered for a context menu; a pad's
		// label becomes the menu title.
		ViewHelper.setMenuHeader(menu, ((Button)v).getText().toString(), R.drawable.menu_icon, v);
		ViewHelper.addMenuItem(v, menu, 0, 0, getString(R.string.set_ringtone));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The item id is the id of the pad that opened the menu.
		for(int i = 0; i < pads.length; i++)
		{
			// Matching on the item id maps the menu back to its pad, so pads[i] and padSounds[i]
			// supply the label and the sound to save.
			if(pads[i].getId() == item.getItemId())
			{
				saveRingtone(padSounds[i], pads[i].getText().toString());
				return true;
			}
		}
		// Ids that match no pad fall through to Activity's default handling.
		return super.onContextItemSelected(item);
	}
}
