/*
 * Reduces a send result map to a Boolean for one scid, for sendRequest. A Success entry gives true
 * whatever its value, a Failure throws its error, and a scid missing from the map throws
 * ApiException("generic"), so it never returns false.
 */
package app.account;

import api.account.ApiException;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RequestResultMapper extends Lambda implements Function1 {
   public final String scid;

   @Override
   public final Object invoke(Object o) {
      try {
         Map it = (Map) o;
         Result result = (Result) it.get(this.scid);
         if (result instanceof Result.Success) {
            return true;
         }

         if (result instanceof Result.Failure) {
            throw (Throwable) ((Result.Failure) result).error;
         }

         throw new ApiException("generic");
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public RequestResultMapper(String scid) {
      super(1);
      this.scid = scid;
   }

   // Rethrows checked exceptions without declaring them
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
