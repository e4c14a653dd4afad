/*
 * Bound reference to SettingsApi.handleResponseData. setAcceptMarketing uses it as the first then
 * step, before SetSettingsParseRef.
 */
package api.account;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import org.json.JSONObject;

public final class SetSettingsResponseRef
  extends FunctionReference
  implements Function1
{
  public SetSettingsResponseRef(SettingsApi api)
  {
    // The given SettingsApi becomes the receiver, so the handler runs on the client that sent the
    // request.
    super(1, api);
  }
  
  @Override
  public final Object invoke(Object response)
  {
    // The JSON returned here is what SetSettingsParseRef parses.
    return ((SettingsApi)receiver).handleResponseData((JSONObject) response);
  }
  
  public final String getName()
  {
    return "handleResponseData";
  }
  
  public final KDeclarationContainer getOwner()
  {
    return Reflection.getOrCreateKotlinClass(SettingsApi.class);
  }
  
  public final String getSignature()
  {
    return "handleResponseData(Lorg/json/JSONObject;)Lorg/json/JSONObject;";
  }
}
