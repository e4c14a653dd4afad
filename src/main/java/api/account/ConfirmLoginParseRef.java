/*
 * Turns the confirm-login reply into an IdSystemConnection and is the last step of
 * AccountApi.confirmLogin. It picks BoundConnection or ScidConnection by whether bindToken is
 * present. JSON errors leave as the original JSONException, not wrapped.
 */
package api.account;

import app.sdk.core.model.IdSystemConnection;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfirmLoginParseRef
  extends Lambda<IdSystemConnection>
  implements Function1<JSONObject, IdSystemConnection>
{
  public ConfirmLoginParseRef(IdSystemConnection.IdSystemConnectionParser parser)
  {
    // super(1) sets the arity that Function1 requires.
    super(1);
  }
  
  @Override
  public final IdSystemConnection invoke(JSONObject response)
  {
    try
    {
      IdSystemConnection connection;
      // A bind token means the connection still has to be bound; otherwise only the scid is returned.
      if (response.has("bindToken"))
      {
        connection = new IdSystemConnection.BoundConnection(response);
      }
      else
      {
        // getString throws JSONException when scid is missing or null. For example, a reply of {}
        // with no bindToken fails here.
        String scid = response.getString("scid");
        connection = new IdSystemConnection.ScidConnection(scid);
      }
      return connection;
    }
    catch (JSONException e)
    {
      // Lets the checked JSONException leave invoke, even though invoke declares no checked
      // exceptions.
      throw ConfirmLoginParseRef.<RuntimeException>sneakyThrow(e);
    }
  }
  
  /**
   * Reflection metadata names this as the parse method of IdSystemConnectionParser.
   */
  public final String getName()
  {
    return "parse";
  }
  
  public final KDeclarationContainer getOwner()
  {
    return Reflection.getOrCreateKotlinClass(IdSystemConnection.IdSystemConnectionParser.class);
  }
  
  public final String getSignature()
  {
    return "parse(Lorg/json/JSONObject;)Lcom/sellerex/id/model/IdSystemConnection;";
  }
  
  // Rethrows the checked exception unchanged, as the Kotlin parser does.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
