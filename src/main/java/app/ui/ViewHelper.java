package app.ui;

import android.view.ContextMenu;
import android.view.View;
import android.widget.Button;

import app.audio.LoopPlayer;
import com.lanrodex.MainActivity;
import com.lanrodex.ModeDrum;

/**
 * Helpers for context menus, text building and loop players tied to a button.
 */
public class ViewHelper
{
  public static int addMenuItem(View view_Item, ContextMenu contextmenu, int i, int j, String s)
  {
    // The view's id doubles as the menu item id, and it is returned so callers can match it later.
    contextmenu.add(i, view_Item.getId(), j, s);
    return view_Item.getId();
  }

  /**
   * Returns the view id so the caller can record which view opened the menu.
   */
  public static int setMenuHeader(ContextMenu contextmenu, String s, int i, View view)
  {
    contextmenu.setHeaderTitle(s);
    contextmenu.setHeaderIcon(i);
    return view.getId();
  }

  public static StringBuilder newTextBuilder(String str)
  {
    StringBuilder arglist = new StringBuilder();
	arglist.append(str);
	return arglist;
  }

  /**
   * Sets the button background, then builds a LoopPlayer, which creates its players during
   * construction.
   */
  public static LoopPlayer createActivityPlayer(Button btn, int resourceId, MainActivity activity, int sfxId)
  {
	btn.setBackgroundResource(resourceId);
	return new LoopPlayer(activity, sfxId);
  }

  public static LoopPlayer createDrumPlayer(Button btn, int resourceId, ModeDrum parent, int sfxId)
  {
	btn.setBackgroundResource(resourceId);
	return new LoopPlayer(parent, sfxId);
  }
}
