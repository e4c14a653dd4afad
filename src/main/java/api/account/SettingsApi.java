/*
 * Reads and updates account settings through BaseApi.request, returning Deferred results. Each
 * method chains a bound handleResponseData reference and then a parser. fetchSettings and
 * setAcceptMarketing yield IdSubscriptions, while setMarketingConsent yields a single
 * IdSubscriptions.Scope. Boolean inputs are sent as the strings "true" or "false".
 */
package api.account;

import app.ViewUtilsKt;
import app.sdk.core.model.IdSubscriptions;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Deferred;

public class SettingsApi
  extends BaseApi
{
  /**
   * url and token go unchanged to BaseApi.
   */
  public SettingsApi(String url, String token)
  {
    super(url, token);
  }
  
  public final Deferred<IdSubscriptions> fetchSettings()
  {
    // Both the parameter map and the token are left null, so no parameters are sent and the
    // client's own token is used.
    Deferred request = request("/api/account/settings.get", null, null);
    Deferred responseData = ViewUtilsKt.then(request, new SettingsFetchResponseRef(this));
    Deferred settings = ViewUtilsKt.then(responseData, new SettingsParseRef(IdSubscriptions.PARSER));
    return settings;
  }
  
  /**
   * scopeId must be non-null, and both values go in one request. For example, scope "s1" with
   * consent false sends marketing_scope=s1 and marketing_scope_consent=false.
   */
  public final Deferred<IdSubscriptions.Scope> setMarketingConsent(String scopeId, boolean consent)
  {
    Intrinsics.checkParameterIsNotNull(scopeId, "scopeId");
    String consentValue;
    if (consent)
    {
      consentValue = "true";
    }
    else
    {
      consentValue = "false";
    }
    Map parameters = MapsKt.mapOf(TuplesKt.to("marketing_scope", scopeId), TuplesKt.to("marketing_scope_consent", consentValue));
    // Only the token is left null, so the parameter map is sent.
    Deferred request = request("/api/account/settings.setConsent", parameters, null);
    Deferred responseData = ViewUtilsKt.then(request, new SetConsentResponseRef(this));
    return ViewUtilsKt.then(responseData, new ConsentParseRef(IdSubscriptions.Scope.PARSER));
  }
  
  /**
   * Sends only accept_marketing and returns the full subscriptions parsed from the reply data.
   */
  public final Deferred<IdSubscriptions> setAcceptMarketing(boolean acceptMarketing)
  {
    String acceptValue;
    if (acceptMarketing)
    {
      acceptValue = "true";
    }
    else
    {
      acceptValue = "false";
    }
    Map parameters = MapsKt.mapOf(TuplesKt.to("accept_marketing", acceptValue));
    Deferred request = request("/api/account/settings.set", parameters, null);
    // handleResponseData runs before parsing, so the parser sees its output rather than the raw
    // reply.
    Deferred responseData = ViewUtilsKt.then(request, new SetSettingsResponseRef(this));
    return ViewUtilsKt.then(responseData, new SetSettingsParseRef(IdSubscriptions.PARSER));
  }
}
