package dialogs;

/**
 * Owner of a dialog, stored by AdTrackingAdapter's dialog constructor.
 */
public interface DialogOwner {
}
