/*
 * The views of layout activity_main by id, as the Kotlin Android Extensions plugin used to
 * provide them (the plugin is gone from Kotlin 2): each property is a findViewById.
 */
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.sellerex.id.R
import com.sellerex.id.view.RootFrameLayout

val Activity.root_layout: RootFrameLayout get() = findViewById(R.id.root_layout)
val Activity.dimmer: View get() = findViewById(R.id.dimmer)
val Activity.panel: FrameLayout get() = findViewById(R.id.panel)
val Activity.head_background: View get() = findViewById(R.id.head_background)
val Activity.head: FrameLayout get() = findViewById(R.id.head)
val Activity.body: FrameLayout get() = findViewById(R.id.body)
