/*
 * Creates a fresh RegisterEmailTabFragment on each call; TabPagerAdapter uses the shared INSTANCE
 * for the first tab.
 */
package app.register.flow;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class EmailTabFactory extends Lambda implements Function0 {
  public static final EmailTabFactory INSTANCE = new EmailTabFactory();

  @Override
  public final Object invoke() {
    return new RegisterEmailTabFragment();
  }

  public EmailTabFactory() {
    super(0);
  }
}
