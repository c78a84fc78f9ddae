package selrovik.zaldetec.com.remote20.bindingmodels

import android.widget.ImageView

/**
 * Shows a drawable resource; 0 clears the image.
 */
fun setImage(view: ImageView, resId: Int) {
  view.setImageResource(resId)
}
