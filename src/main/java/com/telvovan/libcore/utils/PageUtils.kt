/*
 * Opens the app's main page through UIRouter using one fixed URI. The tab variants add a Bundle
 * whose "target" entry names the tab to show. The alias methods all call openMainPage, which
 * passes no bundle.
 */
package com.telvovan.libcore.utils

import android.content.Context
import android.os.Bundle
import com.luojilab.component.componentlib.router.ui.UIRouter

class PageUtils {
    companion object {


        fun openFirstTab(context: Context?) {
            openTab(context, 0)
        }



        fun openThirdTab(context: Context?) {
            openTab(context, 2)
        }

        fun openMainPage(context: Context?) {
            UIRouter.getInstance().openUri(context, "Black://app/main", null)
        }

        // Callers name the main page under these names too.
        fun toMainPage(context: Context?) = openMainPage(context)

        fun gotoMainPage(context: Context?) = openMainPage(context)

        fun gotoMain(context: Context?) = openMainPage(context)

        fun navHomeActivity(context: Context?) = openMainPage(context)

        fun goHomePage(context: Context?) = openMainPage(context)


        fun openTab(context: Context?, tabIndex: Int) {
            val bundle = Bundle()

            bundle.putString("target", "tab://$tabIndex")
            UIRouter.getInstance().openUri(context, "Black://app/main", bundle)
        }
    }
}
