/*
 * Creates a new RegisterPhoneTabFragment per call and serves as the second entry, position 1, of
 * TabPagerAdapter's factories.
 */
package app.register.flow;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PhoneTabFactory extends Lambda implements Function0 {
  public static final PhoneTabFactory INSTANCE = new PhoneTabFactory();

  @Override
  public final Object invoke() {
    return new RegisterPhoneTabFragment();
  }

  public PhoneTabFactory() {
    super(0);
  }
}
