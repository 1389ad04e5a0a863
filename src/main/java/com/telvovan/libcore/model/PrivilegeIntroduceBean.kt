/*
 * Holds string keys that name privilege types; the class has no instance members and is used only
 * through these constants.
 */
package com.telvovan.libcore.model

class PrivilegeIntroduceBean {
    /**
     * The const values are inlined where they are used, so changing one means recompiling its
     * callers.
     */
    companion object {
        const val TYPE_TRAVEL = "travel"
        const val TYPE_SCENIC = "scenic"
        const val TYPE_OVERSEAS_MEDICAL = "overseasMedical"
        const val TYPE_HOTEL = "hotel"
        const val  TYPE_WXH = "wxh"
        const val TYPE_PA_DOCTOR = "doctor"
        const val TYPE_FAMOUS_DOCTORS = "famousDoctors"
        const val  TYPE_LOAN = "loan"
        const val  TYPE_DRAGON = "dragon"
        const val   TYPE_GENE = "gene"
        const val TYPE_MSH_INSURANCE = "msgInsurance"
    }
}
