/*
 * Checks Pjesme, the song list, under Robolectric against real files in the Hip Hop Dj Pro folder
 * on external storage. The tests cover which files are listed, a missing folder, playing one song
 * at a time, and the long-press menu actions. Each test creates its empty files with song before
 * start builds the activity, so the list sees them.
 */
package com.lanrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PjesmeTest
{
  File folder;

  @Before
  public void setUp() throws Exception
  {
    folder = new File(Environment.getExternalStorageDirectory(), "Hip Hop Dj Pro");
    // Every source, including the empty song files, reports a 1000 ms length, so players can be
    // built from them.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
  }

  File song(String path) throws Exception
  {
    // The path may include a subfolder, and its parent folders are made first.
    File file = new File(folder, path);
    file.getParentFile().mkdirs();
    file.createNewFile();
    return file;
  }

  Pjesme start()
  {
    return Robolectric.buildActivity(Pjesme.class).setup().get();
  }

  List<String> shownNames(Pjesme pjesme)
  {
    ListAdapter adapter = pjesme.songList.getAdapter();
    List<String> names = new ArrayList<>();
    for (int i = 0; i < adapter.getCount(); i++)
    {
      names.add((String) adapter.getItem(i));
    }
    // Sorted, because the file system does not fix the listing order.
    Collections.sort(names);
    return names;
  }

  MenuItem menuItem(int id, int position)
  {
    // Built by hand because the activity reads the list position from the item's menu info, as a
    // long press on that row would supply; the row view is null.
    return new RoboMenuItem(id)
    {
      @Override
      public android.view.ContextMenu.ContextMenuInfo getMenuInfo()
      {
        return new AdapterView.AdapterContextMenuInfo(null, position, position);
      }
    };
  }

  @Test
  public void listsSongsOfFolderAndVisibleSubfoldersWithoutExtensions() throws Exception
  {
    // Expected result: mp3 and wav files listed with their extensions stripped, the txt file left
    // out, the visible subfolder searched and the .hidden folder skipped.
    song("beat.mp3");
    song("vocal.wav");
    song("notes.txt");
    song("Mixes/mix.mp3");
    song(".hidden/secret.mp3");

    assertEquals(Arrays.asList("beat", "mix", "vocal"), shownNames(start()));
  }

  @Test
  public void missingFolderSaysMemoryCouldNotBeReadAndCloses()
  {
    // No song is created here, so the activity finds no folder, shows the toast and finishes.
    Pjesme pjesme = start();

    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Memory could not be read"));
    assertTrue(pjesme.isFinishing());
  }

  @Test
  public void tappingASongPlaysItAndAnotherReplacesIt() throws Exception
  {
    song("a.mp3");
    song("b.mp3");
    Pjesme pjesme = start();

    // The second tap, at position 1, must release this first player and play songFiles.get(1).
    pjesme.songList.performItemClick(null, 0, 0);
    MediaPlayer first = pjesme.player;
    assertTrue(first.isPlaying());

    pjesme.songList.performItemClick(null, 1, 1);
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    assertNotSame(first, pjesme.player);
    assertTrue(pjesme.player.isPlaying());
    assertEquals(Uri.parse(pjesme.songFiles.get(1).toString()), shadowOf(pjesme.player).getSourceUri());
  }

  @Test
  public void longPressMenuSetsRingtoneSharesAndDeletes() throws Exception
  {
    File song = song("track.mp3");
    Pjesme pjesme = start();
    ContextMenuBuilder menu = new ContextMenuBuilder(pjesme);
    pjesme.onCreateContextMenu(menu, pjesme.songList, null);
    assertEquals("Set as ringtone", menu.findItem(R.id.ringtone).getTitle());
    assertEquals("Share", menu.findItem(R.id.share).getTitle());
    assertEquals("Delete", menu.findItem(R.id.delete).getTitle());

    // Set as ringtone hands the song's absolute path to the media scanner.
    assertTrue(pjesme.onContextItemSelected(menuItem(R.id.ringtone, 0)));
    assertEquals(Collections.singleton(song.getAbsolutePath()), ShadowMediaScannerConnection.getSavedPaths());

    assertTrue(pjesme.onContextItemSelected(menuItem(R.id.share, 0)));
    Intent chooser = shadowOf(pjesme).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // Share opens a chooser that wraps an intent whose stream is the song's file Uri.
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Uri.fromFile(song), share.getParcelableExtra(Intent.EXTRA_STREAM));

    // Delete removes both the file and its row, leaving the list empty.
    assertTrue(pjesme.onContextItemSelected(menuItem(R.id.delete, 0)));
    assertFalse(song.exists());
    assertEquals(0, pjesme.songList.getAdapter().getCount());
  }
}
