/*
 * Abstract BaseAdapter that CustomAdapter extends; it adds no members.
 */
package com.norbenex.naynco;

import android.widget.BaseAdapter;

public abstract class BaseCardStackAdapter extends BaseAdapter {

}
