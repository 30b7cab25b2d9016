package com.vallalia.react.views.picker.wheel;

/**
 * wheel adapter
 */
public interface WheelAdapter<T> {
  /**
   * getItem
   *
   * @return T
   */
  T getItem(int index);

  /**
   * items count.
   *
   * @return count.
   */
  int getItemsCount();

  /**
   * index of.
   *
   * @param t
   * @return index
   */
  int indexOf(T t);
}
