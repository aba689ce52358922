/*
 * Media scan callback that makes the scanned file the default ringtone once the scan completes,
 * holding the activity only as the Context for RingtoneManager.
 */
package app.audio;

import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.lanrodex.MainActivity;

import java.io.File;

public class RingtoneSetter implements MediaScannerConnection.OnScanCompletedListener
{
  public final MainActivity activity;

  public RingtoneSetter(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onScanCompleted(String path, Uri uri)
  {
    System.out.println("Ringtone file " + path + " was scanned seccessfully: " + uri);
    // A null or empty path falls back to a content URI built from the default ringtone setting's
    // path. Any failure while setting the ringtone is swallowed, so the caller gets no signal.
    if (null == path || path.isEmpty())
	{
      String ringtonePath = Settings.System.DEFAULT_RINGTONE_URI.getPath();
      File defaultRingtone = new File(ringtonePath);
      uri = MediaStore.Audio.Media.getContentUriForPath(defaultRingtone.getAbsolutePath());
      try
	  {
        RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, uri);
      }
	  catch (Throwable t)
	  {
	  }
    }
	else
    {
      try
	  {
        RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, uri);
      }
	  catch (Throwable t)
	  {
      }
    }
  }
}
