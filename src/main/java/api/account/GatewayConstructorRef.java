/*
 * Wraps the SystemConnectionRequest constructor as a one-argument function from JSONObject, so a
 * then chain can build that model from reply data.
 */
package api.account;

import app.sdk.core.model.SystemConnectionRequest;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import org.json.JSONObject;

public final class GatewayConstructorRef
  extends Lambda<SystemConnectionRequest>
  implements Function1<JSONObject, SystemConnectionRequest>
{
  /**
   * Holds no state, so one shared instance serves every call.
   */
  public static final GatewayConstructorRef INSTANCE = new GatewayConstructorRef();
  
  public GatewayConstructorRef()
  {
    super(1);
  }
  
  @Override
  public final SystemConnectionRequest invoke(JSONObject response)
  {
    return new SystemConnectionRequest(response);
  }
  
  /**
   * Reflection metadata names this as SystemConnectionRequest's JSONObject constructor.
   */
  public final String getName()
  {
    return "<init>";
  }
  
  public final KDeclarationContainer getOwner()
  {
    return Reflection.getOrCreateKotlinClass(SystemConnectionRequest.class);
  }
  
  public final String getSignature()
  {
    return "<init>(Lorg/json/JSONObject;)V";
  }
}
