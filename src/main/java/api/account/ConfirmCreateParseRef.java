/*
 * Wraps the BoundConnection constructor as a one-argument function so AccountApi.confirmAccount
 * can pass it to then. Each call builds a new BoundConnection from the JSON it receives.
 */
package api.account;

import app.sdk.core.model.IdSystemConnection;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import org.json.JSONObject;

public final class ConfirmCreateParseRef
  extends Lambda<IdSystemConnection.BoundConnection>
  implements Function1<JSONObject, IdSystemConnection.BoundConnection>
{
  /**
   * Holds no state, so one shared instance serves every call.
   */
  public static final ConfirmCreateParseRef INSTANCE = new ConfirmCreateParseRef();
  
  public ConfirmCreateParseRef()
  {
    super(1);
  }
  
  @Override
  public final IdSystemConnection.BoundConnection invoke(JSONObject response)
  {
    return new IdSystemConnection.BoundConnection(response);
  }
  
  /**
   * Name, owner and signature describe this reference as BoundConnection's JSONObject constructor
   * for Kotlin reflection; they do not affect invoke.
   */
  public final String getName()
  {
    return "<init>";
  }
  
  public final KDeclarationContainer getOwner()
  {
    return Reflection.getOrCreateKotlinClass(IdSystemConnection.BoundConnection.class);
  }
  
  public final String getSignature()
  {
    return "<init>(Lorg/json/JSONObject;)V";
  }
}
