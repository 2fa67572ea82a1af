/* Stand-in for the support library's PagerAdapter, which no registry here serves: only the
 * members that ViewPager calls. */
package android.support.v4.view;

import android.view.ViewGroup;

public abstract class PagerAdapter {
    /** Adds the page for the position to the container and returns it. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);
}
