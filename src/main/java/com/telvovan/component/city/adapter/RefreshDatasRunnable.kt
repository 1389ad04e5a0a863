/*
 * Asks the wrapped adapter to redraw all rows when it runs.
 */
package com.telvovan.component.city.adapter

internal class RefreshDatasRunnable(private val adapter: CarChooseAdapter) : Runnable {
    override fun run() {
        adapter.notifyDataSetChanged()
    }
}
