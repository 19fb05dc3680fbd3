/*
 * Callback with a single create method that receives a SwipeMenu.
 */
package com.mileno.View.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
