/*
 * Lists the .mp3 and .wav files found under the "Hip Hop Dj Pro" folder of external storage, plays
 * one when it is tapped, and offers a context menu to set it as ringtone, share it or delete it.
 * refreshSongList rebuilds songFiles and songNames together, so one list position indexes both,
 * and taps and menu actions read songFiles by that position. The single player field is stopped
 * and released through stopPlayback before a new song starts, on back and on pause.
 */
package com.lanrodex;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import app.ui.ViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Pjesme extends Activity
{
	//----Defining global variables----
	public ListView songList;
	/**
	 * Indexed by the same positions as the ListView rows, in the order that findSongFiles returns.
	 */
	public ArrayList<File> songFiles;
	/**
	 * Set again from the long-pressed row on every context action.
	 */
	public File selectedFile;
	public Uri selectedUri;
	public MediaPlayer player;
	public String[] songNames;
	
	public final static int START_INDEX = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pjesme);
		
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder(); 
		StrictMode.setVmPolicy(builder.build());
			
		//Linking ListView for context menu
		songList = findViewById(R.id.mySongListView);
		// Registering the list is what makes a long press on a row call onCreateContextMenu.
		registerForContextMenu(songList);
		
		//Refresh the ListView
		refreshSongList();
		
		//----Assign listener to ListView----
		songList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				try
				{
					stopPlayback();
					// The file path is parsed as a Uri that has no scheme.
					Uri uri = Uri.parse(songFiles.get(position).toString());
					// MediaPlayer.create returns null when it cannot open the file; the start call
					// then throws, and the catch closes the activity.
					player = MediaPlayer.create(getApplicationContext(), uri);
					player.start();
				}
				catch(Exception e)
				{
					finish();
					Toast.makeText(Pjesme.this, "Can't play song!!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	//-------Custom defined functions-------
	//Function for refreshing song list
	public void refreshSongList()
	{
		try
		{
			// If the folder is missing, listFiles returns null and the loop in findSongFiles
			// throws, so the catch below shows the toast and finishes the activity.
			songFiles = findSongFiles(new File(Environment.getExternalStorageDirectory()+"/Hip Hop Dj Pro"));
			songNames = new String[songFiles.size()];
			for(int i = START_INDEX; i < songFiles.size(); i++)
			{
				// Strips every ".mp3" and ".wav" occurrence, e.g. "beat.mp3" is shown as "beat"
				// and "a.wav.mp3" as "a".
				songNames[i] = songFiles.get(i).getName().replace(".mp3","").replace(".wav","");
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,songNames);
			songList.setAdapter(adapter);
		}
		catch(Exception e)
		{
			Toast.makeText(this, "Memory could not be read\"!!", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	//Function that searches directories recursively and collects ".mp3" and ".wav" files
	public ArrayList<File> findSongFiles(File root)
	{
		//Creating an ArrayList for sorting out songs
		ArrayList<File> tempFileList = new ArrayList<File>();
		//Adding listed music files
		for(File currentFile : root.listFiles())
		{
			//Searching for directories
			if(currentFile.isDirectory() && !currentFile.isHidden())
			{
				// Hidden directories are skipped, but files only need the suffix, so hidden files
				// still count.
				tempFileList.addAll(findSongFiles(currentFile));
			}
			//Adding existing files directly to tempFileList
			else if(currentFile.getName().endsWith(".mp3") ||(currentFile.getName().endsWith(".wav")))
			{
				// Each matching file re-sorts the whole list into descending path order, e.g.
				// a.mp3 then b.wav ends as [b.wav, a.mp3]. Entries that a subdirectory adds after
				// this level's last file keep the order their own call returned.
				tempFileList.add(0, currentFile);
				Collections.sort(tempFileList, Collections.reverseOrder());
			}
		}
		return tempFileList;
	}
	
	//Function for stopping MediaPlayer
	public final void stopPlayback()
	{
		// With no player this does nothing, so it can run before any song has played or twice in a
		// row.
		if(player != null)
		{
			player.stop();
			player.release(); 
			player = null;
		}
	}

	//Function for pressing back button
	@Override
	public void onBackPressed()
	{
		stopPlayback();
		finish();
	}

	//Function for pausing application
	@Override
	public void onPause()
	{
		// Leaving the screen ends playback instead of pausing it; the player is released, so
		// coming back does not resume the song.
		stopPlayback();
		super.onPause();
	}

	//------Context menu------
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// info.position is the long-pressed row, which lines up with songFiles because both were
		// built by the same refreshSongList pass.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		int position = info.position;
					
		selectedUri = Uri.parse(songFiles.get(position).toString());
		// Turning the Uri text back into a File gives the same path, which the share and delete
		// actions use.
		selectedFile = new File(""+selectedUri);

		//----Deciding which action on song to do----
		switch(item.getItemId())
		{
			case R.id.ringtone:
				
				//Requesting permission to write system settings
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
				    // The settings screen is only launched; the code below runs at once, whether
				    // or not the permission has been granted yet.
				    if (!Settings.System.canWrite(getApplicationContext()))
				    {
				         Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
				         intent.setData(Uri.parse(ViewHelper.newTextBuilder("package:").append(getPackageName()).toString()));
				         startActivityForResult(intent, 200);
				         Toast.makeText(this, "Allow Ringtone permissions", Toast.LENGTH_LONG).show();
				    }
				}

				File ringtoneFile = new File(String.valueOf(selectedUri));
				// Insert new ringtone information into MediaStore
				try
				{
					// Extract path
					String absolutePath = ringtoneFile.getAbsolutePath();
	
					// Store values
					ContentValues values = new ContentValues();
					// These columns describe the file for the insert branch. The title is the full
					// path text, and the ringtone flag is set while the music, alarm and
					// notification flags are cleared.
					values.put(MediaStore.MediaColumns.DATA, absolutePath);
					values.put(MediaStore.MediaColumns.TITLE, "" + selectedFile);
					values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
					values.put(MediaStore.Audio.Media.ARTIST, "Hip Hop Pro");
					values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
					values.put(MediaStore.Audio.Media.IS_ALARM, false);
					values.put(MediaStore.Audio.Media.IS_MUSIC, false);
	
					//Android 10 and above: let the media scanner register the file
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
					{
						// Scan for new ringtone
						MediaScannerConnection.scanFile(this, new String[]{ringtoneFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener()
						{
							@Override
							public void onScanCompleted(String path, Uri uri)
							{
								System.out.println("Ringtone file " + path + " was scanned seccessfully: " + uri);
								// Same logic as RingtoneSetter: with no path, the URI is rebuilt
								// from the default ringtone setting's path, and failures in
								// setActualDefaultRingtoneUri are ignored.
								if (null == path || path.isEmpty())
								{
									String ringtonePath = Settings.System.DEFAULT_RINGTONE_URI.getPath();
									File defaultRingtone = new File(ringtonePath);
									uri = MediaStore.Audio.Media.getContentUriForPath(defaultRingtone.getAbsolutePath());
									try
									{
										RingtoneManager.setActualDefaultRingtoneUri(Pjesme.this, RingtoneManager.TYPE_RINGTONE, uri);
									}
									catch (Throwable t)
									{
									}
								}
								else
								{
									try
									{
										RingtoneManager.setActualDefaultRingtoneUri(Pjesme.this, RingtoneManager.TYPE_RINGTONE, uri);
									}
									catch (Throwable t)
									{
									}
								}
							}
						});
	
						Toast.makeText(this, "Ringtone has been set successfully", Toast.LENGTH_SHORT).show();
					}
					//Older versions: insert the file into the media database directly
					else
					{
						// Insert it into the database
						values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
	
						Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
						// Deleting rows with the same DATA path first keeps repeated choices of
						// one file from adding duplicate MediaStore entries.
						getContentResolver().delete(contentUri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});
	
						// The new row's Uri becomes the default ringtone, and the update
						// afterwards writes the same values onto any row that matches the path.
						Uri newUri = getContentResolver().insert(contentUri, values);
						// Set it as default ringtone
						RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);
	
						Toast.makeText(this, "Ringtone saved!", Toast.LENGTH_LONG).show();
						getContentResolver().update(contentUri, values, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});
					}
				}
				catch (Exception e)
				{
					// A failure in either branch ends here, and the menu action reports false.
					e.printStackTrace();
					Toast.makeText(this, "Something wrong!", Toast.LENGTH_LONG).show();
					return false;
				}
				return true;

			case R.id.share:
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("audio/*");
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(selectedFile));
				startActivity(Intent.createChooser(share, "Share Sound File"));
				return true;

			case R.id.delete:
				selectedFile.delete();
				// Rebuilding the list after the deletion keeps row positions aligned with
				// songFiles.
				refreshSongList();
				return true;

		}
		// Items not handled above fall through to the default handling.
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only the song list gets the menu_list entries.
		if(v.getId() == R.id.mySongListView)
		{
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu_list, menu);
		}
	}
}
