/*
 * Lists purchase options in an ArrayAdapter whose rows come from a copy of the names list, each
 * row showing a name and a price. Rows 0 to 3 are tied by position to four fixed product IDs.
 * getView looks that ID up in a copied map of billing ProductDetails to show its one-time price,
 * and a click on the row asks the host activity to launch the purchase flow for the same ID. The
 * callback must be a MainActivity.PurchaseHandler, because clicks cast it to reach its activity.
 */
package albetra.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import albetra.celebrities_famous_person_star.avatarsmaker.R;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.HashMap;

/** The type Purchase adapter. */
public final class PurchaseAdapter
        extends ArrayAdapter {
    /**
     * The price map.
     */
    public final HashMap prices;
    /**
     * Array list.
     */
    public final ArrayList items;
    /**
     * The Listener.
     */
    public final PurchaseCallback listener;

    /**
     * Instantiates a new Purchase adapter.
     *
     * @param context  context
     * @param priceMap price map
     * @param names    names
     * @param callback callback
     */
    public PurchaseAdapter(
            Context context,
            HashMap priceMap,
            ArrayList names,
            PurchaseCallback callback) {
        // The base adapter gets no list; getItem and getCount are overridden to read items
        // instead.
        super(context, R.layout.purchase_list_item);
        items = new ArrayList<>(names);
        listener = callback;
        // Keys are product ID strings and values are ProductDetails, as getView casts them; a copy
        // is kept, so later changes to the caller's map are not seen.
        prices = new HashMap<>(priceMap);
    }

    /**
     * Gets item.
     *
     * @param position position
     * @return the item
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Get item id long.
     *
     * @param position position
     * @return the long
     */
    @Override
    public long getItemId(int position) {
        // Ids are simply the row positions.
        return position;
    }

    /**
     * Gets view.
     *
     * @param position    position
     * @param convertView convert view
     * @param parent      parent
     * @return the view
     */
    @Override
    public View getView(
            final int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the list supplies one, otherwise inflates a new row.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.purchase_list_item, parent, false);
        }

        // Row order in names must match the fixed position-to-product mapping below, or a name
        // will show another product's price.
        final String text = (String) items.get(position);
        final LinearLayout itemLayout =
                convertView.findViewById(R.id.item_layout);
        final TextView name =
                convertView.findViewById(R.id.tv_purchase_name);
        final TextView cost =
                convertView.findViewById(R.id.tv_purchase_cost);

        name.setText(text);
        // Stays shown when the product is absent from the map, its details are null, or it has no
        // one-time offer; rows past index 3 always show it.
        String value = "N/A";

        if (position == 0) {
            // Finds the product by scanning the keys rather than by a direct get; the first match
            // ends the loop.
            for (Object productId : prices.keySet())
            {
                if (productId.equals("unlocking_packs_v2")) {
                    ProductDetails details = (ProductDetails) prices.get(productId);
                    if(details != null) {
                        ProductDetails.OneTimePurchaseOfferDetails offerDetails = details.getOneTimePurchaseOfferDetails();
                        if(offerDetails != null)
                            value = offerDetails.getFormattedPrice();
                    }
                    break;
                }
            }
        }  else if (position == 1){
            for (Object productId : prices.keySet())
            {
                if (productId.equals("remove_ad_v2")) {
                    ProductDetails details = (ProductDetails) prices.get(productId);
                    if(details != null) {
                        ProductDetails.OneTimePurchaseOfferDetails offerDetails = details.getOneTimePurchaseOfferDetails();
                        if(offerDetails != null)
                            value = offerDetails.getFormattedPrice();
                    }
                    break;
                }
            }
        }else if (position == 2){
            for (Object productId : prices.keySet())
            {
                if (productId.equals("donate_low_v2")) {
                    ProductDetails details = (ProductDetails) prices.get(productId);
                    if(details != null) {
                        ProductDetails.OneTimePurchaseOfferDetails offerDetails = details.getOneTimePurchaseOfferDetails();
                        if(offerDetails != null)
                            value = offerDetails.getFormattedPrice();
                    }
                    break;
                }
            }
        }else if (position == 3){
            for (Object productId : prices.keySet())
            {
                if (productId.equals("donate_big_v2")) {
                    ProductDetails details = (ProductDetails) prices.get(productId);
                    if(details != null) {
                        ProductDetails.OneTimePurchaseOfferDetails offerDetails = details.getOneTimePurchaseOfferDetails();
                        if(offerDetails != null)
                            value = offerDetails.getFormattedPrice();
                    }
                    break;
                }
            }
        }
        // Drop an empty ",00" decimal part from the shown price.
        String endChars = ",00";
        // Only the first ",00" is removed, e.g. "4,00 €" becomes "4 €", while "4,50 €" is left as
        // it is.
        if (value.contains(endChars))
            value = value.substring(0, value.indexOf(endChars)) +
                    value.substring(value.indexOf(endChars) + endChars.length());

        cost.setText(value);
        // Launches the purchase flow for the same product whose price this row shows; positions
        // beyond 3 do nothing on click.
        itemLayout.setOnClickListener(v -> {
            switch (position) {
                case 0:
                    ((MainActivity.PurchaseHandler) listener).activity.launchPurchaseFlow("unlocking_packs_v2");
                    break;
                case 1:
                    ((MainActivity.PurchaseHandler) listener).activity.launchPurchaseFlow("remove_ad_v2");
                    break;
                case 2:
                    ((MainActivity.PurchaseHandler) listener).activity.launchPurchaseFlow("donate_low_v2");
                    break;
                case 3:
                    ((MainActivity.PurchaseHandler) listener).activity.launchPurchaseFlow("donate_big_v2");
                    break;
            }
        });
        return convertView;
    }

    /**
     * Get count int.
     *
     * @return the int
     */
    @Override
    public int getCount() {
        // The count comes from items, not from the base adapter's empty list.
        return items.size();
    }

    /**
     * The interface Purchase callback.
     */
    public interface PurchaseCallback {
    }
}
