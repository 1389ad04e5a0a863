package com.telvovan.libcore.model

/**
 * 体验金定位变化
 */
class ExperienceLocateRefreshEvent(var cityName: String?)
