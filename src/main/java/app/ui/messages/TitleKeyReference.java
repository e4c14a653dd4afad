/*
 * A Kotlin function reference to TabPagerAdapter.getTitleKey, bound to one adapter. invoke unboxes
 * the position and asks that adapter for the title key, while getName, getOwner and getSignature
 * describe the referenced method for reflection. FriendsTabsFragment hands it to the tab strip.
 */
package app.ui.messages;

import app.account.TabPagerAdapter;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

public final class TitleKeyReference extends FunctionReference implements Function1 {
   public TitleKeyReference(TabPagerAdapter adapter) {
      super(1, adapter);
   }

   @Override
   public final String getName() {
      return "getTitleKey";
   }

   @Override
   public final KDeclarationContainer getOwner() {
      return Reflection.getOrCreateKotlinClass(TabPagerAdapter.class);
   }

   @Override
   public final String getSignature() {
      return "getTitleKey(I)Ljava/lang/String;";
   }

   @Override
   public final Object invoke(Object position) {
      int index = ((Number)position).intValue();
      return ((TabPagerAdapter)this.receiver).getTitleKey(index);
   }
}
