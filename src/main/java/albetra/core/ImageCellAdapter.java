/*
 * Feeds a RecyclerView with one of two cell kinds, chosen once by the constructor's viewType:
 * category cells (0), which load a picture for each name, or item cells (any other value), which
 * also show a lock overlay and three fixed tool cells. Both holders share the adapter's
 * selectedPosition. A click marks its own cell at once and sends an "update_selected" payload to
 * the previously selected position, whose partial bind only repaints the background. Item lock
 * state comes from updateLock, which reads the preferences and boughtItems; updateBought refreshes
 * that list and sends a "BOUGHT_ITEM" payload to each row. Clicks are passed to the host, which
 * must be a MainActivity.
 */
package albetra.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import albetra.celebrities_famous_person_star.avatarsmaker.R;

import app.listeners.NetworkUtils;
import app.listeners.PrefsHolder;

import image.loading.BitmapCache;
import image.loading.ImageRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Image cell adapter.
 */
public final class ImageCellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Adapter position of the highlighted cell, shared by every holder; -1 means nothing is
     * selected yet.
     */
    public int selectedPosition = -1;
    /**
     * Names bound to the rows, copied from the constructor's list. Item names other than the three
     * tool cells are expected to start with a page number and a dot, such as "3.12.png", because
     * the item click parses that prefix.
     */
    public ArrayList items;
    public final ImageCellHost host;
    public final int variant;
    public final BitmapCache imageCache;
    /**
     * Decides the layout and holder class for every row: 0 gives category cells and anything else
     * gives item cells. The viewType argument that RecyclerView passes to onCreateViewHolder is
     * ignored.
     */
    public final int viewType;
    /**
     * When true, updateLock treats every item as usable.
     */
    public boolean allUnlocked;
    /**
     * Names read from the preferences as unlocked. The constructor fills it only when viewType is
     * 1; otherwise it stays null until updateBought(false) runs. While it is null, updateLock
     * marks items as not usable unless an earlier rule applies.
     */
    public ArrayList boughtItems = null;
    /**
     * Read once in the constructor from "PREF_DEBUG_PARTS"; when true, item cells show the raw
     * name.
     */
    public boolean debugParts;


    /**
     * With false, reloads the unlocked names and sends a "BOUGHT_ITEM" payload to each row, so
     * bound item cells rerun updateLock without reloading their image. With true, sets allUnlocked
     * and rebinds every row fully. Passing false never clears an allUnlocked that was set earlier.
     */
    public void updateBought(boolean allUnlocked) {
        if (!allUnlocked) {
            boughtItems = PrefsHolder.prefs.getUnlockedNames();
            for (int i = 0; i < items.size(); i++){
                String partName = (String) items.get(i);
                notifyItemChanged(i,"BOUGHT_ITEM");
            }
        } else {
            this.allUnlocked  = true;
            notifyDataSetChanged();
        }

    }
    /**
     *
     * @param names item names
     * @param host host
     * @param viewType view type
     * @param allUnlocked all unlocked
     * @param imageCache image cache
     * @param variant variant
     */
    public ImageCellAdapter(ArrayList names, final ImageCellHost host, final int viewType, boolean allUnlocked, BitmapCache imageCache, final int variant) {
        this.host = host;
        items = new ArrayList();
        this.variant = variant;
        this.imageCache = imageCache;
        this.viewType = viewType;
        this.allUnlocked = allUnlocked;
        // Both branches copy names; only viewType 1 also reads the unlocked list.
        if (this.viewType == 1) {
            items = new ArrayList<>(names);
            boughtItems = PrefsHolder.prefs.getUnlockedNames();
        } else {
            items = new ArrayList<>(names);
        }
        debugParts = PrefsHolder.prefs.getBoolean("PREF_DEBUG_PARTS", false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final int layout = (this.viewType == 0) ? R.layout.image_cell_category : R.layout.image_cell_item;
        final View view = layoutInflater.inflate(layout, parent, false);
        // The category layout pairs with CategoryHolder and the item layout with ItemHolder.
        // onBindViewHolder casts by the same field, so the two must stay in step.
        return (this.viewType == 0) ? new CategoryHolder(view) : new ItemHolder(view);
    }

    @Override
    public void onViewRecycled(final RecyclerView.ViewHolder holder) {
        // A recycled holder's pending image request has its imageView cleared and is marked
        // canceled, and the holder drops it, so the request no longer belongs to a view that will
        // be rebound to another name.
        super.onViewRecycled(holder);
        if (holder instanceof CategoryHolder) {
            final ImageRequest loadTask = ((CategoryHolder) holder).loadTask;
            if (loadTask != null) {
                loadTask.imageView.clear();
                loadTask.canceled = true;
                ((CategoryHolder) holder).loadTask = null;
            }
        }
        if (holder instanceof ItemHolder) {
            final ImageRequest loadTask = ((ItemHolder) holder).loadTask;
            if (loadTask != null) {
                loadTask.imageView.clear();
                loadTask.canceled = true;
                ((ItemHolder) holder).loadTask = null;
            }

        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Full bind: with no payload list, each holder resets its whole cell.
        final String item = (String) items.get(position);
        if(viewType==0){
            ((CategoryHolder) holder).bindItem(item, position, null,imageCache);
        }else {
            ((ItemHolder) holder).bind(item, position, null, imageCache, debugParts);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position, final List payloads) {
        // Partial bind from notifyItemChanged with a payload; an empty payload list falls through
        // to a full bind inside the holders.
        final String item = (String) items.get(position);
        if(viewType==0) {
            ((CategoryHolder) holder).bindItem(item, position, payloads,imageCache);
        }else {
            ((ItemHolder) holder).bind(item, position, payloads, imageCache, debugParts);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /** The Item holder. */
    public class ItemHolder extends RecyclerView.ViewHolder {
        /** The Item layout. */
        public final LinearLayout itemLayout;
        /** The Image. */
        public final ImageView image;
        /**
         * The Unlock layout.
         */
        public final FrameLayout unlockLayout;
        /**
         * The Unlock icon.
         */
        public final ImageView unlockIcon;
        /** The New bought text view.
         */
        public final TextView newBoughtLabel;
        /**
         * The Load task.
         */
        public ImageRequest loadTask;
        /**
         * The Debug text view.
         */
        public final TextView debugNameLabel;
        /**
         * Whether the part may be used (ads removed, bought or always free).
         */
        public boolean locked=false;


        /**
         * Instantiates a new Item holder.
         *
         * @param view view
         */
        public ItemHolder(final View view) {
            super(view);
            itemLayout = view.findViewById(R.id.item_layout);
            image = view.findViewById(R.id.iv_item);
            unlockLayout = view.findViewById(R.id.image_unlock_layout);
            unlockIcon = view.findViewById(R.id.iv_unlock_market);
            newBoughtLabel = view.findViewById(R.id.tv_new_bought);
            debugNameLabel = view.findViewById(R.id.tvDebugName);
        }

        /**
         * Handles both partial and full binds. A partial bind returns before the click listener is
         * set, so the listener from the last full bind, with its captured position and item, stays
         * attached.
         */
        public void bind(final String item, final int position,
                         final List payloads, BitmapCache imageCache, boolean debugParts) {

            if (payloads != null && payloads.size() > 0) {
                for (Object payload : payloads) {
                    if (payload.equals("update_selected")) {
                        if (position == selectedPosition) {
                            image.setBackgroundResource(R.drawable.selected_list_bg);
                        } else {
                            image.setBackground(null);
                        }
                    } else if (payload.equals("BOUGHT_ITEM")) {
                        updateLock(item);
                    }

                }
                return;
            } else {
                debugNameLabel.setVisibility(debugParts? View.VISIBLE: View.GONE);
                debugNameLabel.setText(item);
                // Resets the overlay icon, the old bitmap and the selection background first,
                // because the holder may be reused from another name.
                unlockIcon.setImageDrawable(ResourcesCompat.getDrawable(unlockIcon.getResources(), R.drawable.ic_youtube, unlockIcon.getContext().getTheme()));
                image.setImageBitmap(null);
                if (position == selectedPosition) {
                    image.setBackgroundResource(R.drawable.selected_list_bg);
                } else {
                    image.setBackground(null);
                }
                // The three tool names get a fixed icon. Any other name starts an asynchronous
                // load sized to a sixth of the screen, e.g. 180 by 320 pixels on a 1080 by 1920
                // screen. The request is kept in loadTask so onViewRecycled can cancel it. The
                // boolean argument is true when the name starts with "1." or contains ".0.png".
                switch (item) {
                    case "image background":
                        image.setImageDrawable(ResourcesCompat.getDrawable(image.getResources(),
                                R.drawable.ic_insert_image, image.getContext().getTheme()));
                        break;
                    case "color":
                        image.setImageDrawable(ResourcesCompat.getDrawable(image.getResources(),
                                R.drawable.ic_colors, image.getContext().getTheme()));                        break;
                    case "delete":
                        image.setImageDrawable(ResourcesCompat.getDrawable(image.getResources(),
                                R.drawable.ic_delete, image.getContext().getTheme()));                        break;
                    default:
                        (loadTask = new ImageRequest(App.taskExecutor, App.callbackHandler)).load(item, image,
                                imageCache, (item.indexOf("1.") == 0 || item.contains(".0.png")),
                                (NetworkUtils.getScreenWidth() / 6), (NetworkUtils.getScreenHeight() / 6));
                        break;
                }
                // Runs for every name, tool cells included, and sets locked before the listener
                // below reads it.
                updateLock(item);
            }
            itemLayout.setOnClickListener(view -> {
                // Only cells whose locked flag is true take the selection. Variant 0 keeps
                // positions 0 to 2 from being selected, other variants keep positions 0 and 1, and
                // clicking the already selected cell changes nothing. The host is told about the
                // pick either way, along with the locked flag.
                if (locked) {
                    final int previousPosition = selectedPosition;
                    if (variant == 0) {
                        if (previousPosition != position) {
                            if ((position != 0) && (position != 1) && (position != 2)) {
                                selectedPosition = position;
                                image.setBackgroundResource(R.drawable.selected_list_bg);
                                notifyItemChanged(previousPosition, "update_selected");
                            }
                        }
                    } else {
                        if (previousPosition != position) {
                            if ((position != 0) && (position != 1)) {
                                selectedPosition = position;
                                image.setBackgroundResource(R.drawable.selected_list_bg);
                                notifyItemChanged(previousPosition, "update_selected");
                            }
                        }
                    }
                }
                // The page is the number before the first dot of the name, minus one, so
                // "3.12.png" gives page 2.
                int page = 0;
                boolean works = !item.equals("color") && !item.equals("delete") &&
                        !item.equals("image background");
                // Tool cells have no number, so they borrow the prefix of the name at index 3; the
                // list therefore needs at least four entries when a tool cell is clicked.
                if (!works) {
                    // Tool cells take the page of the first real part.
                    String page1 = (String) items.get(3);
                    page = Integer.parseInt(
                            page1.substring(0, page1.indexOf(".")));
                } else {
                    page =
                            Integer.parseInt(item.substring(0, item.indexOf(".")));
                }
                page--;
                ((MainActivity) host).handleItemPick(page, item,
                        locked);
            });
        }
        /**
         * Sets locked to true, meaning the part may be used, when ad removal was bought,
         * allUnlocked is set, the list holds fewer than 10 names, the name is a tool cell, or the
         * name is found in boughtItems. Otherwise locked is false, including when boughtItems is
         * null.
         */
        public void updateLock(final String item) {
            if (PrefsHolder.prefs.getBoolean("PREF_AD_REMOVED", false)) {
                locked = true;
            } else if (allUnlocked || items.size() < 10 ||
                    item.equals("image background") ||
                    item.equals("color") || item.equals("delete")) {
                locked = true;
            } else {
                if (boughtItems != null) {
                    locked = false;
                    for (final Object partNumber : boughtItems) {
                        if (((String) partNumber).equals(item)) {
                            locked = true;
                            break;
                        }
                    }
                } else {
                    locked = false;
                }
            }
            // Usable cells get a transparent background (color 0) and no icon; the others get the
            // unlock_part color and the overlay icon. The new-bought label is always hidden here.
            unlockLayout.setBackgroundColor(
                    locked ? 0 : ContextCompat
                            .getColor(unlockLayout.getContext(), R.color.unlock_part));
            unlockIcon.setVisibility(locked ? View.GONE :View.VISIBLE);
            newBoughtLabel.setVisibility(View.GONE);
        }
    }

    /** The Category holder. */
    public class CategoryHolder extends RecyclerView.ViewHolder {
        /** The Item layout. */
        public final LinearLayout itemLayout;
        /** The Image. */
        public final ImageView image;
        /** The Load task. */
        public ImageRequest loadTask;

        /**
         * Instantiates a new Category holder.
         *
         * @param view view
         */
        public CategoryHolder(final View view) {
            super(view);
            itemLayout = view.findViewById(R.id.item_layout);
            image = view.findViewById(R.id.iv_item);
        }

        /**
         * Same partial/full split as ItemHolder.bind. A payload bind handles only
         * "update_selected" and stops at the first one; other payloads leave the cell unchanged
         * and keep the old listener.
         */
        public void bindItem(final String item, final int position,
                              final List payloads, BitmapCache imageCache) {
            if (payloads != null && payloads.size() > 0) {
                for (Object payload : payloads) {
                    if (payload.equals("update_selected")) {
                        if (position == selectedPosition) {
                            image.setBackgroundResource(R.drawable.selected_list_bg);
                        } else {
                            image.setBackground(null);
                        }
                      return;
                    }
                }
                return;
            } else {
                // The full bind loads at a quarter of the screen, e.g. 270 by 480 pixels on a 1080
                // by 1920 screen.
                image.setImageBitmap(null);
                if (position == selectedPosition) {
                    image.setBackgroundResource(R.drawable.selected_list_bg);
                } else {
                    image.setBackground(null);
                }
                (loadTask = new ImageRequest(App.taskExecutor, App.callbackHandler)).load(item,image,
                        imageCache, (item.indexOf("1.") == 0 || item.contains(".0.png")),
                        (NetworkUtils.getScreenWidth() / 4), (NetworkUtils.getScreenHeight() / 4));
            }
            // Every category click is reported to the host with the selected position, even a
            // click on the cell already selected. When the selection moves, the new cell is marked
            // at once and the old position is repainted by payload.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final int previousPosition = selectedPosition;
                    if (selectedPosition != position) {
                        selectedPosition = position;
                        image.setBackgroundResource(R.drawable.selected_list_bg);
                        notifyItemChanged(previousPosition, "update_selected");
                    }
                    ((MainActivity) host).handleCategoryPick(selectedPosition);
                }
            };
            itemLayout.setOnClickListener(clickListener);
        }
    }


    /** The interface Image cell host. */
    public interface ImageCellHost {}
}
