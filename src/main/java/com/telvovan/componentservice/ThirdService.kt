/*
 * Declares the service that supplies the Featured fragment.
 */
package com.telvovan.componentservice

import android.support.v4.app.Fragment

interface ThirdService {
    /**
     * 获取 FeaturedFragment
     */
    fun getFeaturedFragment(): Fragment
}
