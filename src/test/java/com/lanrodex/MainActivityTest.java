/*
 * Drives MainActivity under Robolectric to check the launcher buttons' intents, one pad stopping
 * while the other keeps looping, and the long-press path from menu to saved file, scanner and
 * default ringtone.
 */
package com.lanrodex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;

import app.audio.LoopPlayer;
import app.audio.RingtoneSetter;
import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
  MainActivity main;

  @Before
  public void setUp()
  {
    // Gives every media source a 1000 ms length and no preparation delay, so players can open the
    // raw sounds under Robolectric.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  /**
   * Returns the resource id that the pad's current background drawable was built from.
   */
  int backgroundOf(int pad)
  {
    return shadowOf(main.pads[pad].getBackground()).getCreatedFromResId();
  }

  @Test
  public void launcherButtonsOpenDrumLoopsAndSongs()
  {
    // Confirms that the manifest makes this activity the launcher.
    Intent launch = main.getPackageManager().getLaunchIntentForPackage("com.lanrodex");
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    main.findViewById(R.id.drumButton).performClick();
    // getNextStartedActivity takes intents off a queue, so each click is checked against its own
    // intent.
    assertEquals(ModeDrum.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    main.findViewById(R.id.songsButton).performClick();
    assertEquals(Pjesme.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void padTapLoopsItsSoundAndSecondTapStopsIt()
  {
    main.pads[0].performClick();
    main.pads[1].performClick();
    LoopPlayer scratch = main.padPlayers[0];
    // Kept before the second tap, which clears padPlayers[0]; its END state afterwards shows the
    // player was released.
    MediaPlayer scratchSound = scratch.currentPlayer;
    assertTrue(scratch.isPlaying());
    assertTrue(main.padPlayers[1].isPlaying());
    assertEquals(R.drawable.pad_playing, backgroundOf(0));
    assertEquals(R.raw.scratch, shadowOf(scratchSound).getSourceResId());

    main.pads[0].performClick();
    assertNull(main.padPlayers[0]);
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(scratchSound).getState());
    assertEquals(R.drawable.pad_normal, backgroundOf(0));
    // Stopping pad 0 leaves pad 1's loop untouched.
    assertTrue(main.padPlayers[1].isPlaying());
  }

  @Test
  public void setAsRingtoneSavesPadSoundForTheScannerWhichSetsIt() throws Exception
  {
    ContextMenuBuilder menu = new ContextMenuBuilder(main);
    // Pad 1 is the horn pad, so its label, Air Horn, names the file checked below.
    main.onCreateContextMenu(menu, main.pads[1], null);
    assertEquals("Set as ringtone", menu.getItem(0).getTitle());

    assertTrue(main.onContextItemSelected(menu.getItem(0)));
    File saved = new File(Environment.getExternalStorageDirectory(), "Hip Hop Dj Pro/Air Horn.wav");
    try (InputStream sound = main.getResources().openRawResource(R.raw.horn))
    {
      // The saved file must be a byte-for-byte copy of the raw sound.
      assertArrayEquals(sound.readAllBytes(), Files.readAllBytes(saved.toPath()));
    }
    assertEquals(Collections.singleton(saved.toString()), ShadowMediaScannerConnection.getSavedPaths());

    Uri scanned = Uri.parse("content://media/external/audio/media/7");
    // The scanner callback is invoked here by hand with a chosen content Uri, which must then
    // become the default ringtone.
    new RingtoneSetter(main).onScanCompleted(saved.toString(), scanned);
    assertEquals(scanned, RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
  }
}
