/*
 * Callback contract for a tapped list row and its position.
 */
package com.obnora.adapter;

import android.view.View;

public interface IRecyclerClickListener {
    void onClick(View view, int postion);
}
