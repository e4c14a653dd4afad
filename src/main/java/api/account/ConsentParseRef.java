/*
 * Bound reference to the scope parser's parse method. SettingsApi.setMarketingConsent uses it as
 * the last then step, turning reply data into an IdSubscriptions.Scope.
 */
package api.account;

import app.sdk.core.model.IdSubscriptions;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import org.json.JSONObject;

public final class ConsentParseRef
  extends FunctionReference
  implements Function1
{
  public ConsentParseRef(IdSubscriptions.Scope.SubscriptionScope parser)
  {
    // The parser is stored as the receiver, and arity 1 matches Function1.
    super(1, parser);
  }
  
  @Override
  public final Object invoke(Object response)
  {
    // Both casts are unchecked, so an argument that is not a JSONObject fails with
    // ClassCastException.
    return ((IdSubscriptions.Scope.SubscriptionScope)receiver).parse((JSONObject) response);
  }
  
  public final String getName()
  {
    return "parse";
  }
  
  public final KDeclarationContainer getOwner()
  {
    return Reflection.getOrCreateKotlinClass(IdSubscriptions.Scope.SubscriptionScope.class);
  }
  
  public final String getSignature()
  {
    return "parse(Lorg/json/JSONObject;)Lcom/sellerex/id/model/IdSubscriptions$Scope;";
  }
}
