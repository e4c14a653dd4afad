package app.account

import androidx.fragment.app.Fragment

/**
 * One page of a TabPagerAdapter: its title key and the fragment class that shows it.
 */
class Tab(val titleKey: String, val fragmentClass: Class<out Fragment>)
