/*
 * Bound reference to the subscriptions parser's parse method, used as the last then step of
 * SettingsApi.fetchSettings.
 */
package api.account;

import app.sdk.core.model.IdSubscriptions;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import org.json.JSONObject;

public final class SettingsParseRef
  extends FunctionReference
  implements Function1
{
  public SettingsParseRef(IdSubscriptions.SubscriptionsParser parser)
  {
    // The parser is stored as the receiver, and arity 1 matches Function1.
    super(1, parser);
  }
  
  @Override
  public final Object invoke(Object response)
  {
    // Makes the same call as SetSettingsParseRef; the two differ only in which SettingsApi method
    // uses them.
    return ((IdSubscriptions.SubscriptionsParser)receiver).parse((JSONObject) response);
  }
  
  public final String getName()
  {
    return "parse";
  }
  
  public final KDeclarationContainer getOwner()
  {
    return Reflection.getOrCreateKotlinClass(IdSubscriptions.SubscriptionsParser.class);
  }
  
  public final String getSignature()
  {
    return "parse(Lorg/json/JSONObject;)Lcom/sellerex/id/model/IdSubscriptions;";
  }
}
