/*
 * Bound reference to AccountApi.handleResponseData. confirmLogin uses it as the first then step,
 * before ConfirmLoginParseRef.
 */
package api.account;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import org.json.JSONObject;

public final class LoginDataRef
  extends FunctionReference
  implements Function1
{
  public LoginDataRef(AccountApi api)
  {
    // The given AccountApi becomes the receiver, so the handler runs on the client that sent the
    // request.
    super(1, api);
  }
  
  @Override
  public final Object invoke(Object response)
  {
    return ((AccountApi)receiver).handleResponseData((JSONObject) response);
  }
  
  /**
   * Name, owner and signature are reflection metadata; they do not affect invoke.
   */
  public final String getName()
  {
    return "handleResponseData";
  }
  
  public final KDeclarationContainer getOwner()
  {
    return Reflection.getOrCreateKotlinClass(AccountApi.class);
  }
  
  public final String getSignature()
  {
    return "handleResponseData(Lorg/json/JSONObject;)Lorg/json/JSONObject;";
  }
}
