/*
 * Base for page adapters: subclasses supply getCount and must override instantiateItem and
 * destroyItem, which otherwise throw. A data change first reaches one directly set observer under
 * the adapter's lock, and then every observer registered with observable.
 */
package ui.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ViewPagerAdapter {
  @Nullable
  public CharSequence getPageTitle(int position) {
    return null;
  };
  
  @NonNull
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
  }
  
  public void startUpdate(@NonNull ViewGroup container) {
  }
  
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    throw new UnsupportedOperationException("Required method destroyItem was not overridden");
  };
  
  public void finishUpdate(@NonNull ViewGroup container) {
  }
  
  public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
  }
  
  public final DataSetObservable observable = new DataSetObservable();
  /**
   * Single observer slot: setDataSetObserver replaces it, and null clears it.
   */
  public DataSetObserver observer;
  
  public abstract int getCount();
  
  public void notifyDataSetChanged() {
    synchronized (this) {
      if (this.observer != null) {
        this.observer.onChanged();
      }
    }
    // The observable is notified only after the lock has been released.
    this.observable.notifyChanged();
  }
  
  public void setDataSetObserver(DataSetObserver observer) {
    synchronized (this) {
      this.observer = observer;
    }
  }
}
