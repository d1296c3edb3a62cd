/*
 * Binds the gallery of saved avatar slots from its own copy of the slot list, where each entry is
 * a list of image parts. An empty slot shows an add icon, hides the delete button and saves the
 * editor's parts on tap. A filled slot is rendered off the main thread from its parts and restores
 * them on tap, and every slot gets a delete listener. Click listeners reach this adapter and its
 * activity listener through the holder, and recycling a holder marks its pending render as
 * canceled.
 */
package albetra.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import albetra.core.model.ImagePart;

import image.loading.BitmapCache;
import image.loading.ImageHolder;
import image.loading.ImageLoadTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import threading.BackgroundExecutor;

public final class SavedImagesAdapter extends RecyclerView.Adapter {

  /**
   * @param items    - saved part lists, one per slot
   * @param imageCache - cache of rendered images
   * @param listener - click listener
   */
  public SavedImagesAdapter(
          ArrayList items,
          BitmapCache imageCache,
          @NonNull MainActivity.MainActivityListener listener
  ) {
    // This is a shallow copy, so replacing a slot in the caller's list does not change this one;
    // that is why the click listeners set both.
    this.items = new ArrayList<>(items);
    this.listener = listener;
    this.imageCache = imageCache;
  }

  /**
   * @param parent   - RecyclerView parent
   * @param viewType - item view type
   * @return SavedViewHolder
   */
  @NonNull
  @Override public final RecyclerView.ViewHolder onCreateViewHolder(
          @NonNull ViewGroup parent, int viewType
  ) {
    View root = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.saved_item, parent, false);

    return new SavedViewHolder(root);
  }

  /**
   * @param holder   - SavedViewHolder
   * @param position - item position
   */
  @Override
  @SuppressWarnings("unchecked") public final void onBindViewHolder(
          @NonNull RecyclerView.ViewHolder holder, int position
  ) {
    SavedViewHolder savedHolder =
            (SavedViewHolder) holder;
    List saved = (List) items.get(position);

    ImageView imageView = savedHolder.imageView;
    ImageView deleteButton = savedHolder.deleteButton;
    Context context = imageView.getContext();

    if (saved.size() == 0) {
      imageView.setBackgroundResource(R.drawable.saved_bg);
      imageView.setImageDrawable(ResourcesCompat.getDrawable(
              context.getResources(),
              R.drawable.ic_add,
              context.getTheme()
      ));
      deleteButton.setVisibility(View.GONE);
      imageView.setOnClickListener(new SaveImageClickListener(savedHolder));
    } else {
      // Clearing the background and bitmap removes the previous slot's image from a reused view
      // until the background render delivers the new one.
      imageView.setBackground(null);
      imageView.setImageBitmap(null);
      deleteButton.setVisibility(View.VISIBLE);
      deleteButton.setImageDrawable(ResourcesCompat.getDrawable(
              context.getResources(),
              R.drawable.ic_saved_delete,
              context.getTheme()
      ));

      StringBuilder renderName = new StringBuilder();
      for (ImagePart part : (List<ImagePart>) saved)
        renderName.append(part.getImageName());
      BackgroundExecutor executors = App.taskExecutor;
      ImageHolder task = new ImageHolder(
              executors,
              App.callbackHandler
      );
      savedHolder.task = task;
      // The key joins every part's image name with the position. Parts named a.png and b.png at
      // position 3 give a.pngb.png_3, so identical slots at different positions get separate cache
      // keys.
      String key = renderName.toString() + "_" + savedHolder.getAdapterPosition();
      // Weak references let the view and its context be collected if the render outlives them.
      task.imageViewRef = new WeakReference<>(imageView);
      task.contextRef = new WeakReference<>(imageView.getContext());
      task.cache = imageCache;
      // The task gets its own copy of the part list.
      task.parts = new ArrayList<>(saved);
      task.key = key;
      executors.executor.execute(new ImageLoadTask(task));
      imageView.setOnClickListener(new RestoreClickListener(savedHolder, saved));
    }

    // The listener is set in both branches, but in an empty slot the button is gone and receives
    // no clicks.
    deleteButton.setOnClickListener(new DeleteClickListener(savedHolder, saved));
  }


  @Override
  public final void onViewRecycled(@NonNull RecyclerView.ViewHolder holder)
  {
    SavedViewHolder savedHolder = (SavedViewHolder) holder;
    super.onViewRecycled(savedHolder);
    // Only the flag is set here; the holder keeps its task until the next bind replaces it.
    if (savedHolder.task != null)
      savedHolder.task.canceled = true;
  }

  @Override public final int getItemCount() { return items.size(); }



  public final ArrayList items;


  public final SavedItemListener listener;

  public final BitmapCache imageCache;

  public interface SavedItemListener {
    MainActivity getActivity();
  }

  public final class SavedViewHolder
          extends RecyclerView.ViewHolder
  {

    public ImageHolder task;


    public final ImageView imageView;

    public final ImageView     deleteButton;


    public SavedViewHolder(@NonNull View itemView) {
      super(itemView);
      deleteButton = itemView.findViewById(R.id.iv_saved_delete);
      imageView = itemView.findViewById(R.id.iv_saved_image);
    }

    /** Adapter that created this holder. */
    SavedImagesAdapter getAdapter() {
      // This works because the holder is an inner class tied to the adapter instance that
      // constructed it.
      return SavedImagesAdapter.this;
    }
  }
}
