package com.telvovan.http

import java.io.Serializable

/**
 * @desc 全国热门城市
 *
 */
data class NewHotResultBean(

        var provinceList: List<ProvinceData>,
        var cityList: List<CityData>


) : Serializable
