/*
 * Reduces an accept result map to the Profile for one scid, for acceptRequest. A Success entry
 * yields its profile, a Failure entry throws its stored error, and a missing scid throws
 * ApiException("generic").
 */
package app.account;

import api.account.ApiException;
import app.model.Profile;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ProfileLookup extends Lambda implements Function1 {
   public final String scid;

   @Override
   public final Object invoke(Object o) {
      try {
         Map it = (Map) o;
         Result result = (Result) it.get(this.scid);
         if (result instanceof Result.Success) {
            return (Profile) ((Result.Success) result).value;
         }

         if (result instanceof Result.Failure) {
            throw (Throwable) ((Result.Failure) result).error;
         }

         throw new ApiException("generic");
      } catch (Throwable thrown) {
         // Every throwable, including those thrown just above, is passed on unchanged by rethrow;
         // the catch adds no wrapping.
         throw rethrow(thrown);
      }
   }

   public ProfileLookup(String scid) {
      super(1);
      this.scid = scid;
   }

   // Rethrows checked exceptions without declaring them
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
