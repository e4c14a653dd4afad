/*
 * Bound reference to AccountApi.handleResponse. login uses it as the first then step, before
 * LoginResultMapper.
 */
package api.account;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import org.json.JSONObject;

public final class LoginResponseRef
  extends FunctionReference
  implements Function1
{
  public LoginResponseRef(AccountApi api)
  {
    // The given AccountApi becomes the receiver, so the handler runs on the client that sent the
    // request.
    super(1, api);
  }
  
  @Override
  public final Object invoke(Object response)
  {
    // The JSON the handler returns becomes LoginResultMapper's input.
    return ((AccountApi)receiver).handleResponse((JSONObject) response);
  }
  
  public final String getName()
  {
    return "handleResponse";
  }
  
  public final KDeclarationContainer getOwner()
  {
    return Reflection.getOrCreateKotlinClass(AccountApi.class);
  }
  
  public final String getSignature()
  {
    return "handleResponse(Lorg/json/JSONObject;)Lorg/json/JSONObject;";
  }
}
