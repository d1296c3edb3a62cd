/*
 * Holds two untyped fields, payload and tag, and serves several unrelated interfaces by casting
 * them to whatever each method needs. An instance therefore works only for the methods that match
 * what its constructor stored. bindArgs binds an Object[] payload as SQL arguments, and zza_3
 * deletes buffered pings for the query id in tag. d and the two zza methods hand the stored values
 * to a target, and iterateOver delegates to a kq1 payload.
 */
package ads.tracking;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.internal.ads.c90;
import com.google.android.gms.internal.ads.dq0;
import com.google.android.gms.internal.ads.e20;
import com.google.android.gms.internal.ads.h90;
import com.google.android.gms.internal.ads.ki2;
import com.google.android.gms.internal.ads.kq1;
import com.google.android.gms.internal.ads.m11;
import com.google.android.gms.internal.ads.p10;
import com.google.android.gms.internal.ads.sp1;
import com.google.android.gms.internal.ads.up1;
import com.google.android.gms.internal.ads.ut;
import com.google.android.gms.internal.ads.vi1;
import com.google.android.gms.internal.ads.zz0;

import dialogs.DialogOwner;
import sqlite.SqlProgram;
import wrapper.ValueWrapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AdTrackingAdapter implements SqlBindable, e20, c90, vi1, zz0 {
   /**
    * Cast per method: Object[] in bindArgs, Context in d, p10 or Map in the zza methods, kq1 in
    * iterateOver.
    */
   public final Object payload;
   /**
    * Cast to String in getTag, d and zza_3 and to dq0 in zza(boolean), so getTag throws
    * ClassCastException when the tag is not a String, as with the dialog constructor.
    */
   public final Object tag;

   public AdTrackingAdapter(DialogOwner owner, AlertDialog dialog) {
      this.payload = owner;
      this.tag = dialog;
   }

   /**
    * Binds each array element at the 1-based position index+1, choosing the bind call by runtime
    * type. A null or empty array binds nothing. An unsupported type throws
    * IllegalArgumentException after earlier positions are already bound. Example: {7, "a", null}
    * binds long 7 at 1, a string at 2 and null at 3.
    */
   @Override
   public final void bindArgs(SqlProgram program) {
      Object[] args = (Object[])this.payload;
      if (args != null) {
         int count = args.length;
         int index = 0;

         while (index < count) {
            Object arg = args[index];
            int position = index + 1;
            if (arg == null) {
               program.bindNull(position);
            } else if (arg instanceof byte[]) {
               program.bindBlob(position, (byte[])arg);
            } else if (arg instanceof Float) {
               // Float is widened to double, as Integer, Short and Byte are widened to long below;
               // Boolean becomes 1 or 0.
               program.bindDouble(position, (double)(Float)arg);
            } else if (arg instanceof Double) {
               program.bindDouble(position, (Double)arg);
            } else if (arg instanceof Long) {
               program.bindLong(position, (Long)arg);
            } else if (arg instanceof Integer) {
               program.bindLong(position, (long)(Integer)arg);
            } else if (arg instanceof Short) {
               program.bindLong(position, (long)(Short)arg);
            } else if (arg instanceof Byte) {
               program.bindLong(position, (long)(Byte)arg);
            } else if (arg instanceof String) {
               program.bindString(position, (String)arg);
            } else {
               if (!(arg instanceof Boolean)) {
                  throw new IllegalArgumentException("Cannot bind " + arg + " at index " + position + " Supported types: null, byte[], float, double, long, int, short, byte, string");
               }

               long value;
               if ((Boolean)arg) {
                  value = 1L;
               } else {
                  value = 0L;
               }

               program.bindLong(position, value);
            }

            index = position;
         }
      }
   }

   @Override
   public final void d(h90 client) {
      Context context = (Context)this.payload;
      String tag = (String)this.tag;
      client.n0(new ValueWrapper<>(context), tag, context.getPackageName());
   }

   /**
    * Deletes rows of offline_buffered_pings whose gws_query_id equals tag and whose event_state is
    * the string "0", then returns null; database must be an SQLiteDatabase.
    */
   @Override
   public final Object zza_3(Object database) {
      String queryId = (String)this.tag;
      SQLiteDatabase db = (SQLiteDatabase)database;
      int state = m11.d;
      db.delete("offline_buffered_pings", "gws_query_id = ? AND event_state = ?", new String[]{queryId, Integer.toString(0)});
      return null;
   }

   /**
    * Takes tag first, unlike the (Object, String) constructor below, so argument order decides
    * which field each value lands in.
    */
   public AdTrackingAdapter(Object tag, Object payload) {
      this.tag = tag;
      this.payload = payload;
   }

   public AdTrackingAdapter(Object payload, String tag) {
      this.payload = payload;
      this.tag = tag;
   }

   @Override
   public final void zza(Object target) {
      p10 value = (p10)this.payload;
      ((ki2)target).f(value);
   }

   /**
    * Sends a map with messageType validatorHtmlLoaded and the id from the payload map to
    * validator.b; getClass() throws NullPointerException first if tag is null.
    */
   @Override
   public final void zza(boolean loaded) {
      dq0 validator = (dq0)this.tag;
      Map params = (Map)this.payload;
      validator.getClass();
      HashMap map = new HashMap();
      map.put("messageType", "validatorHtmlLoaded");
      map.put("id", (String)params.get("id"));
      validator.b.b(map);
   }

   /**
    * Stores the splitter as payload and up1.b as tag; iterateOver then passes this instance to the
    * splitter's b.
    */
   public AdTrackingAdapter(kq1 splitter) {
      up1 matcher = up1.b;
      this.payload = splitter;
      this.tag = matcher;
   }

   public static AdTrackingAdapter create(sp1 source) {
      return new AdTrackingAdapter(new ut(9, source));
   }

   public final Iterator iterateOver(CharSequence sequence) {
      return ((kq1)this.payload).b(this, sequence);
   }

   @Override
   public final String getTag() {
      return (String)this.tag;
   }
}
