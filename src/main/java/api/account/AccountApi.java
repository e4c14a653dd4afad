/*
 * Sends the account create and login requests through BaseApi.request and turns each reply into a
 * typed Deferred. Every method prefers email over phone as the identifier. When both are null, it
 * sends nothing and returns an already failed Deferred holding ApiException("generic"). Each reply
 * then passes two then steps in order: first a bound reference to this object's handleResponse or
 * handleResponseData, then a mapper from JSON to the result type. Language, game and environment
 * are read from the shared services config on every call, not cached.
 */
package api.account;

import app.ViewUtilsKt;
import app.sdk.core.model.BindStatus;
import app.sdk.core.model.IdSystemConnection;

import com.sellerex.id.SupercellId;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Job;

public class AccountApi
  extends BaseApi
{
  /**
   * url and token go unchanged to BaseApi, and request() depends on them for every call below.
   */
  public AccountApi(String url, String token)
  {
    super(url, token);
  }
  
  /**
   * Email wins when both are given: email "a@x" with phone "555" sends only email and pin. The
   * reply data becomes a BoundConnection through CreateDataRef and then ConfirmCreateParseRef.
   */
  public final Deferred<IdSystemConnection.BoundConnection> confirmAccount(String email, String phone, String pin)
  {
    // A null pin makes this check throw before any map or request is built.
    Intrinsics.checkParameterIsNotNull(pin, "pin");
    Map parameters;
    if (email != null)
    {
      parameters = MapsKt.mapOf(TuplesKt.to("email", email), TuplesKt.to("pin", pin));
    }
    else
    {
      // With neither identifier, the failure travels inside the returned Deferred. Callers see it
      // when they await, not as an exception thrown by this method.
      if (phone == null)
      {
        Exception error = new ApiException("generic");
        // A null parent Job leaves this Deferred outside any coroutine scope. Completing it
        // exceptionally at once makes await rethrow the ApiException.
        CompletableDeferred<IdSystemConnection.BoundConnection> failed = CompletableDeferredKt.CompletableDeferred((Job) null);
        failed.completeExceptionally(error);
        return failed;
      }
      parameters = MapsKt.mapOf(TuplesKt.to("phone", phone), TuplesKt.to("pin", pin));
    }
    Deferred request = request("/api/account/create.confirm", parameters, null);
    // handleResponseData runs first, so the parser below only sees what that method returns, not
    // the raw reply.
    Deferred responseData = ViewUtilsKt.then(request, new CreateDataRef(this));
    return ViewUtilsKt.then(responseData, ConfirmCreateParseRef.INSTANCE);
  }
  
  /**
   * acceptMarketing is sent as the string "true" or "false". Apart from the identifier key, the
   * map is the same for email and phone.
   */
  public final Deferred<Boolean> createAccount(String email, String phone, boolean acceptMarketing)
  {
    String acceptValue = acceptMarketing ? "true" : "false";
    Map parameters;
    if (email != null)
    {
      parameters = MapsKt.mapOf(TuplesKt.to("lang", SupercellId.INSTANCE.getSharedServices$supercellId_release().getConfig().getLanguage()), TuplesKt.to("accept_marketing", acceptValue), TuplesKt.to("g-recaptcha-response", "null"), TuplesKt.to("email", email));
    }
    else
    {
      if (phone == null)
      {
        Exception error = new ApiException("generic");
        CompletableDeferred<Boolean> failed = CompletableDeferredKt.CompletableDeferred((Job) null);
        failed.completeExceptionally(error);
        return failed;
      }
      parameters = MapsKt.mapOf(TuplesKt.to("lang", SupercellId.INSTANCE.getSharedServices$supercellId_release().getConfig().getLanguage()), TuplesKt.to("accept_marketing", acceptValue), TuplesKt.to("g-recaptcha-response", "null"), TuplesKt.to("phone", phone));
    }
    Deferred request = request("/api/account/create", parameters, null);
    // CreateResultMapper ignores the JSON and returns true, so the Boolean carries nothing from
    // the reply beyond the chain having reached that step.
    Deferred response = ViewUtilsKt.then(request, new CreateResponseRef(this));
    return ViewUtilsKt.then(response, CreateResultMapper.INSTANCE);
  }
  
  /**
   * Sends language, game and environment with the identifier, with no pin and no marketing flag.
   */
  public final Deferred<Boolean> login(String email, String phone)
  {
    Map parameters;
    if (email != null)
    {
      parameters = MapsKt.mapOf(TuplesKt.to("lang", SupercellId.INSTANCE.getSharedServices$supercellId_release().getConfig().getLanguage()), TuplesKt.to("email", email), TuplesKt.to("game", SupercellId.INSTANCE.getSharedServices$supercellId_release().getConfig().getGame()), TuplesKt.to("env", SupercellId.INSTANCE.getSharedServices$supercellId_release().getConfig().getEnvironment()));
    }
    else
    {
      if (phone == null)
      {
        Exception error = new ApiException("generic");
        CompletableDeferred<Boolean> failed = CompletableDeferredKt.CompletableDeferred((Job) null);
        failed.completeExceptionally(error);
        return failed;
      }
      parameters = MapsKt.mapOf(TuplesKt.to("lang", SupercellId.INSTANCE.getSharedServices$supercellId_release().getConfig().getLanguage()), TuplesKt.to("phone", phone), TuplesKt.to("game", SupercellId.INSTANCE.getSharedServices$supercellId_release().getConfig().getGame()), TuplesKt.to("env", SupercellId.INSTANCE.getSharedServices$supercellId_release().getConfig().getEnvironment()));
    }
    Deferred request = request("/api/account/login", parameters, null);
    // This has the same two-step shape as createAccount: handleResponse, then LoginResultMapper,
    // which returns true whatever the JSON holds.
    Deferred response = ViewUtilsKt.then(request, new LoginResponseRef(this));
    return ViewUtilsKt.then(response, LoginResultMapper.INSTANCE);
  }
  
  /**
   * Sends the pin with the identifier and maps the reply to a BindStatus, built from its isBound
   * flag and optional system object.
   */
  public final Deferred<BindStatus> validateLogin(String email, String phone, String pin)
  {
    Intrinsics.checkParameterIsNotNull(pin, "pin");
    Map parameters;
    if (email != null)
    {
      parameters = MapsKt.mapOf(TuplesKt.to("email", email), TuplesKt.to("pin", pin));
    }
    else
    {
      if (phone == null)
      {
        Exception error = new ApiException("generic");
        CompletableDeferred<BindStatus> failed = CompletableDeferredKt.CompletableDeferred((Job) null);
        failed.completeExceptionally(error);
        return failed;
      }
      parameters = MapsKt.mapOf(TuplesKt.to("phone", phone), TuplesKt.to("pin", pin));
    }
    Deferred request = request("/api/account/login.validate", parameters, null);
    Deferred responseData = ViewUtilsKt.then(request, new ValidateDataRef(this));
    return ViewUtilsKt.then(responseData, ValidateParseRef.INSTANCE);
  }
  
  /**
   * The result is a BoundConnection when the reply holds bindToken, and otherwise a ScidConnection
   * built from scid.
   */
  public final Deferred<IdSystemConnection> confirmLogin(String email, String phone, String pin)
  {
    Intrinsics.checkParameterIsNotNull(pin, "pin");
    Map parameters;
    if (email != null)
    {
      parameters = MapsKt.mapOf(TuplesKt.to("email", email), TuplesKt.to("pin", pin));
    }
    else
    {
      if (phone == null)
      {
        Exception error = new ApiException("generic");
        CompletableDeferred<IdSystemConnection> failed = CompletableDeferredKt.CompletableDeferred((Job) null);
        failed.completeExceptionally(error);
        return failed;
      }
      parameters = MapsKt.mapOf(TuplesKt.to("phone", phone), TuplesKt.to("pin", pin));
    }
    Deferred request = request("/api/account/login.confirm", parameters, null);
    Deferred responseData = ViewUtilsKt.then(request, new LoginDataRef(this));
    return ViewUtilsKt.then(responseData, new ConfirmLoginParseRef(IdSystemConnection.PARSER));
  }
}
