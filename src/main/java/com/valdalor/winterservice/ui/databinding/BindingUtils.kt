package com.valdalor.winterservice.ui.databinding

import android.view.View

/**
 * Shows the view, or removes it from the layout (GONE) when it is not visible.
 */
fun updateVisibility(view: View, visible: Boolean) {
  view.visibility = if (visible) View.VISIBLE else View.GONE
}
