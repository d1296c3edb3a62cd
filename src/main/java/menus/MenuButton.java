package menus;

import androidx.appcompat.widget.PopupMenu;

/**
 * A button that opens a popup menu (StorageMenuClickListener, default kind); menuListener fills
 * the menu and hears that it was shown.
 */
public class MenuButton {
    public Listener menuListener;

    public interface Listener {
        void onPrepareMenu(PopupMenu popup);

        void onMenuShown();
    }
}
