/*
 * Maps each loaded Profile to a ProfileData.Loaded with its flag set to false; one shared INSTANCE
 * serves every call because the mapper holds no state.
 */
package app.profile.friends;

import app.model.Profile;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ProfileItemMapper extends Lambda implements Function1 {
  public static final ProfileItemMapper INSTANCE = new ProfileItemMapper();

  @Override
  public final Object invoke(Object item) {
    Profile profile = (Profile) item;
    // A null profile throws through Intrinsics before any wrapping.
    Intrinsics.checkParameterIsNotNull(profile, "it");
    return new ProfileData.Loaded(profile, false);
  }

  public ProfileItemMapper() {
    super(1);
  }
}
