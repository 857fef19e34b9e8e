// Stand-in for the synthetic view properties that the Kotlin Android Extensions compiler plugin
// makes for layout fragment_detail; that plugin runs only on Kotlin 1.7 and older. Each property
// finds its view in the fragment's view.
package kotlinx.android.synthetic.main.fragment_detail

import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView
import com.google.android.gms.ads.AdView
import com.rendator.R

/**
 * Throws without a fragment view, where the plugin gives null and caches lookups.
 */
val Fragment.adView: AdView get() = view!!.findViewById(R.id.adView)
val Fragment.titleTextView: TextView get() = view!!.findViewById(R.id.titleTextView)
val Fragment.meaningTextView: TextView get() = view!!.findViewById(R.id.meaningTextView)
val Fragment.benefitTextView: TextView get() = view!!.findViewById(R.id.benefitTextView)
val Fragment.informationTextView: TextView get() = view!!.findViewById(R.id.informationTextView)
val Fragment.observableScrollView: ObservableScrollView get() = view!!.findViewById(R.id.observableScrollView)
val Fragment.headerImageView: ImageView get() = view!!.findViewById(R.id.headerImageView)
val Fragment.shareImageView: ImageView get() = view!!.findViewById(R.id.shareImageView)
val Fragment.shareTextView: TextView get() = view!!.findViewById(R.id.shareTextView)
val Fragment.imageShareLayout: View get() = view!!.findViewById(R.id.imageShareLayout)
