/*
 * Empty class that the tab key getters name as owner in getOwner.
 */
package app.register.flow;

public final class RegisterTabsKt {
}
