/*
 * Builds a BindStatus from the validate-login reply data as the last step of
 * AccountApi.validateLogin. isBound is required. system is optional and becomes a ConnectedAccount
 * only when it is present.
 */
package api.account;

import app.sdk.core.model.BindStatus;
import app.model.ConnectedAccount;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import org.json.JSONException;
import org.json.JSONObject;

public final class ValidateParseRef
  extends Lambda<BindStatus>
  implements Function1<JSONObject, BindStatus>
{
  /**
   * Holds no state, so one shared instance is reused.
   */
  public static final ValidateParseRef INSTANCE = new ValidateParseRef();
  
  public ValidateParseRef()
  {
    super(1);
  }
  
  @Override
  public final BindStatus invoke(JSONObject response)
  {
    try
    {
      // getBoolean throws JSONException when isBound is missing, or is neither a boolean nor a
      // "true"/"false" string.
      boolean isBound = response.getBoolean("isBound");
      // optJSONObject yields null when system is missing or not an object, so {"isBound":false}
      // becomes BindStatus(false, null).
      JSONObject system = response.optJSONObject("system");
      ConnectedAccount account = system != null ? new ConnectedAccount(system) : null;
      return new BindStatus(isBound, account);
    }
    catch (JSONException e)
    {
      // Lets the checked JSONException leave invoke, even though Function1 declares none.
      throw ValidateParseRef.<RuntimeException>sneakyThrow(e);
    }
  }
  
  public final String getName()
  {
    return "<init>";
  }
  
  public final KDeclarationContainer getOwner()
  {
    return Reflection.getOrCreateKotlinClass(BindStatus.class);
  }
  
  public final String getSignature()
  {
    return "<init>(Lorg/json/JSONObject;)V";
  }
  
  // Rethrows the checked exception unchanged, as the Kotlin constructor does.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
