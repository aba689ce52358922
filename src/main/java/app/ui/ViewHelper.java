/*
 * Static helpers for context menus, string building and loop players. Both player factories set
 * the button's background first and return a LoopPlayer that has already started playing in its
 * constructor.
 */
package app.ui;

import android.view.ContextMenu;
import android.view.View;
import android.widget.Button;

import app.audio.LoopPlayer;
import com.lanrodex.MainActivity;
import com.lanrodex.ModeDrum;

public class ViewHelper
{
  /**
   * Uses the view's id as the menu item id and returns that id, so a selected item carries the id
   * of its view.
   */
  public static int addMenuItem(View view, ContextMenu menu, int groupId, int order, String title)
  {
    menu.add(groupId, view.getId(), order, title);
    return view.getId();
  }

  public static int setMenuHeader(ContextMenu menu, String title, int iconId, View view)
  {
    menu.setHeaderTitle(title);
    menu.setHeaderIcon(iconId);
    return view.getId();
  }

  public static StringBuilder newTextBuilder(String str)
  {
    StringBuilder builder = new StringBuilder();
	builder.append(str);
	return builder;
  }

  public static LoopPlayer createActivityPlayer(Button btn, int backgroundId, MainActivity activity, int sfxId)
  {
	btn.setBackgroundResource(backgroundId);
	return new LoopPlayer(activity, sfxId);
  }

  public static LoopPlayer createDrumPlayer(Button btn, int backgroundId, ModeDrum parent, int sfxId)
  {
	btn.setBackgroundResource(backgroundId);
	return new LoopPlayer(parent, sfxId);
  }
}
