package tabs

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/** The image pager's tabs: one dot-like tab a page, named by its number. */
class ImageTabStrategy : TabLayoutMediator.TabConfigurationStrategy {
  override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
    tab.contentDescription = "image ${position + 1}"
  }
}
