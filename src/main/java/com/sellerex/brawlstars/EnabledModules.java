/*
 * A list of module name strings that its constructor fills in a fixed order; otherwise it behaves
 * as a plain ArrayList.
 */
package com.sellerex.brawlstars;

import java.util.ArrayList;

final class EnabledModules extends ArrayList<String>
{
    EnabledModules()
    {
        this.add("Line");
        this.add("AppCenterCrashes");
        this.add("Multidex");
        this.add("AutoAppUpdate");
        this.add("Kakao");
        this.add("SafeJni");
        this.add("Yoozoo");
    }
}
