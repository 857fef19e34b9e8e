/*
 * A TextView that loads its typeface from the Lato regular font in assets each time one is built.
 */
package com.rendator.libs

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

class LatoRegularTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    init {
        typeface = Typeface.createFromAsset(context.assets, "fonts/Lato-Regular.ttf")
    }
}
