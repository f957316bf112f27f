/*
 * Forwards a toolbar menu click to a shared target with a fixed position and returns the target's
 * answer, which tells the toolbar whether the click was handled.
 */
package cc.mellelix.intervaltimer.callback;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

public final class MenuItemBridge implements Toolbar.OnMenuItemClickListener {

  public interface MenuItemTarget {

    boolean onMenuItemSelected(int position, MenuItem menuItem);
  }

  final MenuItemTarget target;

  final int position;

  public MenuItemBridge(MenuItemTarget target, int position) {
    this.target = target;
    this.position = position;
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    return target.onMenuItemSelected(position, menuItem);
  }
}
