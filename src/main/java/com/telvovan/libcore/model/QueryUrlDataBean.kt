/*
 * Holds a set of nullable web link strings as one immutable data object, and keeps one shared
 * instance of it in the companion object. The shared instance can be read or replaced through the
 * property or through the get and set functions, which all use the same backing field.
 */
package com.telvovan.libcore.model

/**
 * 相关web链接
 */
data class QueryUrlDataBean(
    val buy_card_url: String?,
    val inner_buycard_url: String?,
    val hotel_detail_url: String?,
    val unionvip_lounge: String?,
    val unionvip_doctor: String?,
    val unionvip_credit: String?,
    val unionvip_travel: String?,
    val unionvip_gene: String?,
    val unionvip_hotel: String?,
    val agreement_member: String?,//开卡条款
    val about_contact: String?,
    val agreement_travel: String?,
    val know_union: String?,
    val friends_invite: String?,
    val experience_privilege: String?,
    val gene_detail: String?,
    val lounge_detail: String?,
    val tour_story: String?,
    val unionvip_fiveStars: String?,
    val fiveStars_detail: String?,
    val unionvip_MSHinsurance: String?,
    val unionvip_overseasMedical: String?,
    val unionvip_famousDoctors: String?,
    val unionvip_scenicTicket: String?,
    val scenicTicket_detail: String?,
    val unionvip_golf: String?,
    val unionvip_vippass: String?,
    val unionvip_limousine: String?,
    val unionvip_valetparking: String?,
    val unionvip_fastpass: String?,
    val caocao_vipcar: String?,
    val unionvip_investment: String?,
    val unionvip_luxury: String?,
    val user_upgrade_url: String?,
    val unionvip_flower: String?,
    val flower_detail: String?,
    val unionvipCoffee: String?,
    val unionvipVedioCard: String?,
    val unionvipWashCdd: String?,
    val videoCardDetail: String?,
    val washCddDetail: String?,
    val globalvisa: String?,
    val ticketorder: String?
) {
    companion object {
        /**
         * Starts as null and stays null until a caller stores a bean, so every reader must handle
         * the null case.
         */
        var queryUrlDataBean: QueryUrlDataBean? = null
            /**
             * The JVM names given to the getter and setter keep them from clashing with the
             * explicit get and set functions below.
             */
            @JvmName("currentQueryUrlDataBean") get
            @JvmName("updateQueryUrlDataBean") set

        // Callers use both the property and these accessor-style functions.
        fun getQueryUrlDataBean(): QueryUrlDataBean? = queryUrlDataBean

        /**
         * Same effect as assigning the property, and passing null clears the shared link set.
         */
        fun setQueryUrlDataBean(bean: QueryUrlDataBean?) {
            queryUrlDataBean = bean
        }
    }
}
