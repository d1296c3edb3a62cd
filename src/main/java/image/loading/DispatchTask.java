/*
 * Runnable whose kind code picks one action. Kind 0 puts a loaded bitmap into an ImageRequest's
 * view. Kinds 1 to 4, and any other value, forward target and value to static methods of ad
 * library classes.
 */
package image.loading;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.impl.i30;
import com.yandex.mobile.ads.impl.im;
import com.yandex.mobile.ads.impl.r40;
import com.yandex.mobile.ads.impl.sb;
import com.yandex.mobile.ads.impl.te1;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.video.playback.model.VideoAd;

import java.util.Set;

public final class DispatchTask implements Runnable {
   public final Object target;
   public final Object value;
   public final int kind;

   @Override
   public final void run() {
      switch (this.kind){
         case 1:
            i30.l((Set)this.target, (VideoAd)this.value);
            return;
         case 2:
            r40.a((r40)this.target, (String)this.value);
            return;
         case 3:
            sb.a_2.g((sb.a_2)this.target, (im)this.value);
            return;
         case 4:
            te1.a_2.b((te1.a_2)this.target, (im)this.value);
            return;
         // Default catches every kind not listed, negatives included; its place before case 0 does
         // not change which case matches.
         default:
            InterstitialAd.a((InterstitialAd)this.target, (AdRequest)this.value);
            return;
         case 0:
            ImageRequest request = (ImageRequest)this.target;

            Bitmap bitmap = (Bitmap)this.value;
            ImageView view = request.imageView.get();
            // The view is weakly held and may be gone; a canceled request or a null bitmap from a
            // failed load leaves the view unchanged.
            if (view != null && bitmap != null && !request.canceled) {
               view.setImageBitmap(bitmap);
            }

      }
   }

   public DispatchTask(Object target, int kind, Object value) {
      this.kind = kind;
      this.target = target;
      this.value = value;
   }
}
