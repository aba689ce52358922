/*
 * Dialog button handler that passes the drum screen to ModeDrum.applyTempo and then cancels the
 * dialog it belongs to.
 */
package app.audio;

import android.content.DialogInterface;

import com.lanrodex.ModeDrum;

public class CancelFirstClickListener implements DialogInterface.OnClickListener
{
  public final ModeDrum drum;

  public CancelFirstClickListener(ModeDrum drum)
  {
    this.drum = drum;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    ModeDrum.applyTempo(drum);
    dialog.cancel();
  }
}
