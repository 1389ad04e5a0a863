package com.telvovan.usermodule.utils

import com.telvovan.libcore.utils.ActivityLifeManager
import com.telvovan.usermodule.ui.activity.ApplyCardReplacementActivity
import com.telvovan.usermodule.ui.activity.OrderConfirmActivity

class ActivityUtil {

    /**
     * Both checks index the activity list from its end; with fewer activities open (a page opened
     * by a push or a link) the answer is false.
     */
    companion object {
        /**
         * 倒数第二个页面是下单页或明细自费换卡售卖
         */
        fun isSecondLastOrderOrCardPage(): Boolean =
            ActivityLifeManager.getAppManager().activities.getOrNull(ActivityLifeManager.getAppManager().activities.size - 2) is OrderConfirmActivity
                    || ActivityLifeManager.getAppManager().activities.getOrNull(ActivityLifeManager.getAppManager().activities.size - 2) is ApplyCardReplacementActivity


        /**
         * 倒数第三个页面是下单页或明细自费换卡售卖
         */
        fun isThirdLastOrderOrCardPage(): Boolean =
            ActivityLifeManager.getAppManager().activities.getOrNull(ActivityLifeManager.getAppManager().activities.size - 3) is OrderConfirmActivity
                    || ActivityLifeManager.getAppManager().activities.getOrNull(ActivityLifeManager.getAppManager().activities.size - 3) is ApplyCardReplacementActivity

    }
}
