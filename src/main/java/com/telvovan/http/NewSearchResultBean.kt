package com.telvovan.http

import java.io.Serializable

/**
 *
 * @desc 全国搜索实体
 *
 */
data class NewSearchResultBean(

        var provinceList: List<ProvinceData>,
        var cityList: List<CityData>,
        var regionList: List<CityData>


) : Serializable
